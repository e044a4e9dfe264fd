/*
 * Renders a text badge as a replacement span. The constructor measures the text and picks a width
 * no larger than badgeWidth, cutting the text and adding "..." when it would not fit. It then
 * draws the given drawable into a bitmap of that width and a fixed 21dp height, and builds a
 * private Paint whose shader is a mirrored linear gradient of the given colors. All measuring and
 * drawing of the bitmap happens once up front: getSize only reports the stored width so the line
 * reserves room, and draw only paints the stored bitmap and text.
 */
package chat.meme.inke.nobility.badge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import chat.meme.inke.utils.ScreenUtils;

public class NobleBadgeSpan extends ReplacementSpan {

    private int width;
    private int height;
    private int[] gradientColors;
    private String text;
    private Bitmap bitmap;
    private Shader shader;
    private Paint textPaint;
    /**
     * Horizontal inset of the text from the badge's left edge, equal to half of the 16dp padding.
     */
    private int textOffset;
    private int ellipsisWidth;

    public NobleBadgeSpan(int[] gradientColors, String text, int badgeWidth, Drawable drawable, Paint textPaint) {
        this.gradientColors = gradientColors;
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Width is the text bounds plus 16dp of padding, so the text gets half the padding on each
        // side; e.g. 60px of text with 48px of padding gives a contentWidth of 108.
        int padding = ScreenUtils.dpToPxWithAppContext(16.0F);
        int contentWidth = bounds.width() + padding;
        textOffset = padding / 2;
        // The full text is kept only when it fits strictly inside badgeWidth; equal widths take
        // the truncating branch, so badgeWidth is a hard cap on the span's width.
        if (contentWidth < badgeWidth) {
            this.text = text;
            width = contentWidth;
        } else {
            this.width = badgeWidth;
            ellipsisWidth = measureEllipsis(textPaint);
            // leave room for the padding and the trailing "..."
            this.text = ellipsize(text, textPaint.getTextSize(), width - padding - ellipsisWidth);
        }
        this.height = ScreenUtils.dpToPxWithAppContext(21.0F);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas temp = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(temp);
        float textWidth = textPaint.measureText(this.text);
        // The gradient runs from the first color at half the measured text width to the last color
        // at the full width, and MIRROR reflects it outside that range, so the colors go last,
        // first, last across the text.
        Shader gradient = new LinearGradient(textWidth / 2, 0, textWidth, 0, gradientColors, null, Shader.TileMode.MIRROR);
        this.bitmap = bitmap;
        this.shader = gradient;

        // A new Paint copies only the text size from the caller's paint, so the caller's typeface
        // and color are not carried over; the shader supplies the color instead.
        this.textPaint = new Paint();
        this.textPaint.setTextSize(textPaint.getTextSize());
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setShader(shader);
    }

    private int measureEllipsis(Paint textPaint) {
        Rect bounds = new Rect();
        textPaint.getTextBounds("...", 0, "...".length(), bounds);
        return bounds.width();
    }

    /**
     * breakText, measuring forward, returns how many leading characters fit in width. When that is
     * fewer than the whole string, those characters plus "..." are returned; otherwise the text
     * comes back unchanged. Null or empty text yields an empty string.
     */
    private String ellipsize(String text, float textSize, int width) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Paint temp = new Paint();
        temp.setTextSize(textSize);
        try {
            int breakText = temp.breakText(text, true, width, null);
            if (text.length() > breakText) {
                return text.substring(0, breakText) + "...";
            }
        } catch (Exception e) {
            // measuring failed, fall back to a fixed number of characters
            int maxTextLen = 6;
            if (text.length() > maxTextLen) {
                return text.substring(0, maxTextLen) + "...";
            }
        }
        return text;
    }


    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {

        // Reporting 0 when there is no bitmap keeps the span from taking room it would not draw
        // into.
        if (bitmap == null) {
            return 0;
        } else

            return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {

        if (bitmap == null) {
            return;
        }
        // The bitmap is drawn at the line top. The text sits on the line baseline
        // y, inset by half the padding.
        canvas.drawBitmap(bitmap, x, top, textPaint);
        canvas.drawText(this.text, x + textOffset, y, textPaint);
    }
}
