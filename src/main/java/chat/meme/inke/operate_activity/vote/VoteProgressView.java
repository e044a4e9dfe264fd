/*
 * Draws a vertical bar filled from the bottom up to a height set by a 0 to 100 progress value.
 * Optional white text is centred in the filled part. Nothing is drawn until a drawable is set and
 * the view has a size.
 */
package chat.meme.inke.operate_activity.vote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import chat.meme.inke.utils.ScreenUtils;

public class VoteProgressView extends View {

  /**
   * Height in pixels of the filled part at progress 0.
   */
  public int minHeight = ScreenUtils.dpToPxWithAppContext(11);
  private float progress = 1;
  private String progressText = null;
  private Drawable progressDrawable;

  public VoteProgressView(Context context) {
    super(context);
  }

  public VoteProgressView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public VoteProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setPrgressDraw(Drawable prgressDraw) {
    this.progressDrawable = prgressDraw;
    postInvalidate();
  }

  public void setMinHeight(int minHeight) {
    this.minHeight = minHeight;
    postInvalidate();
  }

  /**
   * Maps progress onto the span above minHeight: with height 100, minHeight 11 and progress 50, 89
   * × 0.5 truncates to 44, giving 55.
   */
  public int getProgressHeight() {
    int height = getHeight();
    if (height <= 0) {
      return 0;
    }

    if (progressDrawable == null) {
      return 0;
    }

    return (int) ((height - minHeight) * (progress / 100)) + minHeight;
  }

  /**
   * Values outside 0 to 100 are clamped, so 120 draws as a full bar.
   */
  public void setProgress(float progress, String text) {
    if (progress > 100) {
      progress = 100;
    } else if (progress < 0) {
      progress = 0;
    }
    this.progressText = text;
    this.progress = progress;
    postInvalidate();
  }

  private Paint paint;
  private Rect rect = new Rect();

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int width = getWidth();
    int progressHeight = getProgressHeight();
    // A zero progress height also covers a missing drawable, so setBounds is never reached without
    // one.
    if (width <= 0 || progressHeight <= 0) {
      return;
    }
    int height = getHeight();

    int top = height - progressHeight;

    progressDrawable.setBounds(0, top, width, height);
    progressDrawable.draw(canvas);

    if (progressText != null) {
      if (paint == null) {
        paint = new Paint();
        paint.setTextSize(28);
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
      }

      paint.getTextBounds(progressText, 0, progressText.length(), rect);
      // Centres the text in the filled part with its baseline at the bottom of the centred box:
      // top 45, filled height 55 and text height 20 give 45 + 17 + 20 = 82.
      canvas.drawText(progressText,
          (width - rect.width()) / 2,
          top + (progressHeight - rect.height()) / 2 + rect.height(),
          paint);
    }
  }
}
