/*
 * A translucent overlay that shows a 0–100 progress as a rounded line. setProgress clamps and
 * stores the value, then requests a redraw. onDraw dims the view and draws a gray track with a
 * light fill over it. At 100 nothing is drawn, so the overlay disappears once progress completes.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import chat.meme.china.R;

public class GiftProgressBar extends View {
  private int progress;
  /**
   * Shared by all instances and read from resources only by the first instance created.
   */
  private static int strokeWidth = -1;
  private Paint mPaint;

  public GiftProgressBar(Context context) {
    super(context);
    init();
  }

  public GiftProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GiftProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public void setProgress(int progress) {
    this.progress = progress;
    if (this.progress >= 100) {
      this.progress = 100;
    } else if (this.progress < 0) {
      this.progress = 0;
    }
    // postInvalidate lets progress be pushed from a non-UI thread.
    postInvalidate();
  }

  public int getProgress() {
    return progress;
  }

  private void init() {
    if (strokeWidth < 0) {
      strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.fastscroller_track_width);
    }
    mPaint = new Paint();
    mPaint.setAntiAlias(true);
    mPaint.setStrokeCap(Paint.Cap.ROUND);
    mPaint.setStyle(Paint.Style.FILL);
    mPaint.setStrokeWidth(strokeWidth);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int width = getWidth();
    int height = getHeight();
    if (width <= 0 || height <= 0) return;
    if (progress == 100) return;

    canvas.drawColor(0x88000000);

    mPaint.setColor(0xb3979797);

    int offset = width / 4;
    int center = height * 4 / 10;

    canvas.drawLine(offset, center, width - offset, center, mPaint);

    if (progress > 0) {
      // The fill length scales the track. With width 200, offset is 50 and the track is 100px, so
      // progress 30 fills from 50 to 80.
      int lineWidth = (width - offset * 2) * progress / 100;
      mPaint.setColor(0xfffafaFa);
      canvas.drawLine(offset, center, offset + lineWidth, center, mPaint);
    }
  }
}
