/*
 * Feeds a zoomable, tiling image view from a path or url. Plain paths and non-network schemes go
 * straight to the base view. For http and https, it first looks for the file Fresco already holds
 * on disk and shows it at full resolution. Otherwise it asks Fresco's pipeline for a decoded
 * bitmap and shows a copy on the main thread. currentUrl ties each asynchronous result to the
 * latest call.
 */
package chat.meme.inke.image.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import timber.log.Timber;

/**
 * Zoomable image view for large photos; the served subsampling-scale-image-view does the zooming
 * and tiling. setImageUrl also takes remote URLs: a copy in Fresco's disk cache is shown in full,
 * otherwise Fresco fetches the image decoded to at most the given size.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {
    /**
     * The latest url requested; a bitmap arriving for any other url is ignored.
     */
    private String currentUrl;

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url, int maxWidth, int maxHeight) {
        // An empty url leaves the current image and currentUrl untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        currentUrl = url;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A string with no scheme, such as "/sdcard/a.jpg", is taken as a file path.
        if (scheme == null) {
            setImage(ImageSource.uri(Uri.fromFile(new File(url))));
            return;
        }
        // content, file and other non-network schemes are handed to the base view as they are.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            setImage(ImageSource.uri(uri));
            return;
        }
        File cached = FrescoCacheHelper.getCachedFile(uri);
        if (cached != null && cached.exists()) {
            setImage(ImageSource.uri(Uri.fromFile(cached)));
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Resize is applied only when both limits are positive; otherwise the image is decoded at
        // full size.
        if (maxWidth > 0 && maxHeight > 0) {
            builder.setResizeOptions(new ResizeOptions(maxWidth, maxHeight));
        }
        ImageRequest request = builder.build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        // UiThreadImmediateExecutorService runs the callbacks on the main thread, where setImage
        // can be called.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline recycles its bitmap once this returns, so a copy is shown; a result
                // for an earlier URL is dropped.
                if (bitmap == null || !url.equals(currentUrl)) {
                    return;
                }
                // A bitmap with no config is copied as ARGB_8888. If the copy fails, nothing is
                // shown.
                Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                if (copy != null) {
                    setImage(ImageSource.bitmap(copy));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                // Failures are only logged; the view keeps whatever it showed before.
                Timber.e(source.getFailureCause(), "image load failed: %s", url);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
