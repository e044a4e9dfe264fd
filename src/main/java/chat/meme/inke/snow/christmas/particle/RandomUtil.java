/*
 * Random helpers built on one shared java.util.Random: a float in a range, a float from zero, and
 * an int below a bound.
 */
package chat.meme.inke.snow.christmas.particle;

import java.util.Random;

public class RandomUtil {
    private static final Random RANDOM = new Random();

    public float nextFloatInRange(float min, float max) {
        // The bounds are swapped if they come in reversed, so (4, 2) still gives a value in [2,
        // 4).
        float min_ = Math.min(min, max);
        float max_ = Math.max(min, max);
        return nextFloatUpTo(max_ - min_) + min_;
    }

    public float nextFloatUpTo(float max) {
        return RANDOM.nextFloat() * max;
    }

    public int nextIntBelow(int max) {
        // A bound of zero or less is returned as it is; a width of 0 gives x = 0.
        if (max <= 0)
            return max;
        return RANDOM.nextInt(max);
    }
}
