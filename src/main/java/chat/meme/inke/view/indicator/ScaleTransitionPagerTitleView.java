package chat.meme.inke.view.indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Tab title whose colour and size follow the page scroll: full size when its page is shown,
 * minScale when not. A forced-normal title keeps the normal look until the next scroll or until
 * applySelectedStyle is called.
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private float mMinScale = 0.75f;
    private boolean forceNormal;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (forceNormal) {
            applyNormalStyle();
            return;
        }
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        setScale(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (forceNormal) {
            applyNormalStyle();
            return;
        }
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        setScale(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public void applySelectedStyle() {
        setTextColor(mSelectedColor);
        setScale(1.0f);
    }

    public void applyNormalStyle() {
        setTextColor(mNormalColor);
        setScale(mMinScale);
    }

    public void setForceNormal(boolean forceNormal) {
        this.forceNormal = forceNormal;
        if (forceNormal) {
            applyNormalStyle();
        }
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
