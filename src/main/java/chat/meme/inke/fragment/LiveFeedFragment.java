/*
 * Hosts the home feed as a swipeable row of tabs. It builds a list of AutoRefreshFragment pages
 * (hot, latest, nearby, and a chat-room page when the GroupChatRoom switch is open), hands that
 * list to a TabFragmentAdapter and links the ViewPager to the tab indicator. The same fragments
 * list is read by currentFragment, onActivityResult and the page listener. applyTabChange changes
 * it in place when EventBus events turn the chat-room or radio tab on or off, and events arrive
 * only between onResume and onPause. On each page change the fragment re-expands the app bar,
 * shows the bottom bar, moves loop refreshing to the new page and sends tracing events.
 */
package chat.meme.inke.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LoginActivity;
import chat.meme.inke.activity.SearchActivity;
import chat.meme.inke.adapter.TabFragmentAdapter;
import chat.meme.inke.event.Events;
import chat.meme.inke.home.nearby.NearbyIndexFragment;
import chat.meme.inke.manager.ServerControlManager;
import chat.meme.inke.radio.home.HomeRadioFragment;
import chat.meme.inke.radio.home.HomeTab;
import chat.meme.inke.ranks.view.GiftChartActivity;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.behavior.BottomNavigationBehavior;
import chat.meme.inke.view.behavior.IBottomNavBar;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveFeedFragment extends ShowHideFragment {

    @BindView(R.id.live_cast_viewpager)
    ViewPager viewPager;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.magic_indicator)
    MeMeMagicIndicator magicIndicator;
    /**
     * Dark overlay added over the title bar for new users. It stays null unless showNewUserGuide
     * ran, which is why onNewerGuideDismiss checks it before hiding it.
     */
    private FrameLayout guideMask;

    private TabFragmentAdapter pagerAdapter;
    /**
     * Same list object that createFragments hands to the adapter. Its indexes are used directly as
     * ViewPager positions, so it must stay in step with the adapter's pages.
     */
    private List<AutoRefreshFragment> fragments;
    /**
     * Attached to helperView in onCreateView. The page listener switches its hide-on-scroll mode
     * and reads its nav bar.
     */
    private MainBottomBarScrollBehavior bottomBarBehavior;
    @BindView(R.id.help_view_main_bottom_nav_bar)
    View helperView;

    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.gift_chart)
    ImageView giftChartButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.view_live_feed, container, false);
        ButterKnife.bind(this, view);
        // The guide mask goes into titleLayout, so this has to come after the ButterKnife binding
        // on the line above.
        if (LoginSession.isNewUser()) {
            showNewUserGuide();
        }
        // The helper view's layout params must come from a CoordinatorLayout parent, or this cast
        // fails. The behavior attached to them drives the host's bottom nav bar.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) helperView.getLayoutParams();
        bottomBarBehavior = new MainBottomBarScrollBehavior();
        // When the host activity does not implement IBottomNavBar, navBar stays null and the
        // behavior's isScrollable always returns false.
        if (getActivity() instanceof IBottomNavBar) {
            IBottomNavBar hostActivity = (IBottomNavBar) getActivity();
            bottomBarBehavior.setNavBar(hostActivity);
        }
        lp.setBehavior(bottomBarBehavior);
        return view;
    }
    /**
     * Splits the spare width of the tab strip evenly around the titles. All titles are measured
     * together at 16dp, then the screen's short side minus 88dp minus that width is divided by two
     * gaps per tab. Example: short side 1080px, 88dp = 264px at density 3, titles 600px and 4 tabs
     * give (1080 - 264 - 600) / 8 = 27px on each side. A null or empty list returns 1, so the
     * division never sees zero.
     */
    private int calcTabPadding(List<AutoRefreshFragment> fragments) {
        if (fragments == null || fragments.isEmpty()) {
            return 1;
        }
        // 计算title的文字平均分布
        StringBuffer sb = new StringBuffer();
        for (AutoRefreshFragment f : fragments) {
            sb.append(f.getTitle());
        }
        Paint p = new Paint();
        p.setTextSize(ScreenUtils.dpToPxWithAppContext(16));
        int total = (int) p.measureText(sb.toString());
        int padding = (ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPxWithAppContext(88) - total) /
                (2 * fragments.size());
        return padding;
    }
    /**
     * createFragments must run first, because it fills the fragments field that calcTabPadding
     * measures a few lines below. The offscreen limit of 3 keeps up to three pages on each side of
     * the current one alive.
     */
    public void setupViewPager() {
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), createFragments());
        magicIndicator.setupWithViewPager(viewPager);
        magicIndicator.setCommonNavigatorAdjustMode(false);
        magicIndicator.setNeedSetTitlePadding(true, calcTabPadding(fragments));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(3);
    }
    /**
     * Does nothing until setupViewPager has set the adapter. Otherwise it edits the list,
     * recomputes tab padding for the new set of titles and tells the adapter its pages changed.
     */
    public void onTabConfigChanged(HomeTab tab) {
        if (pagerAdapter == null || viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        applyTabChange(tab);
        magicIndicator.setNeedSetTitlePadding(true, calcTabPadding(fragments));
        pagerAdapter.notifyDataSetChanged();
    }
    public void applyTabChange(HomeTab tab) {
        if (tab == null) {
            return;
        }
        try {
            // A selected tab is inserted at its own index. An index past the end of the list
            // throws IndexOutOfBoundsException, which the catch below swallows, so the tabs stay
            // as they were.
            if (tab.selected) {
                fragments.add(tab.index, tab.fragment);
            } else {
                // Removal goes by type: RADIO drops the first HomeRadioFragment, CHART the first
                // ChatFeedFragment, and any other name matches nothing. Each branch breaks right
                // after remove, so the for-each iterator is never advanced over the changed list.
                for (AutoRefreshFragment f : fragments) {
                    if ("RADIO".equals(tab.name)) {
                        if (f instanceof HomeRadioFragment) {
                            fragments.remove(f);
                            break;
                        }
                    } else if ("CHART".equals(tab.name)) {
                        if (f instanceof ChatFeedFragment) {
                            fragments.remove(f);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewPager();
        viewPager.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {

                    // Page selected before this one, or -1 until the first selection. It is used
                    // to stop the old page's loop refresh.
                    private int lastPosition = -1;

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        //滑动页面时避免底部标题栏一起被移动
                        appBarLayout.setExpanded(true, true);
                        // navBar is null when the host activity is not an IBottomNavBar, so the
                        // bar is re-shown only when one exists.
                        if (bottomBarBehavior.navBar != null)
                            bottomBarBehavior.setHidden(bottomBarBehavior.navBar.getNavBar(), false);
                        // The nearby page pins the title bar (no scroll flags) and keeps the
                        // bottom bar shown while its content scrolls. Every other page lets both
                        // hide on scroll, with the title coming back on any upward scroll and
                        // snapping fully open or shut.
                        if (pagerAdapter != null && (pagerAdapter.getItem(position) instanceof NearbyIndexFragment)) {
                            ((AppBarLayout.LayoutParams)titleLayout.getLayoutParams()).setScrollFlags(0);
                            bottomBarBehavior.setHideOnScroll(false);
                        } else {
                            ((AppBarLayout.LayoutParams)titleLayout.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS |
                                    AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                            bottomBarBehavior.setHideOnScroll(true);
                        }
                        refresh();

                        // The bounds check covers the first selection (-1) and a tab removal that
                        // left the stored index past the end of the list.
                        if (lastPosition >= 0 && lastPosition < fragments.size())
                            fragments.get(lastPosition).stopLoopRefresh();

                        fragments.get(position).startLoopRefresh();

                        lastPosition = position;

                        // Tracing depends only on position. Position 0 also sends guests to the
                        // login chooser, 1 has its own events, and any later page is traced as
                        // voice when it is a HomeRadioFragment and as hot otherwise.
                        if (0 == position) {
                            if (LoginSession.isGuest()) {
                                LoginActivity.startLoginChooser(getActivity(), "follow");
                            }
                            TraceUtils.traceCustomEvent("show_follower_tab", 0, 0, "", "", 0, "");
                            TraceUtils.traceCustomEvent("app_click", 0, 0, "follow", "", 0, "follow");
                        } else if (1 == position) {
                            TraceUtils.traceCustomEvent("show_latest_tab", 0, 0, "", "", 0, "");
                            TraceUtils.traceCustomEvent("app_click", 0, 0, "new", "", 0, "new");
                        } else {
                            if (fragments.get(position) instanceof HomeRadioFragment) {
                                TraceUtils.traceCustomEvent("app_click", 0, 0, "voice", "", 0, "");
                            } else {
                                TraceUtils.traceCustomEvent("app_click", 0, 0, "hot", "", 0, "hot");
                            }
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                }
        );
        showGiftChartButton();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @OnClick(R.id.search_button)
    public void onSearchButtonClicked(View view) {
        // The click is traced even when the fragment is detached; the show event is sent only
        // after SearchActivity is started.
        TraceUtils.traceCustomEvent("app_click", 0, 0, "search", "", 0, "search");
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, SearchActivity.class));
            TraceUtils.traceCustomEvent("show_user_search", 0, 0, "", "", 0, "");
        }
    }

    @OnClick(R.id.gift_chart)
    public void onGiftChartClicked() {
        TraceUtils.traceCustomEvent("app_click", 0, 0, "leaderboard", "", 0, "leaderboard");
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, GiftChartActivity.class));
        }
    }

    /**
     * Delegates to the page at the pager's current position. setupViewPager must have run first,
     * since both viewPager and fragments are dereferenced.
     */
    public void refresh() {
       currentFragment().refresh();
    }

    @Override
    public void releaseContent() {
        super.releaseContent();
        currentFragment().releaseContent();
    }

    /**
     * Maps the pager position straight into fragments, so it relies on the list and the adapter
     * holding the same pages in the same order.
     */
    private AutoRefreshFragment currentFragment() {
        int position = viewPager.getCurrentItem();
        return fragments.get(position);
    }

    /**
     * Needs an attached activity for the string lookups. The chat-room page is added last and only
     * while the GroupChatRoom control is open; onControlFetchedEvent later adds or removes it when
     * that switch changes.
     */
    private List<AutoRefreshFragment> createFragments() {
        Activity activity = getActivity();
        fragments = new ArrayList<>();
        fragments.add(HotFeedFragment.newInstance(activity.getString(R.string.hot)));
        fragments.add(LatestFeedFragment.newInstance(activity.getString(R.string.latest)));
        fragments.add(NearbyIndexFragment.newInstance(activity.getString(R.string.near_tab)));
        if (ServerControlManager.getInstance().isControlOpen("GroupChatRoom"))
            fragments.add(ChatFeedFragment.newChatFeedInstance(activity.getString(R.string.chatroom_homepage)));
        return fragments;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Logger2.d("LiveFeed onAttachFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // EventBus throws if this object is already registered; the catch logs that instead of
            // letting onResume crash.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            Logger2.e(e);
        }
        // A switch list fetched while this tab was not registered (MainActivity.onResume asks for it
        // just before) sent its event to no one; the tabs follow the switches as they are now.
        onControlFetchedEvent(null);
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger2.d("LiveFeed setUserVisibleHint : %b", isVisibleToUser);
    }

    /**
     * 这个地方考虑到ViewPage一直使用了FragmentAdapter，造成使用 startActivityForResult启动Activity之后，接收不到回调的onActivityResult<br/>
     * 如果viewPager是FragmentAdapter就需要进行把回调转移到它管理的Fragment下
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result only to the page at the current position. When that position is out
        // of range, super is not called either.
        if (viewPager == null || fragments == null || fragments.isEmpty()) {
            return;
        }
        int pos = viewPager.getCurrentItem();
        if (pos >= 0 && pos < fragments.size()) {
            fragments.get(pos).onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 显示引导层
    public void showNewUserGuide() {
        // mask
        guideMask = new FrameLayout(getContext());
        // The mask fills titleLayout through the four ALIGN_PARENT rules and stays until a
        // ModeEvent hides it.
        guideMask.setBackgroundColor(getResources().getColor(R.color.black_80));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        guideMask.setLayoutParams(lp);
        titleLayout.addView(guideMask);
    }

    //  拉去控制台开关列表的事件， 推动UI变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControlFetchedEvent(ServerControlManager.ControlChangedEvent event) {
        // The event argument is never read, which is why onResume can pass null. Before
        // setupViewPager there is no adapter to change.
        if (pagerAdapter == null) {
            return;
        }
        try {
            boolean isChatControlOpen = ServerControlManager.getInstance().isControlOpen("GroupChatRoom");
            // Compares the adapter's current state with the switch. A missing chat page is
            // appended at the current page count and an unwanted one is removed; when both already
            // agree nothing happens, so repeated events change nothing.
            if (!pagerAdapter.hasChannelFragment() && isChatControlOpen) {
                // 开关从无到有，添加Fragment
                onTabConfigChanged(new HomeTab("CHART", true, ChatFeedFragment.newChatFeedInstance(StreamingApplication.getContext().getString(R.string.chatroom_homepage)), pagerAdapter.getCount()));
            } else if (pagerAdapter.hasChannelFragment() && !isChatControlOpen) {
                // 开关从有到无， 去除Fragment
                onTabConfigChanged(new HomeTab("CHART", false, null, 0));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControlRadioEvent(Events.BoolFlagEvent event) {
        if (pagerAdapter == null) {
            return;
        }
        try {
            // Radio is inserted at position 2, right after the latest tab. It is not removed while
            // it is the page on screen, so a disable event that arrives then leaves the tab in
            // place.
            if (event.enabled) {
                if (!pagerAdapter.hasRadioFragment()) {
                    onTabConfigChanged(new HomeTab("RADIO", true, HomeRadioFragment.newInstance(StreamingApplication.getContext().getString(R.string.radio_voice)), 2));
                }
            } else {
                if (!(pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof HomeRadioFragment) &&
                        pagerAdapter.hasRadioFragment()) {
                    onTabConfigChanged(new HomeTab("RADIO", false, null, 0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 关闭新手引导模式
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewerGuideDismiss(Events.ModeEvent event) {
        if (guideMask != null)
            guideMask.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftChartsReady(Events.GiftChartsReadyEvent event) {
        showGiftChartButton();
    }

    /**
     * Runs once the view is created and again on each GiftChartsReadyEvent.
     */
    private void showGiftChartButton() {
        giftChartButton.setVisibility(View.VISIBLE);
        giftChartButton.setImageResource(R.drawable.nav_icon_location);
    }

    /**
     * Links the helper view's scroll behavior to the host's bottom nav bar. It is an inner
     * (non-static) class, so the outer fragment can read navBar directly.
     */
    public class MainBottomBarScrollBehavior extends BottomNavigationBehavior {

        private IBottomNavBar navBar;

        public MainBottomBarScrollBehavior() {
        }

        public MainBottomBarScrollBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setNavBar(IBottomNavBar navBar) {
            this.navBar = navBar;
        }

        @Override
        protected boolean isScrollable(View directTargetView, int dy) {
            if (navBar == null)
                return false;
            return super.isScrollable(navBar.getNavBar(), dy);
        }
    }
}
