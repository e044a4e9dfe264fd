/*
 * Draws an ImageSpan's drawable centred vertically within the line it sits on, instead of on the
 * baseline. The constructors only forward to ImageSpan, so every way of building an image span is
 * available. The work is all in draw, which moves the canvas to the span's x and to a centred y,
 * paints the drawable, and restores the canvas.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * The vertical alignment given to the constructors is kept by ImageSpan, but the draw method below
 * places the image using only the line's top and bottom.
 */
public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(@NonNull Bitmap b) {
        super(b);
    }

    public CenteredImageSpan(@NonNull Bitmap b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public CenteredImageSpan(@NonNull Context context, @NonNull Bitmap b) {
        super(context, b);
    }

    public CenteredImageSpan(@NonNull Context context, @NonNull Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenteredImageSpan(@NonNull Drawable d) {
        super(d);
    }

    public CenteredImageSpan(@NonNull Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public CenteredImageSpan(@NonNull Drawable d, @NonNull String source) {
        super(d, source);
    }

    public CenteredImageSpan(@NonNull Drawable d, @NonNull String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    public CenteredImageSpan(@NonNull Context context, @NonNull Uri uri) {
        super(context, uri);
    }

    public CenteredImageSpan(@NonNull Context context, @NonNull Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public CenteredImageSpan(@NonNull Context context, @DrawableRes int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(@NonNull Context context, @DrawableRes int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    /**
     * 将图片在行内垂直居中绘制，绘制时的异常被忽略
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        try {
            Drawable d = getDrawable();
            // Saving before the translate and restoring after keeps the shift from carrying over
            // to the text drawn after the span.
            canvas.save();

            // The drawable's bounds bottom is taken as its height, so this assumes bounds that
            // start at zero. Example: top 0, bottom 60, bounds bottom 40 gives (60 - 0 - 40) / 2 =
            // 10, so the image sits 10 px below the line top.
            int transY = top + (bottom - top - d.getBounds().bottom) / 2;
            canvas.translate(x, transY);
            d.draw(canvas);
            // Any exception, such as one from a missing drawable, is dropped and nothing is drawn.
            // If the exception comes after save, the restore here is skipped.
            canvas.restore();
        }catch (Exception ignored){}
    }
}
