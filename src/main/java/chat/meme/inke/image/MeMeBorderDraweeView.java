package chat.meme.inke.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * A portrait with a decoration: a frame image drawn over the whole view, or a ring of a colour and
 * width around it.
 */
public class MeMeBorderDraweeView extends MeMeDraweeView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();
    private Bitmap borderBitmap;
    private int borderColor;
    private int borderWidth;

    public MeMeBorderDraweeView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public MeMeBorderDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public MeMeBorderDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The frame drawn over the portrait; null removes it.
     */
    public void setBorderImageResource(Bitmap bitmap) {
        borderBitmap = bitmap;
        invalidate();
    }

    /**
     * A ring of the colour and width (px) around the portrait; width 0 or a transparent colour
     * draws none.
     */
    public void setBorderLine(int color, int width) {
        borderColor = color;
        borderWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderWidth > 0 && (borderColor >>> 24) != 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            float radius = (Math.min(getWidth(), getHeight()) - borderWidth) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
        }
        if (borderBitmap != null && !borderBitmap.isRecycled()) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(borderBitmap, null, bounds, bitmapPaint);
        }
    }
}
