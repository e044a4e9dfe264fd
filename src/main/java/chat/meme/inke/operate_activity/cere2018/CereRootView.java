/*
 * FrameLayout subclass with the three standard view constructors, so it can be built from code or
 * inflated from XML with or without a default style attribute; its setVisibility override only
 * hands the value to the parent.
 */
package chat.meme.inke.operate_activity.cere2018;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CereRootView extends FrameLayout {
    public CereRootView(@NonNull Context context) {
        super(context);
    }

    public CereRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CereRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
