/*
 * Builds a Fresco load for one SimpleDraweeView step by step. A static factory binds a new loader
 * to the view, chained setters record options in fields, and a load call turns the source into a
 * Uri. Every load path ends in load(Uri). It first writes the recorded placeholder, failure, scale
 * and rounding options into the view's hierarchy, then sets the aspect ratio, then attaches a new
 * controller in place of the view's current one. Options set after a load take effect only on the
 * next load call.
 */
package chat.meme.inke.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import chat.meme.china.R;
import chat.meme.inke.utils.ScreenUtils;

/**
 * Loads an image into a drawee view through Fresco: ImageLoader.with(view), then the options,
 * then load(url, file path, resource id or Uri). Options that are not given leave the view's own
 * settings (from its layout) as they are.
 */
public class ImageLoader {
    private final SimpleDraweeView view;

    /**
     * Zero means no resource placeholder. The two placeholder setters clear each other, so at most
     * one of this and placeholderDrawable is set at load time.
     */
    private int placeholderRes;
    private Drawable placeholderDrawable;
    /**
     * Used only with a resource placeholder; a drawable placeholder is set without a scale type.
     */
    private ScalingUtils.ScaleType placeholderScaleType;
    /**
     * Zero leaves the view's failure image as it is. It is set by error() and by everything that
     * chains to it, including fallback and defaultImage.
     */
    private int failureRes;
    private ScalingUtils.ScaleType failureScaleType;
    /**
     * When non-zero, load(String) loads this resource in place of a null or empty url.
     */
    private int fallbackRes;
    private ScalingUtils.ScaleType scaleType;
    private RoundingParams roundingParams;
    /**
     * Converted to pixels only when the hierarchy is applied, and ignored whenever roundingParams
     * is set.
     */
    private int cornerRadiusDp;
    /**
     * Zero or less adds no blur postprocessor.
     */
    private int blurRadius;
    private ResizeOptions resizeOptions;
    /**
     * Applied only when positive, so 0 keeps the view's own ratio.
     */
    private float aspectRatio;
    /**
     * Animated images start as soon as they are set unless autoPlay(false) is called.
     */
    private boolean autoPlayAnimations = true;
    private ControllerListener controllerListener;

    private ImageLoader(SimpleDraweeView view) {
        this.view = view;
    }

    /**
     * Each call returns a fresh loader, so options never carry over from an earlier load of the
     * same view.
     */
    public static ImageLoader with(SimpleDraweeView view) {
        return new ImageLoader(view);
    }

    public static ImageLoader with(SimpleDraweeView view, ScalingUtils.ScaleType scaleType) {
        return new ImageLoader(view).scaleType(scaleType);
    }

    /**
     * Like the other one-argument factories below, this only delegates to with(view); the
     * two-argument ones delegate to with(view, scaleType).
     */
    public static ImageLoader from(SimpleDraweeView view) {
        return with(view);
    }

    public static ImageLoader forView(SimpleDraweeView view) {
        return with(view);
    }

    public static ImageLoader of(SimpleDraweeView view) {
        return with(view);
    }

    public static ImageLoader direct(SimpleDraweeView view) {
        return with(view);
    }

    public static ImageLoader into(SimpleDraweeView view) {
        return with(view);
    }

    public static ImageLoader display(SimpleDraweeView view) {
        return with(view);
    }

    public static ImageLoader withOptions(SimpleDraweeView view) {
        return with(view);
    }

    public static ImageLoader withFallback(SimpleDraweeView view) {
        return with(view);
    }

    public static ImageLoader withScaleType(SimpleDraweeView view, ScalingUtils.ScaleType scaleType) {
        return with(view, scaleType);
    }

    public static ImageLoader withScale(SimpleDraweeView view, ScalingUtils.ScaleType scaleType) {
        return with(view, scaleType);
    }

    public static ImageLoader displayScaled(SimpleDraweeView view, ScalingUtils.ScaleType scaleType) {
        return with(view, scaleType);
    }

    /**
     * The address to load for a url as the server gives it: null becomes "", a scheme-relative
     * "//host/path" gets https, and a local file path becomes a file:// url.
     */
    public static String resolveUrl(String url) {
        if (url == null) {
            return "";
        }
        // Trimming comes first, so a url with leading spaces before "//host/a.png" is still seen
        // as scheme-relative.
        url = url.trim();
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        if (url.startsWith("/")) {
            return Uri.fromFile(new File(url)).toString();
        }
        return url;
    }

    /**
     * This and the url helpers down to normalizeUrl are plain aliases of resolveUrl.
     */
    public static String resolveImageUrl(String url) {
        return resolveUrl(url);
    }

    public static String buildUrl(String url) {
        return resolveUrl(url);
    }

    public static String buildRequest(String url) {
        return resolveUrl(url);
    }

    public static String formatUrl(String url) {
        return resolveUrl(url);
    }

