/*
 * Extends the shared pager title indicator so its titles come from a badge-aware adapter, and adds
 * per-title badge setters that pass through to that adapter. The adapter is only built when the
 * bound ViewPager reports an adapter change, so these setters do nothing if called before then.
 */
package chat.meme.inke.view.indicator;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

public class MeMeBadgeMagicIndicator extends MeMeMagicIndicator {

    /**
     * Keeps the adapter the navigator is currently using so the badge setters reach it; it stays
     * null until the first adapter change.
     */
    private BadgeTitleAdapter badgeAdapter;

    public MeMeBadgeMagicIndicator(Context context) {
        super(context);
    }

    public MeMeBadgeMagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @NonNull
    protected CommonNavigatorAdapter createAdapter(
            @NonNull ViewPager viewPager, @Nullable PagerAdapter pagerAdapter) {
        // This replaces the parent's createAdapter, so the parent's title adapter field is never
        // set here, and its padding and title-enable helpers have no effect on this indicator.
        badgeAdapter = new BadgeTitleAdapter(viewPager, pagerAdapter);
        return badgeAdapter;
    }

    public void setBadgeContent(int title_position, String badgeContent){
        if (badgeAdapter != null)
            badgeAdapter.setBadgeContent(title_position,badgeContent);
    }

    public void setBadgeVisible(int title_position,int visible){
        if (badgeAdapter != null)
            badgeAdapter.setBadgeVisible(title_position,visible);
    }

    public void setXBadgeRule(int title_position,BadgeRule badgeRule){
        if (badgeAdapter != null)
            badgeAdapter.setXBadgeRule(title_position,badgeRule);
    }

    public void setYBadgeRule(int title_position,BadgeRule badgeRule){
        if (badgeAdapter != null)
            badgeAdapter.setYBadgeRule(title_position,badgeRule);
    }
}
