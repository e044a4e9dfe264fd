/*
 * A plain view that, while checked, paints the bg_gift_border drawable over its full area before
 * the normal view drawing; setChecked switches this and asks for a redraw.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import chat.meme.china.R;

public class GridBorderView extends View {
    /**
     * Created on the first draw from the measured size and never updated afterwards, so a later
     * size change keeps the first bounds.
     */
    private Rect borderRect;
    private boolean checked = false;
    public GridBorderView(Context context) {
        this(context, null);
    }

    public GridBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }
    protected void onDraw(Canvas canvas) {
        if (borderRect == null)
            borderRect = new Rect(0,0,getMeasuredWidth(),getMeasuredHeight());
        if (checked) {
            // The drawable is fetched from resources on every draw while checked.
            Drawable selectDrawable = getContext().getResources().getDrawable(R.drawable.bg_gift_border);
            selectDrawable.setBounds(borderRect);
            selectDrawable.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
