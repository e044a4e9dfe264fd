/*
 * A text span that paints its text with a fixed horizontal gradient sized to the measured width of
 * the given text.
 */
package chat.meme.inke.svip.gradient;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class GradientTextSpan extends CharacterStyle implements UpdateAppearance {
    private int[] colors;
    private String text;

    public GradientTextSpan(int[] colorstops, String text) {
        this.colors = colorstops;
        this.text = text;
    }

    @Override public void updateDrawState(TextPaint paint) {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // A zero-radius shadow layer clears any shadow the paint already carried.
        paint.setShadowLayer(0, 0, 0, Color.BLACK);
        final float width = paint.measureText(text);
        // The gradient runs only from the middle to the right edge and mirrors leftwards. The text
        // therefore shows the last colour at both ends and the first colour in the middle.
        paint.setShader(new LinearGradient(width / 2, 0, width, 0, colors, null, Shader.TileMode.MIRROR));
    }
}
