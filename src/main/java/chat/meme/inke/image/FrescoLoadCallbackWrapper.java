/*
 * Adapts a Fresco controller listener to a FrescoLoadCallback. When the drawee sets its final
 * image, onSuccess receives the image info and animation; when the load fails, onFailure receives
 * the error. Other controller events keep the base listener's empty handling.
 */
package chat.meme.inke.image;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Hands a drawee controller's final-image and failure events on to a FrescoLoadCallback.
 */
public class FrescoLoadCallbackWrapper extends BaseControllerListener<ImageInfo> {
    private final FrescoLoadCallback<ImageInfo> callback;

    public FrescoLoadCallbackWrapper(FrescoLoadCallback<ImageInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        // The callback may be null; both events are then dropped.
        if (callback != null) {
            callback.onSuccess(imageInfo, animatable);
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        if (callback != null) {
            callback.onFailure(throwable);
        }
    }
}
