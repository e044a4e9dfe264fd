/*
 * Sizes the entrance-animation view and forwards frame progress once Fresco finishes loading an
 * animated image, then reports the end of playback. When the final image is set, the host view's
 * width becomes the screen's short side and its height follows the image's aspect ratio. A
 * listener on the animated drawable passes every frame number to the GuardAvatarDrawHandler. The
 * finish callback runs on a load failure, on a missing animatable, and when the animation stops or
 * resets.
 */
package chat.meme.inke.knight;

import android.graphics.drawable.Animatable;
import android.view.ViewGroup;

import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.utils.ScreenUtils;
import app.log.Logger2;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

public class EnterAnimController extends com.facebook.drawee.controller.BaseControllerListener {
    private final Runnable finishCallback;
    private final BigGiftAnimView animView;
    private final GuardAvatarDrawHandler avatarHandler;

    public EnterAnimController(final BigGiftAnimView animView, final Runnable finishCallback, final GuardAvatarDrawHandler avatarHandler) {
        this.finishCallback = finishCallback;
        this.animView = animView;
        this.avatarHandler = avatarHandler;
    }

    /**
     * A failed intermediate (progressive) image also ends the animation, so the caller is never
     * left waiting on a partial load.
     */
    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
        finishAnimation("onIntermediateImageFailed");
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        finishAnimation("onAnimationRepeat");
    }

    /**
     * Every end path funnels through here. The caller's Runnable is invoked directly on the thread
     * that delivered the Fresco callback.
     */
    private void finishAnimation(String reason) {
        Logger2.tag(GuardManager.TAG).w("动画结束 " + reason);
        finishCallback.run();
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);

        if (animatable != null) {
            // The cast assumes Fresco's animated decoder produced the drawable; any other
            // Animatable would throw ClassCastException here.
            AnimatedDrawable2 drawable = (AnimatedDrawable2) animatable;
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();

            int ww = ScreenUtils.getScreenShortSide();
            int hh = ScreenUtils.getScreenLongSide();
            ViewGroup.LayoutParams params = animView.getLayoutParams();
            // Taking the min keeps the width at the smaller screen dimension even if the two
            // ScreenUtils values come back swapped.
            int width = Math.min(ww, hh);
            if (params.width != width) {
                params.width = width;
            }
            // Integer math keeps the source aspect ratio, e.g. width 1080 and a 750x1334 image
            // give 1080*1334/750 = 1920 (1920.96 truncated). This needs a positive intrinsic
            // width.
            int height = params.width * h / w;
            if (params.height != height) {
                params.height = height;
            }
            animView.setLayoutParams(params);
            drawable.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(AnimatedDrawable2 drawable) {

                }

                @Override
                public void onAnimationStop(AnimatedDrawable2 drawable) {
                    finishAnimation("onAnimationStop");
                }

                @Override
                public void onAnimationReset(AnimatedDrawable2 drawable) {
                    finishAnimation("onAnimationReset");
                }

                @Override
                public void onAnimationRepeat(AnimatedDrawable2 drawable) {

                }

                @Override
                public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                    // The frame index drives GuardAvatarDrawHandler.draw, which uses it to choose
                    // the avatar's vertical offset and fade.
                    avatarHandler.setFrame(frameNumber);
                }
            });
        } else {
            finishAnimation("animatable is NULL");
        }
    }
}
