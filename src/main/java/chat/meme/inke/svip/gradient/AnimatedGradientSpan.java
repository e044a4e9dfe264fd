/*
 * A text span that paints its text with a horizontal gradient whose offset follows a progress
 * value set from outside. The shader is built once and shifted on each draw.
 */
package chat.meme.inke.svip.gradient;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class AnimatedGradientSpan extends CharacterStyle implements UpdateAppearance {
    private final int[] colors;
    private String text;
    private float progress = 0f;

    private Matrix matrix = new Matrix();

    private Shader shader;

    public AnimatedGradientSpan(int[] colorstops, String text) {
        this.colors = colorstops;
        this.text = text;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    @Override public void updateDrawState(TextPaint paint) {
        paint.setStyle(Paint.Style.FILL);
        final float width = paint.measureText(text);
        // The shader is built at the text width measured on the first draw. Later changes to the
        // paint's text size do not rebuild it.
        if (shader == null) {
            shader = new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.MIRROR);
        }
        matrix.reset();
        // The shift is progress times one text width. With MIRROR tiling, the pattern repeats
        // every two widths, so progress 0.5 shifts it by half the text width.
        matrix.postTranslate(width * progress, 0);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }
}
