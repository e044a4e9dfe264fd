/*
 * Lets a pluggable DrawHandler paint on the same canvas just before and just after the drawee
 * image is drawn. setDrawHandler calls clear on any previous handler, installs the new one and
 * requests a redraw. onDraw then calls drawBelow, the normal image drawing and drawAbove, in that
 * order.
 */
package chat.meme.inke.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import chat.meme.inke.image.MeMeDraweeView;

public class BigGiftAnimView extends MeMeDraweeView {

    public BigGiftAnimView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public BigGiftAnimView(Context context) {
        super(context);
    }

    public BigGiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigGiftAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BigGiftAnimView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (drawHandler != null) {
            drawHandler.drawBelow(this, canvas);
        }
        super.onDraw(canvas);

        if (drawHandler != null) {
            drawHandler.drawAbove(this, canvas);
        }
    }

    public static abstract class DrawHandler {

        public abstract void drawBelow(BigGiftAnimView animView, Canvas canvas);

        public abstract void drawAbove(BigGiftAnimView animView, Canvas canvas);

        public void clear() {
        }

    }

    private DrawHandler drawHandler;

    /**
     * Passing null removes the current handler after clearing it. GiftAdapter does this on every
     * rebind, so a recycled row does not keep drawing for the gift it showed before.
     */
    public void setDrawHandler(DrawHandler handler) {
        if (drawHandler != null) {
            drawHandler.clear();
        }
        drawHandler = handler;
        postInvalidate();
    }
}
