/*
 * Converts between dp, sp and pixels using the display metrics of the given context, and provides
 * a span that adds extra space below each line of text.
 */
package chat.meme.inke.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public final class DimensionUtils {
    private DimensionUtils() {
        // Static-only holder; even a reflective instantiation fails here.
        throw new AssertionError("No instances.");
    }

    public static class ExtraLineHeightSpan implements LineHeightSpan {
        private final int height;

        public ExtraLineHeightSpan(int i) {
            this.height = i;
        }

        @Override
        public void chooseHeight(CharSequence charSequence, int i, int i2, int i3, int i4,
                Paint.FontMetricsInt fontMetricsInt) {
            // Growing bottom and descent by the same amount adds space below the baseline, making
            // the line taller without moving the text.
            fontMetricsInt.bottom += this.height;
            fontMetricsInt.descent += this.height;
        }
    }

    public static float dpToPx(Context context, float f) {
        // densityDpi / 160 is the pixels-per-dp factor, e.g. 480 dpi gives 3, so 10 dp becomes 30
        // px.
        return f * (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f);
    }

    public static float pxToDp(Context context, float f) {
        return f / (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f);
    }

    public static float pxToSp(Context context, float f) {
        // scaledDensity includes the user's font size setting, so sp results change with that
        // setting.
        return f / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float spToPx(Context context, float f) {
        return f * context.getResources().getDisplayMetrics().scaledDensity;
    }

}
