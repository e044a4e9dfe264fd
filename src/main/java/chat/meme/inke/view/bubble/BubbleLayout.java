/*
 * Draws a rounded body and a triangle as one path behind its children. The body is the view bounds
 * inset by arrowHeight on the arrow's side, and the same amount is added to that side's padding so
 * the content sits inside the body. Padding from the layout or setPadding is kept in its own
 * fields, and applyPadding recomputes the real padding from them whenever the direction or arrow
 * height changes.
 */
package chat.meme.inke.view.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * FrameLayout drawn as a rounded speech bubble with a triangular arrow on one side. The content is
 * padded by the arrow height on that side. The arrow position is measured from the left edge (top
 * and bottom arrows) or the top edge (left and right arrows) to the arrow's start.
 */
public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF body = new RectF();
    private ArrowDirection arrowDirection = ArrowDirection.LEFT;
    private float arrowWidth;
    private float arrowHeight;
    private float arrowPosition;
    private float cornersRadius;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw unless this flag is cleared, and the bubble is drawn in onDraw.
        setWillNotDraw(false);
        arrowWidth = dp(8);
        arrowHeight = dp(8);
        arrowPosition = dp(12);
        cornersRadius = dp(4);
        // Dark and translucent, so the white text of the bubble layouts reads on it.
        paint.setColor(0xCC000000);
        paint.setStyle(Paint.Style.FILL);
        // The base padding is stored before applyPadding adds the arrow, so repeated calls never
        // add the arrow twice.
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
        applyPadding();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setArrowDirection(ArrowDirection arrowDirection) {
        this.arrowDirection = arrowDirection;
        applyPadding();
        invalidate();
    }

    public void setArrowWidth(float arrowWidth) {
        this.arrowWidth = arrowWidth;
        // Arrow width and position do not change the padding, so those setters only redraw.
        invalidate();
    }

    public void setArrowHeight(float arrowHeight) {
        this.arrowHeight = arrowHeight;
        applyPadding();
        invalidate();
    }

    public void setArrowPosition(float arrowPosition) {
        this.arrowPosition = arrowPosition;
        invalidate();
    }

    /**
     * Keeps the padding given in the layout and adds the arrow height on the arrow's side.
     */
    private void applyPadding() {
        // Truncated to whole pixels: an arrowHeight of 8.5 gives 8 px of padding while the body is
        // inset by 8.5.
        int arrow = (int) arrowHeight;
        super.setPadding(
                paddingLeft + (arrowDirection == ArrowDirection.LEFT ? arrow : 0),
                paddingTop + (arrowDirection == ArrowDirection.TOP ? arrow : 0),
                paddingRight + (arrowDirection == ArrowDirection.RIGHT ? arrow : 0),
                paddingBottom + (arrowDirection == ArrowDirection.BOTTOM ? arrow : 0));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        applyPadding();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // With a LEFT arrow, arrowHeight 16 and width 200, the body spans x 16 to 200 and the
        // arrow fills 0 to 16.
        body.set(arrowDirection == ArrowDirection.LEFT ? arrowHeight : 0,
                arrowDirection == ArrowDirection.TOP ? arrowHeight : 0,
                w - (arrowDirection == ArrowDirection.RIGHT ? arrowHeight : 0),
                h - (arrowDirection == ArrowDirection.BOTTOM ? arrowHeight : 0));
        path.reset();
        path.addRoundRect(body, cornersRadius, cornersRadius, Path.Direction.CW);
        // The arrow is kept within the straight part of its side.
        boolean horizontalSide = arrowDirection == ArrowDirection.TOP || arrowDirection == ArrowDirection.BOTTOM;
        float sideLength = horizontalSide ? body.width() : body.height();
        // With side 40, arrowWidth 16 and arrowPosition 30, start becomes 24 so the arrow ends at
        // the side's end; a side shorter than the arrow gives 0.
        float start = Math.max(0, Math.min(arrowPosition, sideLength - arrowWidth));
        Path arrow = new Path();
        switch (arrowDirection) {
            case TOP:
                arrow.moveTo(body.left + start, body.top);
                // The tip touches the view's outer edge, halfway across the arrow's base.
                arrow.lineTo(body.left + start + arrowWidth / 2, 0);
                arrow.lineTo(body.left + start + arrowWidth, body.top);
                break;
            case BOTTOM:
                arrow.moveTo(body.left + start, body.bottom);
                arrow.lineTo(body.left + start + arrowWidth / 2, h);
                arrow.lineTo(body.left + start + arrowWidth, body.bottom);
                break;
            case LEFT:
                arrow.moveTo(body.left, body.top + start);
                arrow.lineTo(0, body.top + start + arrowWidth / 2);
                arrow.lineTo(body.left, body.top + start + arrowWidth);
                break;
            case RIGHT:
                arrow.moveTo(body.right, body.top + start);
                arrow.lineTo(w, body.top + start + arrowWidth / 2);
                arrow.lineTo(body.right, body.top + start + arrowWidth);
                break;
        }
        arrow.close();
        // The arrow is a separate closed subpath, filled with the body in one draw call.
        path.addPath(arrow);
        canvas.drawPath(path, paint);
        // Children are drawn after onDraw, so the bubble always lies beneath them.
        super.onDraw(canvas);
    }
}
