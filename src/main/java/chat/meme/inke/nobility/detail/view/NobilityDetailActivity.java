/*
 * Shows the noble detail screen: an app bar with a help button, an axis chart of keep and upgrade
 * thresholds, a user card, and a pager of PrivilegeFragment tabs under a MagicIndicator title
 * strip. After building the views, onCreate has a NobilityDetailPresenter fetch the config and
 * rank info. Its callbacks arrive in order: onInitAxisPointer allocates axisPoints, onAddPointer
 * fills two points per level, onAddPrivilegeTab adds or updates one tab per level, and
 * onDataProcessed fills the card, hint text and chart and refreshes the pager and indicator. Tab
 * fragments and titles survive recreation through the saved instance state.
 */
package chat.meme.inke.nobility.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.MeMeAppBarLayout;
import chat.meme.inke.foundation.FragmentTabAdapter;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.nobility.detail.NobilityContract;
import chat.meme.inke.nobility.detail.NobilityDetailPresenter;
import chat.meme.inke.nobility.model.NobleConfigResponse;
import chat.meme.inke.nobility.privacy.NoblePrivacyActivity;
import chat.meme.inke.nobility.privilege.PrivilegeFragment;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;

import com.helpshift.support.Support;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class NobilityDetailActivity extends AppCompatActivity implements View.OnClickListener, NobilityAxisView.OnAxisClickListener, NobilityContract.DetailView {
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private NobilityUserCardView userCardView;
    private NobilityAxisView axisView;
    private TextView currentValueText;
    /**
     * Presenter amounts and chart values are in units of this size; formatValue switches to this
     * unit, with wanUnit appended, when a number is too long.
     */
    private static final double TEN_THOUSAND = 10000.0;
    private String wanUnit;
    /**
     * Holds two slots per level, the keep point at 2i and the upgrade point at 2i+1, and is handed
     * to the axis view in updateChart.
     */
    private NobilityAxisView.ValuePoint[] axisPoints;
    private CommonNavigator commonNavigator;
    /**
     * Prints at most two decimals and drops trailing zeros, e.g. 2.50 as "2.5" and 3.0 as "3";
     * every format call shares this one instance.
     */
    private static final DecimalFormat valueFormat = new DecimalFormat("0.##");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nobility_detail);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        // After recreation the fragment manager already holds the old tab fragments, so they are
        // put back into the adapter under the same keys onSaveInstanceState wrote;
        // onAddPrivilegeTab then updates them instead of appending duplicates.
        if (savedInstanceState != null) {
            try {
                FragmentManager fm = getSupportFragmentManager();
                int count = savedInstanceState.getInt("fragment_count");
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        Fragment fragment = fm.getFragment(savedInstanceState, "level_" + i);
                        String title = savedInstanceState.getString("level_title_" + i);
                        pagerAdapter.addFragment(fragment, title);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Read before any presenter callback, since onAddPointer and formatValue append it to
        // labels.
        wanUnit = getString(R.string.noble_wan);
        initView();
        // Views are set up first because the presenter's callbacks write to them; the two requests
        // run independently, and the presenter renders once both have answered.
        NobilityDetailPresenter presenter = new NobilityDetailPresenter(this);
        presenter.getNobleConfig();
        presenter.getDetailInfo();
    }

    private void initView() {
        initAppBar();
        initChartViews();
        initUserCard();
        initViewPager();
    }

    private void initAppBar() {
        MeMeAppBarLayout toolbarLayout = (MeMeAppBarLayout) findViewById(R.id.top_appbar);
        toolbarLayout.setBackgroundColor(Color.TRANSPARENT);
        toolbarLayout.setBottomLineVisible(View.GONE);
        toolbarLayout.setNavigationIconRes(R.drawable.nav_icon_back_gold);
        toolbarLayout.setTitleTextColor(getResources().getColor(R.color.color_ebb57f));
        toolbarLayout.setRightImage(R.drawable.noble_btn_rule);
        toolbarLayout.setRightImageClickListener(this);
        toolbarLayout.setTitleText(R.string.noble);
        toolbarLayout.getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViewPager() {
        MagicIndicator indicator = (MagicIndicator) findViewById(R.id.nobility_page_indicator);
        viewPager = (ViewPager) findViewById(R.id.nobility_vp);
        // Keeps up to three pages on each side of the current one alive, so neighbouring tabs are
        // not destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                try {
                    // Reports the selected tab's level rank; a page that is not a
                    // PrivilegeFragment throws on the cast, which is only printed.
                    PrivilegeFragment fragment = (PrivilegeFragment) pagerAdapter.getItem(position);
                    int levelRank = fragment.getLevelRank();
                    TraceUtils.traceCustomEvent("noble_type_click", 0L, 0L, String.valueOf(levelRank), "", 0L, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setupIndicator(indicator);
    }

    private void setupIndicator(MagicIndicator indicator) {
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count is read from the adapter each time, so tabs added later appear only
                // after commonNavigator.notifyDataSetChanged runs in onDataProcessed.
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.noble_tab_default));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.color_ebb57f));
                colorTransitionPagerTitleView.setText(pagerAdapter.getPageTitle(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a title selects its page, using the index captured for that
                        // title view.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator1 = new LinePagerIndicator(context);
                indicator1.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator1.setYOffset(UIUtil.dip2px(context, 10d));
                indicator1.setLineHeight(UIUtil.dip2px(context, 2d));
                indicator1.setRoundRadius(UIUtil.dip2px(context, 1d));
                indicator1.setColors(getResources().getColor(R.color.color_ebb57f));
                return indicator1;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager's scroll and selection events so the underline follows
        // swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    private void initChartViews() {
        currentValueText = (TextView) findViewById(R.id.nobility_detail_current_tv);
        axisView = (NobilityAxisView) findViewById(R.id.nobility_axis_view);
        // axisView must be assigned before this call; initAxisLines returns early when it is null.
        initAxisLines();
        axisView.setXAxisName(getString(R.string.noble_xydata_mcoins));
        axisView.setYAxisName(getString(R.string.noble_xystatus_currentmonth));
        axisView.setOnAxisClickListener(this);
    }

    private void initUserCard() {
        userCardView = (NobilityUserCardView) findViewById(R.id.nobility_user_card);
    }


    private void initAxisLines() {
        if (axisView == null) {
            return;
        }
        // Legend types match the point types used in onAddPointer: type 2 for keep thresholds and
        // type 1 for upgrade thresholds.
        NobilityAxisView.LegendItem keepLegend = new NobilityAxisView.LegendItem();
        keepLegend.setSize(ScreenUtils.dpToPx(this, 8));
        keepLegend.setLabel(getString(R.string.noble_xydata_keep));
        float defaultViewWidthDp = 4;
        float defaultViewWidth = ScreenUtils.dpToPx(this, defaultViewWidthDp);
        keepLegend.setSpacing(defaultViewWidth);
        keepLegend.setType(2);

        NobilityAxisView.LegendItem upLegend = new NobilityAxisView.LegendItem();
        upLegend.setSize(ScreenUtils.dpToPx(this, 6));
        upLegend.setLabel(getString(R.string.noble_xydata_up));
        upLegend.setSpacing(defaultViewWidth);
        upLegend.setType(1);

        NobilityAxisView.LegendItem[] legendItems = new NobilityAxisView.LegendItem[]{
                keepLegend, upLegend
        };
        axisView.setLegends(legendItems);
    }

    @Override
    public void onChartClick() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the app bar's right image opens the help section; clicks from any other view id are
        // ignored.
        if (viewId == R.id.toolbar_right_image) {
            showFaq();
        }
    }

    private void showFaq() {
        try {
            String sectionId = "545";
            // Opens the help section with this id; a failure is printed instead of closing the
            // screen.
            Support.showFAQSection(this, sectionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // tab fragments and titles are saved so onCreate can rebuild the adapter
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null) {
                // Titles are cast to String here and read back with getString in onCreate, under
                // keys indexed from 0 to count - 1; a count of 0 is still saved, and onCreate then
                // restores nothing.
                int count = pagerAdapter.getCount();
                outState.putInt("fragment_count", count);
                for (int i = 0; i < count; i++) {
                    outState.putString("level_title_" + i, (String) pagerAdapter.getPageTitle(i));
                    fm.putFragment(outState, "level_" + i, pagerAdapter.getItem(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private NobilityAxisView.ValuePoint createAxisPoint(double pointValue, String pointText, int pointType, int labelPosition, String label) {
        NobilityAxisView.ValuePoint pointItem = new NobilityAxisView.ValuePoint();
        pointItem.setValue(pointValue);
        pointItem.setText(pointText);
        pointItem.setType(pointType);
        pointItem.setPosition(labelPosition);
        pointItem.setColor(getResources().getColor(R.color.color_b18355));
        // Keep points (type 2) are drawn at 6dp, all other points at 4dp.
        pointItem.setSize(ScreenUtils.dpToPx(this, pointType == 2 ? 6 : 4));
        pointItem.setLabel(label);
        return pointItem;
    }

    @Override
    public void onInitAxisPointer(int size) {
        // Sized before onAddPointer runs; e.g. 4 levels give 8 slots.
        axisPoints = new NobilityAxisView.ValuePoint[size * 2];
    }

    @Override
    public void onAddPointer(int index, double keep, double next, String name) {
        try {
            // Level index i writes slots 2i and 2i+1; e.g. level 1 writes slot 2 (keep, position
            // 1, no label) and slot 3 (upgrade, position -1, labelled with the level name). Values
            // already arrive in units of ten thousand, so 2.5 shows as "2.5" followed by wanUnit.
            if (axisPoints != null && axisPoints.length > index) {
                int ind = index * 2;
                axisPoints[ind] = createAxisPoint(keep, formatNumber(keep) + wanUnit, 2, 1, null);
                axisPoints[ind + 1] = createAxisPoint(next, formatNumber(next) + wanUnit, 1, -1, name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddPrivilegeTab(int index, int id, int curRank, int displayRank, int rank, String name, int[] rights, ArrayList<NobleConfigResponse.NobleItem> nobleItems) {
        try {
            if (pagerAdapter != null) {
                // A PrivilegeFragment already at this index, such as one restored in onCreate,
                // gets its arguments updated in place. Otherwise a new fragment is appended with
                // the level name as its tab title, so tab order follows the order of these calls.
                Fragment fragment = pagerAdapter.getItem(index);
                if (fragment instanceof PrivilegeFragment) {
                    ((PrivilegeFragment) fragment).updateArguments(index, id, curRank, displayRank, rank, rights, nobleItems);
                } else {
                    PrivilegeFragment privilegeFragment = PrivilegeFragment.newInstance(index, id, curRank, displayRank, rank, rights, nobleItems);
                    pagerAdapter.addFragment(privilegeFragment, name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataProcessed(String userAvatar, String userNickName, int rightsCount, int selectIndex, int curRank, String currentName, int displayRank, String nextName, double pointsLastMonth, double points, double displayPointsGap) {
        updateUserCard(userAvatar, userNickName, rightsCount, curRank, currentName, pointsLastMonth);
        updateNextLevelText(curRank, displayRank, nextName, points, displayPointsGap);
        updateChart(points);
        if (pagerAdapter != null) {
            // Tabs were added one by one without notifying, so the adapter and title strip are
            // refreshed here, before the page for the user's current level is selected without
            // animation.
            pagerAdapter.notifyDataSetChanged();
            if (commonNavigator != null) {
                commonNavigator.notifyDataSetChanged();
            }
        }
        viewPager.setCurrentItem(selectIndex, false);
    }

    private void updateChart(double points) {
        // The caption uses a five-character limit, e.g. 123456 points print as "123456" (6
        // characters) and so become "12.35" plus wanUnit.
        axisView.setChartText(formatValue(5, points));
        axisView.setPoints(axisPoints);
        // Points are divided by ten thousand to match the scale of the axis points set in
        // onAddPointer.
        axisView.setValueAnimated(points / TEN_THOUSAND, true);
    }

    private void updateNextLevelText(int curRank, int displayRank, String nextName, double points, double displayPointsGap) {
        // With no points the hint is hidden. Otherwise a displayRank at or below curRank shows the
        // gap as what keeps the level, and a higher displayRank shows it as the gap to reach that
        // level; a gap of exactly 0 replaces either with the noble_xydata_upneed1 text.
        if (points > 0) {
            String num = formatValue(7, displayPointsGap);
            String nextValue;
            if (displayRank <= curRank) {
                nextValue = getString(R.string.noble_xydata_keepneed, num, nextName);
            } else {
                nextValue = getString(R.string.noble_xydata_upneed, num, nextName);
            }
            if (displayPointsGap == 0) {
                nextValue = getString(R.string.noble_xydata_upneed1);
            }
            currentValueText.setText(nextValue);
            currentValueText.setVisibility(View.VISIBLE);
        } else {
            currentValueText.setVisibility(View.GONE);
        }
    }

    private void updateUserCard(String userAvatar, String userNickName, int rightsCount, int levelRank, String levelName, double last) {
        if (userCardView == null) {
            return;
        }
        String nobleValue;
        boolean nobleShowPrivacy;
        int medalRes;
        // Rank 0 or below means no noble level: the status text, medal resource 0, no privacy link
        // and no arrow. Ranks 1 and 2 get their own medals; rank 3 and above share the gold medal
        // and are the only ranks that show the privacy link.
        if (levelRank <= 0) {
            nobleValue = getString(R.string.noble_status_no);
            nobleShowPrivacy = false;
            medalRes = 0;
        } else if (levelRank == 1) {
            medalRes = R.drawable.noble_image_copper;
            nobleValue = levelName;
            nobleShowPrivacy = false;
        } else if (levelRank == 2) {
            medalRes = R.drawable.noble_image_sliver;
            nobleValue = levelName;
            nobleShowPrivacy = false;
        } else {
            medalRes = R.drawable.noble_image_gold;
            nobleValue = levelName;
            nobleShowPrivacy = true;
        }
        userCardView.setPrivacyTextShow(nobleShowPrivacy);
        ImageLoader.with(userCardView.getUserAvatar()).load(userAvatar);
        userCardView.setName(userNickName);
        userCardView.setArrowVisible(levelRank > 0);
        // Last month's points use a seven-character limit before switching to units of ten
        // thousand.
        userCardView.setCurrentValue(formatValue(7, last));
        userCardView.setCurrentDesc(getString(R.string.noble_lastmonth));
        userCardView.setNextValue(nobleValue);
        userCardView.setNextDesc(getString(R.string.noble_status));
        // Reads as the noble_own string, a space, the count, then the item suffix with no space
        // before it.
        userCardView.setPrivilege(getString(R.string.noble_own) + " " + rightsCount + getString(R.string.membership_svip_item));
        userCardView.setMedalDrawable(medalRes);
        userCardView.setPrivacyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoblePrivacyActivity.start(NobilityDetailActivity.this);
            }
        });
    }

    private String formatNumber(double num) {
        return valueFormat.format(num);
    }

    // values longer than max characters are shown in units of ten thousand
    private String formatValue(int max, double value) {
        String temp = formatNumber(value);
        if (temp.length() > max) {
            return formatNumber(value / TEN_THOUSAND) + wanUnit;
        } else {
            return temp;
        }
    }
}
