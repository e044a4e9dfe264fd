/*
 * Maps a numeric level to display resources: a padding in pixels, badge drawables for live and
 * anchor levels, their pop-up variants, and an ARGB colour. Every method walks the same ascending
 * thresholds with strict less-than tests, so each band ends one below the next threshold and the
 * first match wins. Levels of zero or below fall in the first band. The live-level methods use
 * fifteen bands, the last covering 301 and up. The anchor methods and the colour use the first
 * nine thresholds plus one final band for 131 and up.
 */
package chat.meme.inke.utils;

import android.content.Context;

import chat.meme.china.R;

public class LevelIcons {
    /**
     * Every branch returns the same 10 dp, converted for the context's display by
     * ScreenUtils.dpToPx, so the level never changes the result.
     */
    public static int getLevelPadding(long level, Context context) {
        if (level < 11)       return ScreenUtils.dpToPx(context, 10f);
        if (level < 21)       return ScreenUtils.dpToPx(context, 10f);
        if (level < 31)       return ScreenUtils.dpToPx(context, 10f);
        if (level < 46)       return ScreenUtils.dpToPx(context, 10f);
        if (level < 61)       return ScreenUtils.dpToPx(context, 10f);
        if (level < 76)       return ScreenUtils.dpToPx(context, 10f);
        if (level < 91)       return ScreenUtils.dpToPx(context, 10f);
        if (level < 111)      return ScreenUtils.dpToPx(context, 10f);
        if (level < 131)      return ScreenUtils.dpToPx(context, 10f);
        return ScreenUtils.dpToPx(context, 10f);
    }

    /**
     * Band bounds are 1-10, 11-20, 21-30, 31-45, 46-60, 61-75, 76-90, 91-110, 111-130, 131-160,
     * 161-200, 201-230, 231-260 and 261-300, then 301 and up. Example: level 45 gives live_level_4
     * and 46 gives live_level_5.
     */
    public static int getLiveLevelIcon(long level) {
        if (level < 11)       return R.drawable.live_level_1;
        if (level < 21)       return R.drawable.live_level_2;
        if (level < 31)       return R.drawable.live_level_3;
        if (level < 46)       return R.drawable.live_level_4;
        if (level < 61)       return R.drawable.live_level_5;
        if (level < 76)       return R.drawable.live_level_6;
        if (level < 91)       return R.drawable.live_level_7;
        if (level < 111)      return R.drawable.live_level_8;
        if (level < 131)      return R.drawable.live_level_9;
        if (level < 161)      return R.drawable.live_level_10;
        if (level < 201)      return R.drawable.live_level_11;
        if (level < 231)      return R.drawable.live_level_12;
        if (level < 261)      return R.drawable.live_level_13;
        if (level < 301)      return R.drawable.live_level_14;
        return R.drawable.live_level_15;
    }

    /**
     * Shares the first nine bounds with getLiveLevelIcon but stops there, so level 131 and every
     * higher level, e.g. 500, get anchor_level_10.
     */
    public static int getAnchorLevelIcon(long level) {
        if (level < 11)       return R.drawable.anchor_level_1;
        if (level < 21)       return R.drawable.anchor_level_2;
        if (level < 31)       return R.drawable.anchor_level_3;
        if (level < 46)       return R.drawable.anchor_level_4;
        if (level < 61)       return R.drawable.anchor_level_5;
        if (level < 76)       return R.drawable.anchor_level_6;
        if (level < 91)       return R.drawable.anchor_level_7;
        if (level < 111)      return R.drawable.anchor_level_8;
        if (level < 131)      return R.drawable.anchor_level_9;
        return R.drawable.anchor_level_10;
    }

    /**
     * Each colour is 32-bit ARGB with alpha 0xFF, so it is fully opaque. The bands match
     * getAnchorLevelIcon, with one colour for 131 and above.
     */
    public static int getLevelColor(long level) {
        if (level < 11)       return 0xFF64E6BC;
        if (level < 21)       return 0xFF80D7FF;
        if (level < 31)       return 0xFF6EBBFF;
        if (level < 46)       return 0xFF8A95FF;
        if (level < 61)       return 0xFFEB98FF;
        if (level < 76)       return 0xFFFF82DC;
        if (level < 91)       return 0xFFFD809B;
        if (level < 111)      return 0xFFFEC56E;
        if (level < 131)      return 0xFFFFD773;
        return 0xFFE1C275;
    }


