package chat.meme.inke.image;

import android.graphics.drawable.Animatable;

/**
 * The outcome of one image load: the final image's info (and its animation, if it has one), or
 * the failure.
 */
public interface FrescoLoadCallback<T> {
    void onSuccess(T info, Animatable animatable);

    void onFailure(Throwable throwable);
}
