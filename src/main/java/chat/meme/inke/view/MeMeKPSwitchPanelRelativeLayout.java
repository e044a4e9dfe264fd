/*
 * A KPSwitchPanelRelativeLayout that adds no behaviour: each constructor forwards to the parent,
 * and setVisibility only calls super.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout;

public class MeMeKPSwitchPanelRelativeLayout extends KPSwitchPanelRelativeLayout {
    public MeMeKPSwitchPanelRelativeLayout(Context context) {
        super(context);
    }

    public MeMeKPSwitchPanelRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeMeKPSwitchPanelRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MeMeKPSwitchPanelRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only delegates, so the parent's visibility handling stays as it is.
        super.setVisibility(visibility);
    }
}
