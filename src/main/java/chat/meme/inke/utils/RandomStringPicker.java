/*
 * Loads a string-array resource once and returns a uniformly random entry per pickRandom call; an
 * empty array makes nextInt throw.
 */
package chat.meme.inke.utils;

import android.content.Context;

import java.util.Random;

public class RandomStringPicker {
    Random random;
    String[] items;
    public RandomStringPicker(Context context, final int resId) {
        items = context.getResources().getStringArray(resId);
        random = new Random();
    }

    public String pickRandom() {
        return items[random.nextInt(items.length)];
    }
}
