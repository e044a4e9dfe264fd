/*
 * Checks that AnimatedGradientSpan puts a gradient shader on the paint and moves it horizontally
 * by progress times the measured width of the name. A later progress must reuse the same shader
 * object. The shift is read back from the shader's local matrix.
 */
package chat.meme.inke.svip.gradient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The VIP name's moving gradient (VipViewHelper): one gradient is built for the name and
 * the animation's progress shifts it by that many name widths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnimatedGradientSpanTest {

    @Test
    public void progressShiftsTheGradientByNameWidths() {
        String name = "SVIP nickname";
        AnimatedGradientSpan span = new AnimatedGradientSpan(new int[]{0xFFFFD700, 0xFFFF1E76}, name);
        TextPaint paint = new TextPaint();
        // A non-zero text size makes measureText return a positive width, and the expected shifts
        // are multiples of that width.
        paint.setTextSize(40f);
        float width = paint.measureText(name);
        assertTrue(width > 0f);

        span.setProgress(0.5f);
        span.updateDrawState(paint);
        Shader first = paint.getShader();
        assertEquals(width * 0.5f, translationOf(first), 0.01f);

        span.setProgress(2f);
        span.updateDrawState(paint);
        // Same instance: a new progress only changes the shader's matrix, so with progress 2 the
        // shift becomes twice the width.
        assertSame(first, paint.getShader());
        assertEquals(width * 2f, translationOf(first), 0.01f);
    }

    private static float translationOf(Shader shader) {
        Matrix matrix = new Matrix();
        shader.getLocalMatrix(matrix);
        float[] values = new float[9];
        matrix.getValues(values);
        // MTRANS_X is the matrix's horizontal translation, the distance the gradient has been
        // moved.
        return values[Matrix.MTRANS_X];
    }
}