    public static String getLoadUrl(String url) {
        return resolveUrl(url);
    }

    public static String toUrl(String url) {
        return resolveUrl(url);
    }

    public static String normalizeUrl(String url) {
        return resolveUrl(url);
    }

    public static Uri toUri(String url) {
        // A null url becomes "", which parses to an empty Uri; load(Uri) then builds no image
        // request.
        return Uri.parse(resolveUrl(url));
    }

    public ImageLoader placeholder(int resId) {
        placeholderRes = resId;
        // Clearing the drawable makes the most recent placeholder call the one that is applied.
        placeholderDrawable = null;
        return this;
    }

    public ImageLoader placeholder(int resId, ScalingUtils.ScaleType scaleType) {
        // The scale type stays set even if a later placeholder(int) replaces the resource, and it
        // applies to whatever resource placeholder is set at load.
        placeholderScaleType = scaleType;
        return placeholder(resId);
    }

    public ImageLoader placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        // Clears the resource so that applyHierarchy, which prefers a resource, uses this
        // drawable.
        placeholderRes = 0;
        return this;
    }

    public ImageLoader placeholderRes(int resId) {
        return placeholder(resId);
    }

    public ImageLoader setPlaceholder(int resId) {
        return placeholder(resId);
    }

    public ImageLoader scaledPlaceholder(int resId, ScalingUtils.ScaleType scaleType) {
        return placeholder(resId, scaleType);
    }

    public ImageLoader placeholderDrawable(Drawable drawable) {
        return placeholder(drawable);
    }

    public ImageLoader error(int resId) {
        // Also reached through failure, failureImage, setErrorImage, fallback and defaultImage. A
        // failure scale type set earlier stays in force.
        failureRes = resId;
        return this;
    }

    public ImageLoader failure(int resId) {
        return error(resId);
    }

    public ImageLoader failureImage(int resId) {
        return error(resId);
    }

    public ImageLoader failureImage(int resId, ScalingUtils.ScaleType scaleType) {
        failureScaleType = scaleType;
        return error(resId);
    }

    public ImageLoader scaledFailure(int resId, ScalingUtils.ScaleType scaleType) {
        return failureImage(resId, scaleType);
    }

    public ImageLoader setErrorImage(int resId) {
        return error(resId);
    }

    /**
     * Shown when the load fails, and loaded instead when there is nothing to load.
     */
    public ImageLoader fallback(int resId) {
        // fallbackRes matters only in load(String). Loads by resource or Uri skip it, and so does
        // load(Object) unless the object is neither a Number nor a Uri, for example null, which
        // goes through load(String).
        fallbackRes = resId;
        return error(resId);
    }

    /**
     * Shown while loading and when the load fails.
     */
    public ImageLoader defaultImage(int resId) {
        // Example: defaultImage(id) sets placeholderRes and failureRes both to id and clears any
        // placeholder drawable.
        return placeholder(resId).error(resId);
    }

    /**
     * A user's portrait: the default head while loading and on failure.
     */
    public ImageLoader asAvatar() {
        return defaultImage(R.drawable.default_head);
    }

    public ImageLoader asPortrait() {
        return asAvatar();
    }

    /**
     * The options start at their defaults; these keep them so.
     */
    public ImageLoader withDefaults() {
        return this;
    }

    public ImageLoader defaultOptions() {
        return this;
    }

    public ImageLoader withDefaultOptions() {
        return this;
    }

    public ImageLoader options() {
        return this;
    }

    public ImageLoader request() {
        return this;
    }

    public ImageLoader prepare() {
        return this;
    }

    public ImageLoader customHierarchy() {
        return this;
    }

    public ImageLoader mode(int mode) {
        return this;
    }

    public ImageLoader scaleType(ScalingUtils.ScaleType scaleType) {
        // A null scale type keeps the view's own actual-image scale type.
        this.scaleType = scaleType;
        return this;
    }

    public ImageLoader setScaleType(ScalingUtils.ScaleType scaleType) {
        return scaleType(scaleType);
    }

    public ImageLoader roundingParams(RoundingParams roundingParams) {
        // Takes precedence over radius(); the two are never combined.
        this.roundingParams = roundingParams;
        return this;
    }

    public ImageLoader setRoundingParams(RoundingParams roundingParams) {
        return roundingParams(roundingParams);
    }

    /**
     * Rounds the corners by radiusDp.
     */
    public ImageLoader radius(int radiusDp) {
        // Kept in dp. For example, 8 becomes ScreenUtils.dpToPx(context, 8) pixels when the
        // hierarchy is applied.
        cornerRadiusDp = radiusDp;
        return this;
    }

    public ImageLoader blur(int radius) {
        blurRadius = radius;
        return this;
    }

    /**
     * Decodes the image at about width x height pixels rather than at its full size.
     */
    public ImageLoader resize(int width, int height) {
        // Non-positive sizes leave any earlier resize in place rather than clearing it.
        if (width > 0 && height > 0) {
            resizeOptions = new ResizeOptions(width, height);
        }
        return this;
    }

    public ImageLoader resize(int width, int height, int maxBitmapSize) {
        if (width > 0 && height > 0) {
            resizeOptions = new ResizeOptions(width, height, maxBitmapSize);
        }
        return this;
    }

    public ImageLoader aspectRatio(float ratio) {
        aspectRatio = ratio;
        return this;
    }

    public ImageLoader autoPlay(boolean autoPlay) {
        autoPlayAnimations = autoPlay;
        return this;
    }

    public ImageLoader autoPlayAnimations(boolean autoPlay) {
        return autoPlay(autoPlay);
    }

    public ImageLoader controllerListener(ControllerListener listener) {
        controllerListener = listener;
        return this;
    }

    public ImageLoader listener(ControllerListener listener) {
        return controllerListener(listener);
    }

    public ImageLoader setListener(ControllerListener listener) {
        return controllerListener(listener);
    }

    public ImageLoader setControllerListener(ControllerListener listener) {
        return controllerListener(listener);
    }

    /**
     * The wrapper is itself a ControllerListener, so it replaces any listener set before; only one
     * listener is kept.
     */
    public ImageLoader setLoadCallback(FrescoLoadCallbackWrapper callback) {
        return controllerListener(callback);
    }

    public void load(String url) {
        // A null or empty url loads the fallback resource when there is one. Otherwise the url
        // resolves to an empty Uri and load(Uri) builds no request.
        if (TextUtils.isEmpty(url) && fallbackRes != 0) {
            load(fallbackRes);
            return;
        }
        load(toUri(url));
    }

    public void load(int resId) {
        // The resource id becomes a Fresco resource Uri, so it goes through the same request
        // building, resizing and blur as a network image.
        load(UriUtil.getUriForResourceId(resId));
    }

    /**
     * A value read from JSON: a url, a resource id, or a Uri.
     */
    public void load(Object source) {
        // Numbers are cut to int by intValue(), so a JSON number parsed as a Double still works as
        // a resource id. A String or any other object loads by its toString() as a url.
        if (source instanceof Number) {
            load(((Number) source).intValue());
        } else if (source instanceof Uri) {
            load((Uri) source);
        } else {
            load(source == null ? null : source.toString());
        }
    }

    public void loadUri(Uri uri) {
        load(uri);
    }

    public void load(Uri uri) {
        // With a null view, every load does nothing.
        if (view == null) {
            return;
        }
        // The hierarchy is updated before the controller is set, so the placeholder and failure
        // images are in place for the new load.
        applyHierarchy();
        if (aspectRatio > 0) {
            view.setAspectRatio(aspectRatio);
        }
        ImageRequest request = null;
        // A null Uri and the empty Uri both leave the request null rather than building one with
        // no source.
        if (uri != null && !Uri.EMPTY.equals(uri)) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            if (resizeOptions != null) {
                builder.setResizeOptions(resizeOptions);
            }
            // Blur runs as a postprocessor on the decoded bitmap, which is already reduced if
            // resizeOptions is set.
            if (blurRadius > 0) {
                builder.setPostprocessor(new IterativeBoxBlurPostProcessor(blurRadius));
            }
            request = builder.build();
        }
        // With nothing to load the view shows its placeholder.
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .setAutoPlayAnimations(autoPlayAnimations);
        if (controllerListener != null) {
            controller.setControllerListener(controllerListener);
        }
        // setOldController lets Fresco reuse the view's current controller where it can. Setting
        // the built controller replaces whatever image the view was showing.
        view.setController(controller.build());
    }

    /**
     * Writes only the options that were given, so unset ones keep what the layout or an earlier
     * loader put into the hierarchy.
     */
    private void applyHierarchy() {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // A resource placeholder takes priority over a drawable one.
        if (placeholderRes != 0) {
            if (placeholderScaleType != null) {
                hierarchy.setPlaceholderImage(placeholderRes, placeholderScaleType);
            } else {
                hierarchy.setPlaceholderImage(placeholderRes);
            }
        } else if (placeholderDrawable != null) {
            hierarchy.setPlaceholderImage(placeholderDrawable);
        }
        if (failureRes != 0) {
            if (failureScaleType != null) {
                hierarchy.setFailureImage(failureRes, failureScaleType);
            } else {
                hierarchy.setFailureImage(failureRes);
            }
        }
        if (scaleType != null) {
            hierarchy.setActualImageScaleType(scaleType);
        }
        // Explicit rounding params win over a corner radius. With neither, the hierarchy's
        // rounding is left untouched, so rounding set in the layout survives.
        if (roundingParams != null) {
            hierarchy.setRoundingParams(roundingParams);
        } else if (cornerRadiusDp > 0) {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(ScreenUtils.dpToPx(view.getContext(), cornerRadiusDp)));
        }
    }
}
