/*
 * Renders a gift count as an "x" image followed by one image per decimal digit. setText stores the
 * count as a string and requests layout. onMeasure sizes the view to fit the images, and onDraw
 * lays them out left to right, each centered vertically by drawCentered.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import chat.meme.china.R;

public class GiftXView extends View {

  private static final String MYTAG = "";
  private Rect rect;
  private Drawable[] digitDrawables;
  private Drawable xDrawable;
  private String text = "1";

  public GiftXView(Context context) {
    super(context);
    init();
  }

  public GiftXView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GiftXView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    rect = new Rect();
    Resources resources = getContext().getResources();
    xDrawable = resources.getDrawable(R.drawable.gift_x);

    digitDrawables = new Drawable[10];
    digitDrawables[0] = resources.getDrawable(R.drawable.gift_0);
    digitDrawables[1] = resources.getDrawable(R.drawable.gift_1);
    digitDrawables[2] = resources.getDrawable(R.drawable.gift_2);
    digitDrawables[3] = resources.getDrawable(R.drawable.gift_3);
    digitDrawables[4] = resources.getDrawable(R.drawable.gift_4);
    digitDrawables[5] = resources.getDrawable(R.drawable.gift_5);
    digitDrawables[6] = resources.getDrawable(R.drawable.gift_6);
    digitDrawables[7] = resources.getDrawable(R.drawable.gift_7);
    digitDrawables[8] = resources.getDrawable(R.drawable.gift_8);
    digitDrawables[9] = resources.getDrawable(R.drawable.gift_9);
  }

  public void setText(long giftCount) {
    // Counts of zero or less become null, which measures the view to 0 × 0 and draws nothing.
    text = giftCount <= 0 ? null : String.valueOf(giftCount);
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (text == null || text.length() == 0) {
      setMeasuredDimension(0, 0);
    } else {
      // Every digit is taken to be as wide as the zero image. With an x 20px wide and digits 15px
      // wide, 123 measures 20 + 3 × 15 = 65px. The height comes straight from the layout params,
      // so they must hold an exact size.
      int width = xDrawable.getIntrinsicWidth() + digitDrawables[0].getIntrinsicWidth() * text.length();
      int height = getLayoutParams().height;
      setMeasuredDimension(width, height);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int width = getWidth();
    int height = getHeight();

    if (width <= 0 || height <= 0 || text == null || text.length() == 0) return;
    int left = 0;

    drawCentered(canvas, xDrawable, left, width, height);
    left += xDrawable.getIntrinsicWidth();
    for (int i = 0; i < text.length(); i++) {
      try {
        char c = text.charAt(i);
        // Subtracting 48, the code of '0', maps '0'..'9' to indexes 0..9. Any other character
        // throws, which paints the view red and stops drawing.
        Drawable drawable = digitDrawables[c - 48];
        drawCentered(canvas, drawable, left, width, height);
        left += drawable.getIntrinsicWidth();
      } catch (Throwable tr) {
        canvas.drawColor(Color.RED);
        return;
      }
    }
  }

  private void drawCentered(Canvas canvas, Drawable drawable, int left, int width, int height) {
    int dw = drawable.getIntrinsicWidth();
    // Centers the image vertically. Height 40 and image height 30 give offset 5 and bounds 5 to
    // 35. With height 41, integer division still gives 5, so the image is stretched to 31.
    int offset = (height - drawable.getIntrinsicHeight()) / 2;
    drawable.setBounds(left, offset, left + dw, height - offset);
    drawable.draw(canvas);
  }
}
