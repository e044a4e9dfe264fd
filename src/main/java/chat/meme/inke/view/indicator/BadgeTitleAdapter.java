/*
 * Builds the tab titles for a pager indicator, wrapping each title in a badge container so a small
 * label can sit beside the text. Title text, colours and click-to-switch come from the pager and
 * adapter held by the base class. Each badge container is kept in a list by tab index, and the
 * public setters later change that badge's text, position rules or visibility through the list.
 * getTitleView must have run for an index before any setter is called with it.
 */
package chat.meme.inke.view.indicator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

public class BadgeTitleAdapter extends BaseTitleAdapter {
    private List<BadgePagerTitleView> badgeViews;

    public BadgeTitleAdapter(ViewPager pager, PagerAdapter adapter) {
        super(pager, adapter);

        // The list is only pre-sized to the page count and starts empty; getTitleView fills it, so
        // positions match tab indexes only when titles are requested in order 0, 1, 2 and so on.
        badgeViews = new ArrayList<>(adapter == null ? 0 : adapter.getCount());
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
        MeMeIndicatorTextView simplePagerTitleView = new MeMeIndicatorTextView(context);
        // 保存 badge 到 list 中
        badgeViews.add(index, badgePagerTitleView);
        // 设置文字
        if (LocaleUtils.isEnglish()) {
          simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        simplePagerTitleView.setTextSize(16);
        simplePagerTitleView.setNormalColor(0xFF3C3C3C);
        simplePagerTitleView.setSelectedColor(selectedColor);
        // Once the adapter reference is gone the title is an empty string instead of a crash.
        simplePagerTitleView.setText(getAdapter() == null ? "" : getAdapter().getPageTitle(index));
        // The lambda captures index, so a tap switches to the page this title was built for and
        // does nothing once the pager is gone.
        simplePagerTitleView.setOnClickListener(v -> {
          if (getPager() == null) {
            return;
          }
          getPager().setCurrentItem(index);
        });
        // 初始化角标
        TextView countView = (TextView) LayoutInflater.from(context).inflate(R.layout.navigator_count_badge_view, null);
        countView.setText("");
        badgePagerTitleView.setBadgeView(countView);
        // Offsets are measured from the text's own edges: 6dp from its right edge horizontally and
        // −6dp from its top edge vertically.
        badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, ScreenUtils.dpToPx(context, 6.0F)));
        badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, -ScreenUtils.dpToPx(context, 6.0F)));
        badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
        // 不自动取消角标
        badgePagerTitleView.setAutoCancelBadge(false);
        return badgePagerTitleView;
    }

    /**
     * Throws IndexOutOfBoundsException if no title was built yet for index; the cast holds while
     * the badge view is the TextView set in getTitleView.
     */
    public void setBadgeContent(int index, String content) {
        BadgePagerTitleView badgePagerTitleView = badgeViews.get(index);
        TextView tipTextView = (TextView) badgePagerTitleView.getBadgeView();
        tipTextView.setText(content);
    }

    public void setXBadgeRule(int index, BadgeRule rule) {
        badgeViews.get(index).setXBadgeRule(rule);
    }

    public void setYBadgeRule(int index, BadgeRule rule) {
        badgeViews.get(index).setYBadgeRule(rule);
    }

    /**
     * visibility takes the View constants, e.g. View.VISIBLE or View.GONE.
     */
    public void setBadgeVisible(int index, int visibility) {
        badgeViews.get(index).getBadgeView().setVisibility(visibility);
    }
}
