/*
 * Fresco controller listener that links the guide animation to its overlay drawing. Once the
 * animated image is set, each frame's number and the total frame count go to the GuideDrawHandler,
 * so the nick and bitmap overlay follow the animation. On failure, a missing animatable, stop or
 * reset, the BigGiftAnimView is hidden and its draw handler is detached.
 */
package chat.meme.inke.knight;

import android.graphics.drawable.Animatable;
import android.view.View;

import app.log.Logger2;

import chat.meme.inke.gift.BigGiftAnimView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

public class GuideAnimListener extends BaseControllerListener {
  private final BigGiftAnimView animView;
  private final GuideDrawHandler drawHandler;

  public GuideAnimListener(BigGiftAnimView animView, GuideDrawHandler drawHandler) {
    this.animView = animView;
    this.drawHandler = drawHandler;
  }

  @Override public void onIntermediateImageFailed(String id, Throwable throwable) {
    hideAnimation("onIntermediateImageFailed");
  }

  @Override public void onFailure(String id, Throwable throwable) {
    hideAnimation(id);
  }

  /**
   * Every end path goes through here, and the id string is only logged. Setting the draw handler
   * to null detaches the overlay from the hidden view.
   */
  protected void hideAnimation(String id) {
    Logger2.tag("").d(id);
    animView.setVisibility(View.GONE);
    animView.setDrawHandler(null);
  }

  @Override public void onFinalImageSet(String id, Object callerContext, Animatable animatable) {
    super.onFinalImageSet(id, callerContext, animatable);
    if (animatable == null) {
      hideAnimation("");
    } else {
      ((AnimatedDrawable2) animatable).setAnimationListener(new AnimationListener() {
        @Override public void onAnimationStart(AnimatedDrawable2 drawable) {
        }

        @Override public void onAnimationStop(AnimatedDrawable2 drawable) {
          hideAnimation("onAnimationStop");
        }

        @Override public void onAnimationReset(AnimatedDrawable2 drawable) {
          hideAnimation("onAnimationReset");
        }

        @Override public void onAnimationRepeat(AnimatedDrawable2 drawable) {

        }

        @Override
        public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
          // Called once per frame. GuideDrawHandler maps frameNumber/frameCount onto its 0–94
          // timeline, so these calls drive every overlay position.
          drawHandler.setFrameProgress(drawable.getFrameCount(), frameNumber);
        }
      });
    }
  }
}
