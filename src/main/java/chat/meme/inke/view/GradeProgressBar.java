/*
 * A pill-shaped progress bar: a gray rounded track with a pink-to-red gradient fill whose length
 * is progress over max. setProgress and setMax store values without clamping and request a redraw.
 * onSizeChanged rounds both drawables to half the height, and onDraw sizes the fill.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class GradeProgressBar extends View {

  private long progress = 0;
  private long max = 0;

  private Rect rect;

  private Paint paint;

  private GradientDrawable progressDrawable;
  private GradientDrawable backgroundDrawable;

  public GradeProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GradeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  protected GradientDrawable createGradientDrawable(int color) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.RECTANGLE);
    drawable.setColors(new int[]{0xffff65ba, 0xffff5a5b});
    drawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
    return drawable;
  }

  private void init() {
    rect = new Rect();
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(0xffdbdbdb);
    paint.setStyle(Paint.Style.FILL);

    progressDrawable = new GradientDrawable();
    progressDrawable.setShape(GradientDrawable.RECTANGLE);
    progressDrawable.setColors(new int[]{0xffff65ba, 0xffff5a5b});
    // RIGHT_LEFT puts the first color at the right end and the second at the left.
    progressDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);

    backgroundDrawable = new GradientDrawable();
    backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
    backgroundDrawable.setColor(0xffdbdbdb);
    backgroundDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // A radius of half the height gives fully round ends, so a 20px-high bar gets radius 10. The
    // array holds an x and a y radius for each of the four corners.
    int radius = h / 2;
    progressDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    backgroundDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
  }

  public void setProgress(long progress) {
    this.progress = progress;
    // postInvalidate lets values be set from a non-UI thread.
    postInvalidate();
  }

  public void setMax(long max) {
    this.max = max;
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int left = 0;
    int right = getWidth();
    int bottom = getHeight();

    if (right <= 0 || bottom <= 0) return;

    backgroundDrawable.setBounds(left, 0, right, bottom);
    backgroundDrawable.draw(canvas);

    // The fill is drawn only while progress and max are positive. At max or above it fills the
    // whole track, and when max is 0 only the track shows.
    if (progress > 0 && max > 0) {
      int radius = bottom / 2;
      // The product is computed in long before the cast, so large values do not overflow int.
      // Width 300, progress 50 and max 200 give 300 × 50 / 200 = 75px.
      int progressWidth = (int)(right * Math.min(progress, max) / max);
      // Tiny fills are widened to the radius so the rounded shape stays whole. With height 20,
      // width 300, progress 1 and max 1000, the width of 0 becomes 10.
      if (progressWidth < radius) {
        progressWidth = radius;
      }
      progressDrawable.setBounds(left, 0, progressWidth, bottom);
      progressDrawable.draw(canvas);
    }
  }
}
