/*
 * Loads APNG images into ImageViews with the apngview library's ApngImageLoader. Once loading
 * completes, it swaps in an ApngDrawable built from the decoded bitmap and a local file of the
 * image. The drawable subclasses override stop() so the caller learns when playback ends, through
 * a Runnable in loadApngWithCallback or an ApngAnimListener in loadApngWithListener. Both locate
 * that file from the URL stored as a String tag under R.id.tag_image on the view, and both report
 * failure when that tag is absent.
 */
package chat.meme.inke.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;

import com.github.sahasbhop.apngview.ApngDrawable;
import com.github.sahasbhop.apngview.assist.ApngImageLoaderCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.lang.ref.WeakReference;

import timber.log.Timber;

public class ApngUtil {

    /**
     * onStop is called when playback of the drawable stops, and onError when the input, the load,
     * the tag or the local file fails.
     */
    public interface ApngAnimListener {

        void onStop();

        void onError();
    }

    /**
     * On a successful load, makes the drawable visible, limits it to one play, shows the view and
     * starts it; nothing happens on failure or when the view holds no ApngDrawable.
     */
    ApngImageLoaderCallback imageLoadCallback = new ApngImageLoaderCallback() {
        @Override
        public void onLoadFinish(boolean success, String uri, View imageView) {
            ApngDrawable drawable = ApngDrawable.getFromView(imageView);
            if (drawable != null && success) {
                drawable.setVisible(true, false);
                drawable.setNumPlays(1);
                imageView.setVisibility(View.VISIBLE);
                drawable.start();
            }
        }
    };

    /**
     * 加载 apng 图片，带停止回调
     */
    public static void loadApngWithCallback(String url, ImageView imageView, final ApngImageLoaderCallback callback, final Runnable stopCallback) {
        com.github.sahasbhop.apngview.ApngImageLoader.getInstance().displayImage(url, imageView, new com.github.sahasbhop.apngview.assist.ApngImageLoadingListener(new WeakReference<Context>(StreamingApplication.getInstance()), Uri.parse(url), callback) {

            private void notifyCallback(ApngImageLoaderCallback cb, boolean success, String uri, View v) {
                if (cb != null) {
                    cb.onLoadFinish(success, uri, v);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    // The superclass handling runs first, and the drawable built below is set on
                    // the view after it.
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    ApngImageLoaderCallback cb = getCallback();

                    Object tagObj = view.getTag(R.id.tag_image);
                    if (tagObj != null && (tagObj instanceof String)) {
                        String tagUrl = tagObj.toString();
                        // Looks up the local copy through AssistUtil using the application
                        // context; a null result is reported as a failed load.
                        File file = com.github.sahasbhop.apngview.assist.AssistUtil.getCopiedFile(StreamingApplication.getInstance(), tagUrl);
                        if (file == null) {
                            Timber.w("Can't locate the file!!! %s", tagUrl);
                            notifyCallback(cb, false, imageUri, view);
                        } else {
                            if (file.exists()) {
                                final Uri uri = Uri.fromFile(file);
                                // super.stop() runs first to keep the library's stop behaviour;
                                // stopCallback then runs on every call to stop().
                                ApngDrawable drawable = new ApngDrawable(StreamingApplication.getInstance(), loadedImage, uri) {
                                    @Override
                                    public void stop() {
                                        super.stop();
                                        if (stopCallback != null) {
                                            stopCallback.run();
                                        }
                                    }
                                };
                                // The view is cast to ImageView, matching the ImageView passed to
                                // displayImage.
                                ImageView imgView = (ImageView) view;
                                imgView.setImageDrawable(drawable);
                                notifyCallback(cb, true, imageUri, view);
                            }
                        }
                    } else {
                        notifyCallback(cb, false, imageUri, view);
                    }
                } catch (Exception ex) {
                    // Any exception, including a failed cast, is logged and reported to the
                    // callback as an unsuccessful load.
                    Timber.e(ex);
                    notifyCallback(getCallback(), false, imageUri, view);
                }
            }
        });
    }

    public static void loadApngWithListener(String url, ImageView imageView, Context context,
                                            int repeatTimes, final ApngAnimListener listener) {
        // A missing context or URL is reported as an error at once, and nothing is loaded.
        if (context == null || TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        final WeakReference<Context> contextRef = new WeakReference<>(context);
        // The listener is held weakly; once it is collected, its callbacks are silently skipped.
        final WeakReference<ApngAnimListener> listenerRef = new WeakReference<>(listener);
        if (!url.startsWith("http") && !url.startsWith("file://") && !url.startsWith("assets://")) {
            url = "file://" + url;
        }


        com.github.sahasbhop.apngview.ApngImageLoader.getInstance().displayImage(url, imageView, new com.github.sahasbhop.apngview.assist.ApngImageLoadingListener(contextRef, Uri.parse(url), null) {

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (listenerRef.get() != null) {
                    listenerRef.get().onError();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view == null) {
                    return;
                }

                // With no repeats asked for and a bitmap present, the plain bitmap is shown, and
                // no drawable or onStop follows.
                if (repeatTimes <= 0 && loadedImage != null) {
                    ((ImageView) view).setImageBitmap(loadedImage);
                    return;
                }

                Context context = contextRef.get();
                if (context == null) {
                    return;
                }

                Object tagObj = view.getTag(R.id.tag_image);
                if (tagObj != null && (tagObj instanceof String)) {
                    String tagUrl = (String) tagObj;
                    File file;
                    if (tagUrl.startsWith("assets://")) {
                        file = com.github.sahasbhop.apngview.assist.AssistUtil.getCopiedFile(context, tagUrl);
                    } else {
                        String path = tagUrl.startsWith("file://") ? tagUrl.substring("file://".length()) : tagUrl;
                        file = new File(path);
                    }

                    if (file != null && file.exists()) {
                        final Uri uri = Uri.fromFile(file);
                        ApngDrawable drawable = new ApngDrawable(context, loadedImage, uri) {
                            @Override
                            public void stop() {
                                super.stop();
                                if (listenerRef.get() != null) {
                                    listenerRef.get().onStop();
                                }
                            }
                        };
                        ((ImageView)view).setImageDrawable(drawable);
                        // A positive count plays that many times; otherwise, reached only when the
                        // bitmap was null, the drawable is stopped at once, which fires onStop
                        // through the override.
                        if (repeatTimes > 0) {
                            drawable.setNumPlays(repeatTimes);
                            drawable.start();
                        } else {
                            drawable.setNumPlays(0);
                            drawable.stop();
                        }
                    } else {
                        if (listenerRef.get() != null) {
                            listenerRef.get().onError();
                        }
                    }
                } else {
                    if (listenerRef.get() != null) {
                        listenerRef.get().onError();
                    }
                }
            }
        });
    }
}
