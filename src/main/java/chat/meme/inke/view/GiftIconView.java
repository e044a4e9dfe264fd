/*
 * An image view that skips ImageView's own drawing and stretches its drawable across the whole
 * view, so the scale type and image matrix have no effect.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GiftIconView extends ImageView {

  public GiftIconView(Context context) {
    super(context);
    init();
  }

  public GiftIconView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GiftIconView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Drawable drawable = super.getDrawable();
    int width = getWidth();
    int height = getHeight();
    if (drawable == null || width <= 0 || height <= 0) return;

    final int dw = drawable.getIntrinsicWidth();
    final int dh = drawable.getIntrinsicHeight();

    // Drawables without an intrinsic size, such as plain color drawables, are skipped, and the
    // view stays empty.
    if (dw <= 0 || dh <= 0) return;

    drawable.setBounds(0, 0, width, height);
    drawable.draw(canvas);
  }
}
