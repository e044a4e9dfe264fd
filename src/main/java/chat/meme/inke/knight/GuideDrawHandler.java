/*
 * Draws the overlay for the guard guide animation: a bitmap clipped to a circle, and the nick
 * text. Both are placed from a progress value that maps the current frame onto a 0–94 timeline.
 * GuideAnimListener calls setFrameProgress for each frame, and drawBitmap and drawText then read
 * that state. Positions are scaled from a 368×60 reference layout to the view's size. The circle
 * pops in, slides left, holds and shrinks away, while the nick fades in beside it and later slides
 * out left under a clip.
 */
package chat.meme.inke.knight;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.GiftDrawHandler;

public class GuideDrawHandler extends GiftDrawHandler {
  /**
   * This is the length of the timeline: progress = 94 * frameNumber / frameCount, so frame 50 of
   * 100 gives 47.
   */
  private static final float SCALE_LIMIT = 94f;
  /**
   * X values are scaled by width/368 and y values by height/60. In a 736-wide view, reference x 39
   * becomes 78 px.
   */
  private static final float REF_WIDTH = 368;
  private static final float REF_HEIGHT = 60;
  private final String nick;
  private final long uid;
  private final Paint paint;
  private float frameProgress;
  /**
   * Created on first use and reset before each use. The circle clip in drawBitmap and the
   * rectangle clip in drawText share it.
   */
  private Path clipPath = null;

  public GuideDrawHandler(String path, String nick, long uid) {
    super(path);
    this.uid = uid;
    this.nick = nick;
    paint = new Paint();
    final Resources resources = StreamingApplication.getContext().getResources();
    paint.setTextSize(resources.getDimensionPixelSize(R.dimen.send_gift_text_size));
    paint.setColor(0xffffffff);
    paint.setAntiAlias(true);
    paint.setStyle(Style.FILL);
  }

  /**
   * Starts at 1, and setFrameProgress replaces 0 with 1, so the progress division never divides by
   * zero.
   */
  private float frameCount = 1;
  private final RectF bounds = new RectF();

  public void setFrameProgress(int frameCount, int frameNumber) {
    this.frameProgress = frameNumber;
    this.frameCount = frameCount == 0 ? 1 : frameCount;
  }

  @Override public void drawBitmap(BigGiftAnimView view, Canvas canvas) {
    Bitmap bitmap = getBitmap();
    if (bitmap == null) return;
    int width = view.getWidth();
    int height = view.getHeight();
    int bmpWidth = bitmap.getWidth();
    int bmpHeight = bitmap.getHeight();
    // Nothing is drawn until both the view and the bitmap have a positive size.
    if (width <= 0 || height <= 0 || bmpWidth <= 0 || bmpHeight <= 0) return;
    Math.min(bmpWidth, bmpHeight);
    float totalProgress = SCALE_LIMIT * this.frameProgress / this.frameCount;
    // The circle is centred at mid-height (30 of 60) with a diameter of 26 reference units.
    float centerY = height * 30f / REF_HEIGHT;
    float defSize = height * 26 / REF_HEIGHT;
    float cx = (width / 2f);

    // From 0 to 4 the diameter grows from nothing; at progress 2 it is half size.
    boolean scaleIn = totalProgress < 4;
    if (scaleIn) {
      defSize *= (totalProgress / 4f);
    }

    // From 21 to 26 the centre moves linearly from mid-width to x 39. At 23.5 it is halfway
    // between the two.
    boolean tox = totalProgress > 21 && totalProgress < 26;
    if (tox) {
      float tx = width * 39f / REF_WIDTH;
      float percent = 1f - (totalProgress - 21f) / 5f;
      cx = tx + (cx - tx) * percent;
    }

    boolean translateX = totalProgress > 26;
    if (translateX) {
      cx = width * 39f / REF_WIDTH;
    }

    // From 85 to 90, percent runs from 0 to -1, so the diameter shrinks to 80%; at 87.5 it is 90%.
    boolean toRight = totalProgress > 85 && totalProgress < 90;
    if (toRight) {
      float percent = (totalProgress - 85) / (-5f);
      defSize *= (1f + (0.2f * percent));
    }

    // From 90 to 94 the size falls linearly toward zero; at 92 it is half.
    boolean scaleOut = totalProgress > 90 && totalProgress < SCALE_LIMIT;
    float ty = centerY;
    float newSize = defSize;
    if (scaleOut) {
      newSize = defSize * (1f - (totalProgress - 90) / 4);
    }

    final float radius = newSize / 2;
    bounds.set(cx - radius, ty - radius, cx + radius, ty + radius);
    if (clipPath == null) {
      clipPath = new Path();
    }
    clipPath.reset();
    clipPath.addCircle(cx, ty, radius, Direction.CCW);

    // save and restore keep the circular clip limited to this one bitmap draw.
    canvas.save();
    canvas.clipPath(clipPath);
    canvas.drawBitmap(bitmap, null, bounds, null);
    canvas.restore();
  }

  @Override public void drawText(BigGiftAnimView view, Canvas canvas) {
    int width = view.getWidth();
    int height = view.getHeight();
    if (width <= 0 || height <= 0) return;

    float totalProgress = SCALE_LIMIT * this.frameProgress / this.frameCount;

    // The nick is shown only for progress from 21 to 90.
    if (totalProgress < 21) {
      return;
    }

    boolean outofScreen = totalProgress > 90;
    if (outofScreen) {
      return;
    }

    // From 21 to 26, alpha rises from 0 to 255 while x moves from 215 to 70 reference units. At
    // 23.5, alpha is 127 and x is 142.5.
    boolean toLeft = totalProgress < 26;
    if (toLeft) {
      float percent = (totalProgress - 21f) / 5f;
      paint.setAlpha((int) (255 * percent));
      canvas.drawText(nick, width * (70f + 145 * (1 - percent)) / REF_WIDTH, height * 0.6f, paint);
    } else {
      paint.setAlpha(255);
      // After 85, the text is clipped to x ≥ 65 reference units and translated from 70 down to
      // -150, so it slides out left past the clip edge.
      boolean clip = totalProgress > 85;
      float sx = width * 70f / REF_WIDTH;
      if (clip) {
        if (clipPath == null) {
          clipPath = new Path();
        }
        clipPath.reset();
        canvas.save();
        bounds.set(width * 65f / REF_WIDTH, 0, width, height);
        clipPath.addRect(bounds, Direction.CCW);
        canvas.clipPath(clipPath);
        float px = -150f + 220f * (1f - (totalProgress - 85f) / 5f);
        sx = width * px / REF_WIDTH;
        canvas.translate(sx, 0);
        // The translation already holds the offset, so the text is drawn at x 0.
        sx = 0;
      }
      canvas.drawText(nick, sx, height * 0.6f, paint);
      if (clip) {
        canvas.restore();
      }
    }
  }
}
