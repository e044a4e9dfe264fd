/*
 * Models one falling snow dot that is redrawn on each frame. create gives it a random place,
 * radius, fall speed, angle and alpha, and it sets that alpha on the Paint passed in. draw first
 * moves the flake down by its speed times the sine of its angle, then paints it. When the flake
 * leaves the canvas, reset puts it back just above the top edge at a new x, with a new angle and
 * alpha. Its Paint is changed in place, so each flake needs a Paint of its own.
 */
package chat.meme.inke.snow.christmas.particle;

import app.log.Logger2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import chat.meme.inke.utils.ScreenUtils;

public class Snowflake {
    private float angle;
    private final RandomUtil random;
    private final float swayAmplitude;
    private final float radius;
    private final Point position;
    private final Paint mPaint;
    /**
     * The angle changes by a random amount in ±40/10000, which is ±0.004 radians per frame.
     */
    private static final float DRIFT_DIVISOR = 10000.0F;
    private static final float ANGLE_OFFSET = 0.05F;
    private static final float ANGLE_JITTER = 0.1F;
    private static final float HALF_PI = 1.5707964F;
    private static final float DRIFT_RANGE = 40.0F;
    private static final float MIN_SWAY = 2.0F;
    private static final float MAX_SWAY = 4.0F;
    private static final float MIN_RADIUS = ScreenUtils.dpToPxWithAppContext(2.0F);
    private static final float MAX_RADIUS = ScreenUtils.dpToPxWithAppContext(5.0F);

    /**
     * One entry is picked each time the flake is created or reset.
     */
    private static int ALPHAS[] = new int[]{255, 255, 180, 200, 150, 255};

    private Snowflake(RandomUtil random, Point position, float angle, float swayAmplitude, float radius, Paint paint) {
        this.random = random;
        this.position = position;
        this.swayAmplitude = swayAmplitude;
        this.radius = radius;
        this.mPaint = paint;
        this.angle = angle;
    }

    public static Snowflake create(int width, int height, Paint paint) {
        RandomUtil random = new RandomUtil();
        int x = random.nextIntBelow(width);
        int y = random.nextIntBelow(height);
        Point position = new Point(x, y);
        // This is the same formula as in reset, written with literals. A roll of 20 gives 20/40 ×
        // 0.1 = 0.05, and π/2 + 0.05 − 0.05 = π/2. The band is π/2 ± 0.05.
        float angle = random.nextFloatUpTo(40.0F) / 40.0F * 0.1F + 1.5707964F - 0.05F;
        float swayAmplitude = random.nextFloatInRange(MIN_SWAY, MAX_SWAY);
        float radius = random.nextFloatInRange(MIN_RADIUS, MAX_RADIUS);

        int index = randomAlphaIndex(0, ALPHAS.length);
        Logger2.d("draw-=====" + index);
        paint.setAlpha(ALPHAS[index]);
        return new Snowflake(random, position, angle, swayAmplitude, radius, paint);
    }

    /**
     * Each draw moves the flake by exactly one step before painting, so the fall speed depends on
     * how often the view redraws.
     */
    public void draw(Canvas canvas) {
        move(canvas.getWidth(), canvas.getHeight());
        canvas.drawCircle(position.x, position.y, this.radius, mPaint);
    }

    private static int randomAlphaIndex(int min, int max) {
        if (max < min)
            return min;
        else {
            // Math.random() × 6 lies in [0, 6), so i is 0 to 5. The clamps only matter if other
            // bounds are passed.
            int i = (int) (Math.random() * (max - min)) + min;
            if (i >= ALPHAS.length)
                i = ALPHAS.length - 1;
            if (i < 0)
                i = 0;
            return i;
        }
    }

    private void move(int width, int height) {
        double x = position.x;
        // Near π/2 the sine is at least cos(0.05) ≈ 0.9988, so a sway of 3 moves the flake about 3
        // px down. The int cast drops the fraction on every frame, so 2.5 becomes 2.
        double y = position.y + swayAmplitude * Math.sin(angle);
        // The angle is not clamped, so over many frames it can wander away from the starting band.
        angle += random.nextFloatInRange(-DRIFT_RANGE, DRIFT_RANGE) / DRIFT_DIVISOR;
        // x is written back unchanged, so only y moves.
        position.set((int) x, (int) y);
        if (!isInside(width, height)) {
            reset(width);
        }
    }

    private boolean isInside(int width, int height) {
        int x = position.x;
        int y = position.y;
        // The flake counts as outside once its top passes the bottom edge, or once it crosses a
        // side or sits above −radius−1.
        return x >= -radius - 1.0F &&
                x + radius <= width &&
                y >= -radius - 1.0F &&
                y - radius < height;
    }

    private void reset(int width) {
        position.x = random.nextIntBelow(width);
        // The int cast truncates toward zero: a radius of 6.4 gives −7, which still passes the
        // lower check of −7.4.
        position.y = (int) (-radius - 1.0F);
        angle = random.nextFloatUpTo(DRIFT_RANGE) / DRIFT_RANGE * ANGLE_JITTER + HALF_PI - ANGLE_OFFSET;
        int index = randomAlphaIndex(0, ALPHAS.length);
        Logger2.d("draw-=====" + index);
        // The alpha is rolled again, so a reused flake can come back brighter or dimmer.
        mPaint.setAlpha(ALPHAS[index]);
    }

}
