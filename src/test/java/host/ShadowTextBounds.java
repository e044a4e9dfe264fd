package host;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowNativePaint;
import org.robolectric.shadows.ShadowPaint;

/**
 * Host adaptation for Robolectric, registered for every test in robolectric.properties: its legacy
 * graphics (the mode these tests run in) measures a text's width but leaves the Rect of
 * Paint.getTextBounds empty, so a chat row that sizes a gift's icon to its text's height asked for a
 * bitmap 0 pixels high. The bounds here are the measured width and the paint's text size above the
 * baseline. Runs in native graphics (the start command, @GraphicsMode(NATIVE)) keep the native Paint.
 */
@Implements(value = Paint.class, shadowPicker = ShadowTextBounds.Picker.class)
public class ShadowTextBounds extends ShadowPaint {

    @Implementation
    protected void getTextBounds(String text, int start, int end, Rect bounds) {
        bounds.set(0, -Math.round(getTextSize()), Math.round(measureText(text, start, end)), 0);
    }

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowTextBounds.class, ShadowNativePaint.class);
        }
    }
}
