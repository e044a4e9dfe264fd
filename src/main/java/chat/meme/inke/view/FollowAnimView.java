package chat.meme.inke.view;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import chat.meme.china.R;

public class FollowAnimView extends AppCompatImageView {

  private Animator.AnimatorListener animationListener;

  public FollowAnimView(Context context) {
    this(context, null);
  }

  public FollowAnimView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FollowAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // A new view always starts in the unfollowed state.
    setFollowed(false);
  }

  public void setFollowed(boolean value) {
    setImageResource(value ? R.drawable.btn_follow_pre : R.drawable.btn_follow);
  }

  /**
   * Swaps the image at once with no running animation, then calls the listener's onAnimationEnd
   * with a null Animator. Listeners must accept null.
   */
  public void setFollowedAnimated(boolean value) {
    setImageResource(value ? R.drawable.btn_follow_pre : R.drawable.btn_follow);
    if (animationListener != null) {
      animationListener.onAnimationEnd(null);
    }
  }

  public void setAnimationListener(Animator.AnimatorListener animationListener) {
    this.animationListener = animationListener;
  }
}
