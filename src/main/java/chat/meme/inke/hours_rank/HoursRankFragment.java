/*
 * Shows an hourly ranking as a bottom sheet with two HoursRankListFragment pages in a ViewPager,
 * switched through a MagicIndicator tab strip bound to it. onCreate reads the arguments stored by
 * newInstance, onViewCreated builds the views and pages, and onBehaviorCreated sizes the sheet.
 * onAdjustTimer seeds a countdown that countdownTask lowers every 500 ms on the time label's
 * message queue. When it reaches zero while the running hour is shown, every page reloads. Header
 * taps switch all pages between the running and previous hour, refresh the visible page, or show
 * and hide the rules panel.
 */
package chat.meme.inke.hours_rank;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.foundation.FragmentTabAdapter;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.hours_rank.rank_list.HoursRankListFragment;
import chat.meme.inke.utils.DynamicAnimUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;

import com.fenvonor.meme.common.ui.BaseBottomSheet;
import com.fenvonor.meme.common.ui.ViewPagerBottomSheetBehavior;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class HoursRankFragment extends BaseBottomSheet implements View.OnClickListener,
        HoursRankContract.IHoursRankView {

    /**
     * Each run of countdownTask subtracts exactly this much, so the shown time keeps pace with
     * real time only as far as postDelayed keeps to schedule.
     */
    private static final int TICK_INTERVAL_MS = 500;

    private TextView titleLabel;
    private TextView timeLabel;
    private TextView currentLabel;
    private View contentRoot;
    private View ruleContent;
    private ImageView ruleIcon;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private HoursRankListFragment hotList;
    private HoursRankListFragment hopefulList;

    /**
     * anchorId is -1 when the arguments lack it and 0 when there are no arguments at all. For
     * defaultType, 1 opens on the second page and any other value keeps the first.
     */
    private long anchorId;
    private int defaultType;

    /**
     * Optional texts from setTitles; a null or empty value falls back to a string resource
     * wherever the text is used.
     */
    private String title;
    private String lastHourText;
    private String currentHourText;
    private String hotTabTitle;
    private String hopefulTabTitle;

    /**
     * Prints only minutes and seconds, dropping hours. For example, 3,725,000 ms (62 min 5 s)
     * shows as 02:05.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());

    {
        // the formatted value is a remaining duration, so no local time zone offset may apply
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Remaining time of the running hour in ms, set by onAdjustTimer, lowered by countdownTask and
     * never left below 0.
     */
    private long countdownMillis;

    /**
     * Posted on timeLabel, so removeCallbacks on that same view cancels it. It reposts itself
     * until the count reaches zero.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // timeLabel is null before onViewCreated; returning here also ends the repost chain.
            if (timeLabel == null) {
                return;
            }

            try {
                // Drops any duplicate tick queued by startCountdown, so at most one stays pending.
                timeLabel.removeCallbacks(this);
                countdownMillis -= TICK_INTERVAL_MS;

                // Example: with 700 ms left, one tick leaves 200, the next gives -300, which is
                // clamped to 0, so the label shows 00:00 before the finish handling runs.
                if (countdownMillis < 0) {
                    countdownMillis = 0;
                }

                updateTimeText();

                // The chain stops for good at zero; only a later onAdjustTimer call starts it
                // again.
                if (countdownMillis <= 0) {
                    onCountdownFinished();
                } else {
                    timeLabel.postDelayed(this, TICK_INTERVAL_MS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The values travel in the Bundle so they survive fragment re-creation; onCreate reads them
     * back under the same keys.
     */
    public static HoursRankFragment newInstance(long anchorId, int defaultType) {
        HoursRankFragment instance = new HoursRankFragment();
        Bundle args = new Bundle();
        args.putLong("anchor_id", anchorId);
        args.putInt("default_type", defaultType);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            anchorId = args.getLong("anchor_id", -1L);
            defaultType = args.getInt("default_type", 2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout attributes of the root element are not applied
        // here.
        return inflater.inflate(R.layout.fragment_hours_rank_root, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleLabel = view.findViewById(R.id.hours_rank_title_tv);
        currentLabel = view.findViewById(R.id.hour_rank_current_tv);
        currentLabel.setOnClickListener(this);
        timeLabel = view.findViewById(R.id.hour_rank_time_tv);

        ruleContent = view.findViewById(R.id.hour_rank_rule_content_root);

        try {
            TextView ruleTv = view.findViewById(R.id.hour_rank_rule_tv);
            // The rules text is a format resource filled with two values, both "10". A failure in
            // lookup or formatting is logged and leaves the layout's own text.
            ruleTv.setText(getString(R.string.hourtop_rules, "10", "10"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        contentRoot = view.findViewById(R.id.hour_rank_content_root);

        view.findViewById(R.id.hour_rank_refresh).setOnClickListener(this);
        ruleIcon = view.findViewById(R.id.hour_rank_rule);
        ruleIcon.setOnClickListener(this);

        magicIndicator = view.findViewById(R.id.hour_rank_indicator);
        viewPager = view.findViewById(R.id.hour_rank_vp);

        // applyTexts needs the labels found above. setupIndicator reads the page count and titles
        // from pagerAdapter, so it must follow setupViewPager.
        applyTexts();

        setupViewPager();
        setupIndicator();

        // A tap on the sheet's root that no child consumes closes the rules panel.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRuleVisible(false);
            }
        });
    }

    /**
     * Only non-empty overrides replace the layout texts. The switch label starts with the
     * previous-hour text because it names the hour a tap switches to, as switchRankTime keeps
     * doing.
     */
    private void applyTexts() {
        if (!TextUtils.isEmpty(title)) {
            titleLabel.setText(title);
        }

        if (!TextUtils.isEmpty(lastHourText)) {
            currentLabel.setText(lastHourText);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending tick so countdownTask stops posting against this fragment's views.
        stopCountdown();
    }

    private void setupViewPager() {
        // Page 0's background is painted up front because the page listener only fires on later
        // selections.
        updateBackground(0);
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());

        // Page 0 holds list type 2 and page 1 list type 1. updateBackground, the trace event and
        // defaultType all rely on this order.
        hotList = HoursRankListFragment.newInstance(2, anchorId);
        hopefulList = HoursRankListFragment.newInstance(1, anchorId);
        pagerAdapter.addFragment(hotList, TextUtils.isEmpty(hotTabTitle) ? getString(R.string.hourtop_hot) : hotTabTitle);
        pagerAdapter.addFragment(hopefulList, TextUtils.isEmpty(hopefulTabTitle) ? getString(R.string.hourtop_hopeful) : hopefulTabTitle);

        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateBackground(position);

                try {
                    // Only a ViewPagerBottomSheetBehavior is told to refresh its nested scrolling
                    // child for the new page; any other behavior is left as it is.
                    if (getBehavior() != null) {
                        if (getBehavior() instanceof ViewPagerBottomSheetBehavior) {
                            ViewPagerBottomSheetBehavior viewPagerBehavior =
                                    (ViewPagerBottomSheetBehavior) getBehavior();
                            viewPagerBehavior.refreshNestedScrollingChild();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Logs the tab change with "star" for page 0 and "new" for any other page.
                TraceUtils.traceCustomEvent("hour_rank_tab", RtmHandler.getHostId(), RtmHandler.getHostId(),
                        "", "", 0, position == 0 ? "star" : "new");
            }
        });

        // Selecting page 1 waits for the first layout pass and skips the animation. The listener
        // removes itself so later layouts do not reset the page.
        if (defaultType == 1) {
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    viewPager.setCurrentItem(1, false);
                }
            });
        }
    }

    private void updateBackground(int position) {
        // Without a view nothing is painted. Position 0 gets one gradient and every other position
        // the other.
        if (getView() == null) {
            return;
        }

        if (position == 0) {
            getView().setBackground(getResources().getDrawable(R.drawable.bg_corner_top_8dp_ff5a5b_to_ff6c99));
        } else {
            getView().setBackground(getResources().getDrawable(R.drawable.bg_corner_top_8dp_bb77fb_to_8466f3));
        }
    }

    private void setupIndicator() {
        final CommonNavigator navigator = new CommonNavigator(getContext());
        // Adjust mode spreads the tab titles evenly across the indicator's width.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);
                pagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                pagerTitleView.setNormalColor(getResources().getColor(R.color.white_60));
                pagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                pagerTitleView.setText(pagerAdapter.getPageTitle(position));
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });

                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.white));
                // The line is 2 dp high with a corner radius of twice that. Its width is fixed at
                // 28 dp because MODE_EXACTLY uses the set width instead of the title's.
                int linePx = ScreenUtils.dpToPx(getContext(), 2);
                indicator.setRoundRadius(linePx * 2);
                indicator.setLineHeight(linePx);
                indicator.setLineWidth(ScreenUtils.dpToPx(getContext(), 28));

                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding forwards the pager's scrolling and selection to the indicator, so the line
        // follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected void onBehaviorCreated(BottomSheetBehavior<View> behavior) {
        // The peek height is 66% of the screen's long side, e.g. 1920 px gives 1267 px, and the
        // root view is given the same height. If the view or its layout params are missing, the
        // exception is logged after the peek height was already set.
        behavior.setHideable(true);

        try {
            float heightRatio = 0.66f;
            int screenHeight = ScreenUtils.getScreenLongSide();
            int peekHeight = (int) (screenHeight * heightRatio);

            behavior.setPeekHeight(peekHeight);
            ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
            layoutParams.height = behavior.getPeekHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every handled tap except the rules icon also closes the rules panel.
        switch (v.getId()) {
            case R.id.hour_rank_current_tv:
                switchRankTime();
                setRuleVisible(false);
                break;
            case R.id.hour_rank_rule:
                toggleRule();
                break;
            case R.id.hour_rank_refresh: {
                // Spins the refresh icon one full turn back to front, then reloads only the
                // visible page.
                DynamicAnimUtils.startAnimations(DynamicAnimUtils.createRotationSpring(v, 0.75f, 200f, 0, -360));
                refreshCurrentList();
                setRuleVisible(false);
                break;
            }
        }
    }

    // rank time 0 is the running hour, -1 the previous one
    private void switchRankTime() {
        // Flips the visible page between rank times, then gives every other page the same value so
        // swiping keeps the same hour. Any value other than 0 counts as the previous hour. Going
        // to -1 hides the countdown, the header names the previous hour and the switch label
        // offers the running hour; the way back reverses all three.
        HoursRankListFragment currentRankList = getCurrentRankList();

        if (null != currentRankList) {
            int currentRankTime = currentRankList.getRankTime();
            int targetRankTime;

            if (currentRankTime == 0) {
                targetRankTime = -1;
                timeLabel.setVisibility(View.GONE);
                currentLabel.setText(getCurrentHourLabel());
                titleLabel.setText(getLastHourLabel());
            } else {
                targetRankTime = 0;
                timeLabel.setVisibility(View.VISIBLE);
                currentLabel.setText(getLastHourLabel());
                titleLabel.setText(getCurrentHourLabel());
            }

            currentRankList.setRankTime(targetRankTime);
            applyRankTimeToOthers(targetRankTime);
        }
    }

    /**
     * Skips the visible page because switchRankTime has already set it. An exception on one page
     * is logged and ends the loop for the remaining pages.
     */
    private void applyRankTimeToOthers(int rankTime) {
        try {
            int totalSize = pagerAdapter.getCount();
            int currentIndex = viewPager.getCurrentItem();

            for (int i = 0; i < totalSize; i++) {
                if (i != currentIndex) {
                    HoursRankListFragment item = (HoursRankListFragment) pagerAdapter.getItem(i);
                    item.setRankTime(rankTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both labels fall back to string resources when setTitles gave no text.
     */
    private String getLastHourLabel() {
        return TextUtils.isEmpty(lastHourText) ? getString(R.string.hourtop_lasthour) : lastHourText;
    }

    private String getCurrentHourLabel() {
        return TextUtils.isEmpty(currentHourText) ? getString(R.string.hourtop) : currentHourText;
    }

    private void refreshCurrentList() {
        HoursRankListFragment currentRankList = getCurrentRankList();

        if (null != currentRankList) {
            currentRankList.loadRankList();
        }
    }

    /**
     * Reloads every page except the visible one; a failure stops the loop as in
     * applyRankTimeToOthers.
     */
    private void refreshOtherLists() {
        try {
            int totalSize = pagerAdapter.getCount();
            int currentIndex = viewPager.getCurrentItem();

            for (int i = 0; i < totalSize; i++) {
                if (i != currentIndex) {
                    HoursRankListFragment item = (HoursRankListFragment) pagerAdapter.getItem(i);
                    item.loadRankList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of throwing when the pager or adapter is not ready or the item is not a
     * HoursRankListFragment; every caller checks for null.
     */
    private HoursRankListFragment getCurrentRankList() {
        try {
            int pos = viewPager.getCurrentItem();
            HoursRankListFragment fragment = (HoursRankListFragment) pagerAdapter.getItem(pos);

            return fragment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void toggleRule() {
        // INVISIBLE counts as hidden too, so any state other than VISIBLE opens the panel.
        int visibility = ruleContent.getVisibility();
        boolean show = visibility == View.GONE || visibility == View.INVISIBLE;

        setRuleVisible(show);
    }

    private void setRuleVisible(boolean visible) {
        // The content root becomes INVISIBLE rather than GONE, so it keeps its space in the layout
        // while the rules are shown. The icon drawable swaps with each state.
        ruleContent.setVisibility(visible ? View.VISIBLE : View.GONE);
        contentRoot.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        ruleIcon.setImageResource(visible ? R.drawable.live_pop_ic_back_white : R.drawable.live_pop_ic_rule_white);
    }

    @Override
    protected boolean isFullscreen() {
        return false;
    }

    @Override
    protected void onUserCancel() {
    }

    @Override
    public void onAdjustTimer(long millis) {
        // Replaces the remaining time and shows it at once, then restarts the tick chain. The
        // label is made visible only when the running hour is on screen or no page can be found. A
        // value of 0 or less still restarts the chain, and its first tick finishes at once.
        countdownMillis = millis;
        updateTimeText();

        if (millis > 0) {
            HoursRankListFragment currentRankList = getCurrentRankList();

            if (null == currentRankList || currentRankList.getRankTime() == 0) {
                timeLabel.setVisibility(View.VISIBLE);
            }
        }

        startCountdown();
    }

    private void updateTimeText() {
        // The count is treated as an offset from the epoch, so the UTC formatter prints elapsed
        // minutes and seconds.
        Date currentTimeDay = new Date(countdownMillis);
        String timeString = timeFormat.format(currentTimeDay);
        timeLabel.setText(timeString);
    }

    /**
     * Drops a pending tick before posting, so repeated onAdjustTimer calls never run two chains.
     * The first tick comes 500 ms after the value was already shown.
     */
    private void startCountdown() {
        if (timeLabel != null) {
            timeLabel.removeCallbacks(countdownTask);
            timeLabel.postDelayed(countdownTask, TICK_INTERVAL_MS);
        }
    }

    private void stopCountdown() {
        if (timeLabel != null) {
            timeLabel.removeCallbacks(countdownTask);
        }
    }

    /**
     * Reloads every page only while the running hour is shown; when the count ends on the previous
     * hour, nothing reloads.
     */
    private void onCountdownFinished() {
        HoursRankListFragment currentRankList = getCurrentRankList();

        if (null != currentRankList && currentRankList.getRankTime() == 0) {
            refreshCurrentList();
            refreshOtherLists();
        }
    }

    public Fragment getFragment() {
        return null;
    }

    /**
     * Stores the id for pages built later and passes it to pages that already exist. Before
     * setupViewPager both page fields are null, so only the stored value changes.
     */
    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;

        if (hotList != null) {
            hotList.setAnchorId(anchorId);
        }

        if (hopefulList != null) {
            hopefulList.setAnchorId(anchorId);
        }
    }

    /**
     * Only takes effect if called before setupViewPager, which picks the starting page once.
     */
    public void setDefaultType(int type) {
        this.defaultType = type;
    }

    /**
     * Only stores the texts. The header and tab titles pick them up when the view is built, and
     * the hour labels also on later switches.
     */
    public void setTitles(String title, String lastHour, String currentHour,
                          String hotTitle, String hopefulTitle) {
        this.title = title;
        this.lastHourText = lastHour;
        this.currentHourText = currentHour;
        this.hotTabTitle = hotTitle;
        this.hopefulTabTitle = hopefulTitle;
    }
}
