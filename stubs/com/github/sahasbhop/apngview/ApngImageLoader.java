// Stand-in for apng-view (com.github.sahasbhop.apngview), which no registry serves:
// Universal-Image-Loader's loader (which loads the first frame and keeps the file on disk) that
// also tags the view with the image uri under the app's id "tag_image". It initialises itself on
// first use if the app has not called init(Context).
package com.github.sahasbhop.apngview;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ApngImageLoader extends ImageLoader {
    private static volatile ApngImageLoader sInstance;

    protected ApngImageLoader() {
    }

    public static ApngImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ApngImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ApngImageLoader();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .build());
    }

    @Override
    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        Context context = imageView.getContext();
        if (!isInited()) {
            init(context);
        }
        int tagId = context.getResources().getIdentifier("tag_image", "id", context.getPackageName());
        if (tagId != 0) {
            imageView.setTag(tagId, uri);
        }
        super.displayImage(uri, imageView, listener);
    }
}
