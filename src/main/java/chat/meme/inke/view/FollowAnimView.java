/*
 * A follow button that swaps between two image resources for the not-followed and followed states,
 * and paints the matching localized word over the image. setFollowed and setFollowedAnimated write
 * the followed flag. onDraw reads it to pick the word and its color. The constructor starts the
 * view in the not-followed state.
 */
package chat.meme.inke.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import chat.meme.china.R;

public class FollowAnimView extends AppCompatImageView {

  private Animator.AnimatorListener animationListener;
  private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private boolean followed;

  public FollowAnimView(Context context) {
    this(context, null);
  }

  public FollowAnimView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FollowAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setFollowed(false);
  }

  public void setFollowed(boolean value) {
    followed = value;
    setImageResource(value ? R.drawable.btn_follow_pre : R.drawable.btn_follow);
  }

  /**
   * Swaps the image exactly as setFollowed does, then calls the registered listener's
   * onAnimationEnd at once, passing null as the animator.
   */
  public void setFollowedAnimated(boolean value) {
    followed = value;
    setImageResource(value ? R.drawable.btn_follow_pre : R.drawable.btn_follow);
    if (animationListener != null) {
      animationListener.onAnimationEnd(null);
    }
  }

  /**
   * The placeholder art carries no word, so the state's word (Follow, or Followed) is drawn over it,
   * at 12sp or smaller to fit the view's width.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    String word = getResources().getString(followed ? R.string.followed : R.string.follow);
    float size = 12 * getResources().getDisplayMetrics().scaledDensity;
    wordPaint.setTextSize(size);
    // Shrinks the text so it spans at most 90% of the width. At 36px, a word measuring 120px in a
    // 100px view gives 36 × 100 × 0.9 / 120 = 27px.
    wordPaint.setTextSize(Math.min(size, size * getWidth() * 0.9f / wordPaint.measureText(word)));
    wordPaint.setTextAlign(Paint.Align.CENTER);
    wordPaint.setColor(followed ? 0xFF666666 : Color.WHITE);
    // ascent is negative, so this baseline puts the middle of the glyphs at the view's vertical
    // center.
    canvas.drawText(word, getWidth() / 2f, (getHeight() - wordPaint.ascent() - wordPaint.descent()) / 2f, wordPaint);
  }

  public void setAnimationListener(Animator.AnimatorListener animationListener) {
    this.animationListener = animationListener;
  }
}
