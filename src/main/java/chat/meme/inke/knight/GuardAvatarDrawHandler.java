/*
 * Paints a guard's portrait as a circular avatar over the BigGiftAnimView animation. The circle is
 * centred horizontally at 64.18% of the view height, with a diameter of 15.7% of the view width.
 * The bitmap comes from GiftDrawHandler, seeded with the GuideGift portrait. EnterAnimController
 * pushes the current frame through setFrame, and draw maps that frame to a piecewise-linear
 * vertical bob with a fade-out at the end. setFrame must therefore be fed by the running animation
 * for the motion to advance.
 */
package chat.meme.inke.knight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.GiftDrawHandler;
import chat.meme.inke.utils.ScreenUtils;

public class GuardAvatarDrawHandler extends GiftDrawHandler {
    /**
     * The path is created on the first draw and reset on every later one, so no Path is allocated
     * per frame.
     */
    private Path circlePath = null;
    private final RectF clipRect = new RectF();
    /**
     * The maximum bob distance is 10dp converted to pixels; the frame curve scales it between -1x
     * and +1x.
     */
    private final int offset = ScreenUtils.dpToPxWithAppContext(10);
    private int frame;
    private final Paint paint = new Paint();

    public GuardAvatarDrawHandler(GuideGift guideGift) {
        super(guideGift.protrait);
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    @Override
    public void draw(BigGiftAnimView iv, Canvas canvas) {
        Bitmap bm = getBitmap();
        if (bm == null) return;

        final int vw = iv.getWidth();
        final int vh = iv.getHeight();
        final int w = bm.getWidth();
        final int h = bm.getHeight();
        // This skips drawing until the view has been laid out and the bitmap has real dimensions,
        // so the size ratios below never work from zero.
        if (vw <= 0 || vh <= 0 || w <= 0 || h <= 0) return;

        // vw / 2 is integer division before the float conversion, e.g. vw = 1081 gives 540, not
        // 540.5.
        float centerX = vw / 2;
        float centerY = vh * 0.6418f;
        float width = vw * 0.157f;

        // The square bounds of the circle, e.g. vw = 1080 gives a 169.56px side centred at x =
        // 540.
        clipRect.set(centerX - width / 2, centerY - width / 2, centerX + width / 2, centerY + width / 2);
        if (circlePath == null) {
            circlePath = new Path();
        }
        circlePath.reset();
        circlePath.addCircle(centerX, centerY, width / 2, Path.Direction.CCW);
        // Alpha is restored every frame because the last segment lowers it; otherwise a faded
        // value would carry into the next animation.
        paint.setAlpha(255);
        float target = 0;
        // vertical offset of the avatar for the current animation frame
        if (frame < 15) {
            target = 0;
        } else if (frame < 21) {
            float middleTarget = (21 - frame) / 6f - 1;
            target = (int) (offset * middleTarget);
        } else if (frame < 32) {
            float middleTarget = -(32 - frame) / 11f;
            target = (int) (offset * middleTarget);
        } else if (frame < 41) {
            float middleTarget = 1 - (41 - frame) / 9f;
            target = (int) (offset * middleTarget);
        } else if (frame < 51) {
            float middleTarget = (51 - frame) / 10f;
            target = (int) (offset * middleTarget);
        } else if (frame < 60) {
            float middleTarget = (60 - frame) / 9f - 1;
            target = (int) (offset * middleTarget);
        } else {
            float middleTarget = -(72 - frame) / 12f;
            target = (int) (offset * middleTarget);
            // Fades over frames 65 to 72, e.g. frame 68 gives 4/7 * 255 = 145.
            if (frame >= 65) {
                float alpha = (72 - frame) / 7f;
                paint.setAlpha((int) (alpha * 255));
            }
        }
        canvas.translate(0, target);
        canvas.save();
        canvas.clipPath(circlePath);
        canvas.drawBitmap(bm, null, clipRect, paint);
        canvas.restore();
    }

    @Override
    public void afterDraw(BigGiftAnimView iv, Canvas canvas) {
        canvas.translate(0, 0);
    }
}
