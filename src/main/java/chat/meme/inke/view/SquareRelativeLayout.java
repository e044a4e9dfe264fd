/*
 * RelativeLayout that measures itself with the width's measure spec passed as the height spec, so
 * the height is constrained exactly like the width. An exact 300px width gives a 300x300 square,
 * and children are laid out within that square.
 */
package chat.meme.inke.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout{
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed twice on purpose; the incoming height spec is ignored entirely,
        // so a parent's height constraint has no effect here.
        super.onMeasure(widthMeasureSpec,widthMeasureSpec);
    }
}
