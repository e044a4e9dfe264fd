// Stand-in for apng-view (com.github.sahasbhop.apngview), which no registry serves:
// a Universal-Image-Loader listener: once the first frame is loaded, it puts an ApngDrawable of
// the image's file in the view and tells the callback.
package com.github.sahasbhop.apngview.assist;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.github.sahasbhop.apngview.ApngDrawable;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.lang.ref.WeakReference;

public class ApngImageLoadingListener extends SimpleImageLoadingListener {
    private final WeakReference<Context> mContext;
    private final Uri mUri;
    private final ApngImageLoaderCallback mCallback;

    public ApngImageLoadingListener(WeakReference<Context> context, Uri uri, ApngImageLoaderCallback callback) {
        mContext = context;
        mUri = uri;
        mCallback = callback;
    }

    public ApngImageLoaderCallback getCallback() {
        return mCallback;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Context context = mContext == null ? null : mContext.get();
        boolean success = false;
        if (context != null && view instanceof ImageView) {
            File file = AssistUtil.getCopiedFile(context, imageUri);
            if (file != null && file.exists()) {
                ((ImageView) view).setImageDrawable(new ApngDrawable(context, loadedImage, Uri.fromFile(file)));
                success = true;
            }
        }
        if (mCallback != null) {
            mCallback.onLoadFinish(success, imageUri, view);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (mCallback != null) {
            mCallback.onLoadFinish(false, imageUri, view);
        }
    }
}