    /**
     * Uses the same fifteen bands as getLiveLevelIcon; normal true picks the regular drawable, and
     * false picks the band's opposite variant.
     */
    public static int getLivePopIcon(long level, boolean normal) {
        if (level < 11)       return normal ? R.drawable.live_pop_level_1 : R.drawable.live_pop_opposite_level_1;
        if (level < 21)       return normal ? R.drawable.live_pop_level_2 : R.drawable.live_pop_opposite_level_2;
        if (level < 31)       return normal ? R.drawable.live_pop_level_3 : R.drawable.live_pop_opposite_level_3;
        if (level < 46)       return normal ? R.drawable.live_pop_level_4 : R.drawable.live_pop_opposite_level_4;
        if (level < 61)       return normal ? R.drawable.live_pop_level_5 : R.drawable.live_pop_opposite_level_5;
        if (level < 76)       return normal ? R.drawable.live_pop_level_6 : R.drawable.live_pop_opposite_level_6;
        if (level < 91)       return normal ? R.drawable.live_pop_level_7 : R.drawable.live_pop_opposite_level_7;
        if (level < 111)      return normal ? R.drawable.live_pop_level_8 : R.drawable.live_pop_opposite_level_8;
        if (level < 131)      return normal ? R.drawable.live_pop_level_9 : R.drawable.live_pop_opposite_level_9;
        if (level < 161)      return normal ? R.drawable.live_pop_level_10 : R.drawable.live_pop_opposite_level_10;
        if (level < 201)      return normal ? R.drawable.live_pop_level_11 : R.drawable.live_pop_opposite_level_11;
        if (level < 231)      return normal ? R.drawable.live_pop_level_12 : R.drawable.live_pop_opposite_level_12;
        if (level < 261)      return normal ? R.drawable.live_pop_level_13 : R.drawable.live_pop_opposite_level_13;
        if (level < 301)      return normal ? R.drawable.live_pop_level_14 : R.drawable.live_pop_opposite_level_14;
        return normal ? R.drawable.live_pop_level_15 : R.drawable.live_pop_opposite_level_15;
    }

    /**
     * Uses the same ten bands as getAnchorLevelIcon, with normal choosing between the regular and
     * opposite anchor pop drawables.
     */
    public static int getAnchorPopIcon(long level, boolean normal) {
        if (level < 11)       return normal ? R.drawable.live_anchor_pop_level_1 : R.drawable.live_anchor_pop_opposite_level_1;
        if (level < 21)       return normal ? R.drawable.live_anchor_pop_level_2 : R.drawable.live_anchor_pop_opposite_level_2;
        if (level < 31)       return normal ? R.drawable.live_anchor_pop_level_3 : R.drawable.live_anchor_pop_opposite_level_3;
        if (level < 46)       return normal ? R.drawable.live_anchor_pop_level_4 : R.drawable.live_anchor_pop_opposite_level_4;
        if (level < 61)       return normal ? R.drawable.live_anchor_pop_level_5 : R.drawable.live_anchor_pop_opposite_level_5;
        if (level < 76)       return normal ? R.drawable.live_anchor_pop_level_6 : R.drawable.live_anchor_pop_opposite_level_6;
        if (level < 91)       return normal ? R.drawable.live_anchor_pop_level_7 : R.drawable.live_anchor_pop_opposite_level_7;
        if (level < 111)      return normal ? R.drawable.live_anchor_pop_level_8 : R.drawable.live_anchor_pop_opposite_level_8;
        if (level < 131)      return normal ? R.drawable.live_anchor_pop_level_9 : R.drawable.live_anchor_pop_opposite_level_9;
        return normal ? R.drawable.live_anchor_pop_level_10 : R.drawable.live_anchor_pop_opposite_level_10;
    }
}
