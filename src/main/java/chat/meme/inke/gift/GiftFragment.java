/*
 * Shows the gift panel as a row of swipeable gift tabs plus a separate bag view, and switches
 * between the two. onViewCreated reads the arguments and copies the tab list from GiftHandler, or
 * falls back to region defaults. It then builds the title navigator and a pager of GiftTabFragment
 * pages, inserts the vote tab from VoteManager if it is missing, and registers on EventBus. Bag
 * mode lives in the activity-scoped GiftViewModel, so title views and pager rebuilds read it from
 * there. Gift-load and activity events rebuild the tabs, and selectGift and selectTabByTitle move
 * the pager, keeping unfound titles in pendingTabTitle.
 */
package chat.meme.inke.gift;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.GiftResp.GiftInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.operate_activity.vote.VoteManager;
import chat.meme.inke.utils.logagent.LogEvent;
import chat.meme.inke.view.indicator.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.log.Logger2;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Tabs in display order; an index here is both the pager position and the navigator title
     * index. It is always a fresh copy, so inserting the vote tab or removing local tabs leaves
     * GiftHandler's list untouched.
     */
    private List<GiftInfo> tabList;

    @BindView(R.id.gift_tab_bag)
    View                   bagGiftContainer;

    @BindView(R.id.gift_tab_viewpager)
    ViewPager              giftPager;

    @BindView(R.id.gift_tab_title)
    MagicIndicator         magicIndicator;

    @BindView(R.id.gift_bag)
    ImageView              bagGiftView;

    @BindView(R.id.gift_bag_hot_view)
    ImageView              bagGiftHotPointView;

    private GiftTabPagerAdapter pagerAdapter;  //送礼物的adapter

    private GiftViewModel   viewModel;
    /**
     * Maps a tab's GiftInfo id to its position. It is filled only by getTabTitleAt while the
     * navigator builds title views, so it is null until the first title is built.
     */
    private SparseArray<Integer> idToPosition;
    private CommonNavigator     navigator;  //导航，切换item

    private boolean              isPortrait;
    /**
     * Remembers the requested red-dot state so a call made before the views are bound is applied
     * in onViewCreated.
     */
    private boolean              hotPointVisible  = false;

    /**
     * Created on the first bag click and reused on later clicks, which only refresh it.
     */
    private GiftTabFragment      bagTabFragment;
    /**
     * Title asked for by selectTabByTitle before a matching tab existed; applyPendingTab compares
     * it with the vote tab's title and then clears it.
     */
    private String               pendingTabTitle; //新tab 时，选中的tab
    private String               countryCode;
    private int                  roomType;
    /**
     * Position last chosen by selectGift, restored by onRoomGiftInit after the pages are rebuilt.
     */
    private int                  currentTabIndex;

    public static GiftFragment newInstance(boolean isPortrait, String countryCode, int roomType) {
        GiftFragment giftFragment = new GiftFragment();
        Bundle bundle = new Bundle();
        // These arguments are read back in onViewCreated, so they survive the fragment being
        // recreated.
        bundle.putBoolean("isPortrait", isPortrait);
        bundle.putInt("roomType", roomType);
        bundle.putString("countryCode", countryCode);
        giftFragment.setArguments(bundle);
        return giftFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gift_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            isPortrait = getArguments().getBoolean("isPortrait");
            roomType = getArguments().getInt("roomType");
            countryCode = getArguments().getString("countryCode");
        }
        viewModel = ViewModelProviders.of(getActivity()).get(GiftViewModel.class);  //view model 是关于 背包是否打开的
        // Loaded tabs take precedence; only when GiftHandler has none are the default tabs for
        // countryCode and roomType used.
        if(!GiftHandler.getInstance().getGiftTabs().isEmpty()){
            tabList = new ArrayList<>(GiftHandler.getInstance().getGiftTabs());
        } else {
            tabList = new ArrayList<>(GiftHandler.getInstance().getGiftTabsForRegion(countryCode,roomType));  //创建了tab
        }

        // Must run before applyPendingTab, which may call setupNavigatorAdapter and setupPager and
        // needs navigator to exist.
        setupIndicator();

        applyPendingTab();

        // Applies a hot-point state requested before the views were bound.
        setHotPointVisible(hotPointVisible);

        // EventBus rejects registering the same subscriber twice, and onViewCreated can run again
        // for a new view while onDestroy unregisters only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setupIndicator() { //设置礼物顶部的滑动指示
        navigator = new CommonNavigator(getContext());
        navigator.setScrollPivotX(0.8F);
        magicIndicator.setNavigator(navigator);
        // Forwards pager scroll and selection to the indicator so titles and the line follow
        // swipes.
        ViewPagerHelper.bind(magicIndicator, giftPager);
        setupNavigatorAdapter();

        // The pager is set up after the navigator adapter because setupPager may call onBagClick,
        // which calls navigator.getAdapter().
        setupPager();
    }

    private void setupNavigatorAdapter() {
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count follows tabList, so after tabList is replaced a notifyDataSetChanged
                // is enough to rebuild the titles.
                return tabList == null ? 0 : tabList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context,final int position) {
                final ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context) {
                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        super.onEnter(index, totalCount, enterPercent, leftToRight);
                        // Clears the force-normal flag set at creation in bag mode, so the title
                        // goes back to transition styling once the pager moves.
                        setForceNormal(false);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        super.onLeave(index, totalCount, leavePercent, leftToRight);
                        setForceNormal(false);
                    }
                };
                // getTabTitleAt also records this tab's id-to-position mapping used by selectGift.
                titleView.setText(getTabTitleAt(position)); //为每个tab 填充数据
                titleView.setTextSize(13F);
                titleView.setMinScale(0.9F);
                titleView.setNormalColor(Color.parseColor("#80ffffff"));
                titleView.setSelectedColor(Color.parseColor("#ff1e76"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Applies the selected look at once, moves to the tab, resets that tab's
                        // inner pager to its first page, leaves bag mode and closes the bubble.
                        titleView.setForceNormal(false);
                        titleView.applySelectedStyle();
                        giftPager.setCurrentItem(position);
                        GiftTabFragment tabFragment = (GiftTabFragment) pagerAdapter.getItem(position); //获取当前tab 的 fragment
                        if (tabFragment != null) {
                            tabFragment.setCurrentItem(0);
                        }
                        setBagMode(false);
                        GiftPanel.getDefault().toggleBubble(false, null, null);
                    }
                });

                // In bag mode the pager is hidden, so every title is drawn unselected.
                titleView.setForceNormal(viewModel.isBagMode());
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6F));
                indicator.setYOffset(UIUtil.dip2px(context, 39.0D));
                indicator.setLineHeight(UIUtil.dip2px(context, 1.0D));
                indicator.setColors(Color.parseColor("#f57c00"));
                return indicator;
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // getItem returns the stored page instance, so the call reaches the fragment that is on
        // screen.
        GiftTabFragment tabFragment = (GiftTabFragment) pagerAdapter.getItem(position);

        // Passes the tab's own inner page so the tab can refresh for it, then broadcasts
        // GiftPageChangedEvent.
        if (tabFragment != null) tabFragment.onPageSelected(tabFragment.giftPager.getCurrentItem());

        EventBus.getDefault().post(new Events.GiftPageChangedEvent());
    }

    private void setupPager() {  //关于礼物的adatperViewPager
        // A new adapter each time; removing the listener before adding it keeps this fragment
        // registered once when setupPager runs again.
        pagerAdapter = new GiftTabPagerAdapter(getChildFragmentManager(), buildTabFragments()); //构建list<tabfragment>
        giftPager.removeOnPageChangeListener(this);
        giftPager.addOnPageChangeListener(this);
        giftPager.setAdapter(pagerAdapter);
        // The limit equals the tab count so every tab page stays alive; ViewPager raises a value
        // of 0 to its minimum of 1.
        giftPager.setOffscreenPageLimit(tabList == null ? 0 : tabList.size());

        // Restores bag mode from the shared view model, so a rebuild keeps the bag open if it was
        // open.
        if (viewModel.isBagMode()) {
            onBagClick();
        } else {
            setBagMode(false);
        }
    }

    private List<Fragment> buildTabFragments() {  //为礼物list<tabfragment>
        List<Fragment> fragments = new ArrayList<>();
        // Builds one page per tab, following tabList order.
        for (int i = 0; i < tabList.size(); i++) {
            GiftTabFragment fragment = GiftTabFragment.newInstance(tabList.get(i).getGiftsInfo(), isPortrait, false);
            if (fragment != null) {
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    @OnClick(R.id.gift_bag)
    void onBagClick() { //点击背包
        // Returns when the fragment is not attached to a context.
        if (getContext() == null) return;
        Logger2.d("test -> Gift getBagGiftsInfo()=" + GiftHandler.getInstance().getBagGifts().size());
        // Bag mode is stored before the titles are refreshed below, so getTitleView sees it and
        // draws every title unselected.
        setBagMode(true);  //设置了tab 和 gift right corner
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (bagTabFragment == null) {
            // Takes the bag gifts present now; later clicks reuse this instance and rely on
            // refreshPager for new data.
            bagTabFragment = GiftTabFragment.newInstance(GiftHandler.getInstance().getBagGifts(), isPortrait, true);
        }
        if (ft != null) {
            ft.replace(R.id.gift_tab_bag, bagTabFragment).commit();  //设置tab 显示内容
        }
        navigator.getAdapter().notifyDataSetChanged();
        bagTabFragment.refreshPager();  //刷新礼物的显示
        // Hides the red dot and notifies subscribers that there is no new bag gift and that the
        // page changed, closes the bubble and saves the bag gifts through GiftHandler.
        setHotPointVisible(false);
        EventBus.getDefault().post(new Events.NewBagGiftEvent(false));  //被观察，关于指示背包
        EventBus.getDefault().post(new Events.GiftPageChangedEvent());
        GiftPanel.getDefault().toggleBubble(false, null, null);
        GiftHandler.getInstance().saveBagGiftsToDb();
    }

    private void setBagMode(boolean bagMode) {   //设置了tab 和 gift right corner
        // Stored first, so title views built afterwards read the new mode; pager and bag container
        // are always shown one at a time.
        viewModel.setBagMode(bagMode);
        bagGiftContainer.setVisibility(bagMode ? View.VISIBLE : View.GONE);
        giftPager.setVisibility(bagMode ? View.GONE : View.VISIBLE);
        bagGiftView.setSelected(bagMode);
        GiftPanel.getDefault().onGiftDataLoaded();
    }

    public void reloadGiftData() {
        // Logs which source supplied the tabs and how many there are.
        LogEvent logEvent = LogEvent.forTag("GiftFragment");
        logEvent.addTag("fetchGiftData","success");
        viewModel.reset();
        // Same source preference as onViewCreated: loaded tabs first, region defaults when there
        // are none.
        if(!GiftHandler.getInstance().getGiftTabs().isEmpty()){
            tabList = new ArrayList<>(GiftHandler.getInstance().getGiftTabs());
            logEvent.addTag("from","Gift pool");
            logEvent.addTag("tabList.size",tabList.size());
        }
        else{
            tabList = new ArrayList<>(GiftHandler.getInstance().getGiftTabsForRegion(countryCode,roomType));
            logEvent.addTag("from","Default pool");
            logEvent.addTag("tabList.size",tabList.size());
        }
        logEvent.send();
        // Runs before refreshTabFragments so an inserted vote tab is already in tabList when the
        // pages are rebuilt.
        applyPendingTab();
        refreshTabFragments();
        // Then clears the checked gift and disables the send button, since the old pages are gone.
        GiftHandler.getInstance().resetChecked();  //取消当前item的check 状态
        GiftPanel.getDefault().updateSendButton(false);
    }

    private void refreshTabFragments() {
        // Returns when called before setupIndicator has built these.
        if (pagerAdapter == null || navigator == null || giftPager == null) {
            return;
        }
        // Swaps in new page instances; because getItemPosition returns POSITION_NONE,
        // notifyDataSetChanged drops and recreates every page.
        pagerAdapter.setFragments(buildTabFragments());
        pagerAdapter.notifyDataSetChanged();
        navigator.getAdapter().notifyDataSetChanged();
        giftPager.setOffscreenPageLimit(tabList == null ? 0 : tabList.size());
    }

    /**
     * Returns "" when there are no tabs; otherwise position must be a valid index into tabList.
     */
    private String getTabTitleAt(int position) {
        String result = "";
        if (tabList != null && !tabList.isEmpty()) {
            if (idToPosition == null) {
                idToPosition = new SparseArray<>();
            }
            // A later put for the same id overwrites its earlier position.
            idToPosition.put(tabList.get(position).getId(), position);
            result = tabList.get(position).getTabTitle().getTitle();
        }
        return result;
    }

    /**
     * 切换到指定 id 对应的tab
     *
     * @param giftId      id
     * @param shouldCheck 是否退出背包并显示选中效果
     */
    public void selectGift(int giftId, boolean shouldCheck) {
        // Ignored until a title has been built and idToPosition exists.
        if (idToPosition == null || giftPager == null) {
            return;
        }
        try {
            // An id with no mapping selects tab 0; with {101→0, 205→2}, id 205 selects tab 2 and
            // id 999 selects tab 0.
            currentTabIndex = idToPosition.get(giftId) == null ? 0 : idToPosition.get(giftId);
            if (shouldCheck) {
                setBagMode(false);
                // With shouldCheck the bag is closed and the title is styled at once instead of
                // waiting for the page transition.
                ScaleTransitionPagerTitleView titleView = (ScaleTransitionPagerTitleView) navigator.getPagerTitleView(currentTabIndex);
                if (titleView != null) {
                    titleView.setForceNormal(false);
                    titleView.applySelectedStyle();
                }
            }
            giftPager.setCurrentItem(currentTabIndex);
        } catch (Exception e) {
        }
    }

    public void setHotPointVisible(boolean visible) {
        // Stored before the view check so a later onViewCreated can apply it.
        hotPointVisible = visible;
        if (bagGiftHotPointView == null)
            return;
        if (visible) {
            // Showing the dot while in bag mode reapplies bag mode and redraws the titles
            // unselected.
            if (viewModel != null && viewModel.isBagMode()) {
                setBagMode(true);
                navigator.getAdapter().notifyDataSetChanged();
            }
            bagGiftHotPointView.setVisibility(View.VISIBLE);
        } else {
            bagGiftHotPointView.setVisibility(View.GONE);
        }
    }

    /**
     * Being sticky, the last GiftsLoadedEvent is delivered even if it was posted before this
     * fragment registered. It is skipped while the bag is open or the fragment is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRoomGiftInit(Events.GiftsLoadedEvent event) {
        if(getContext() == null || viewModel.isBagMode()){
            return;
        }
        LogEvent.forTag("GiftFragment").addTag("onRoomGiftInit","success").send();
        reloadGiftData();
        // Returns to the tab chosen earlier by selectGift, since the pages were just rebuilt.
        giftPager.setCurrentItem(currentTabIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus does not call into a destroyed fragment, then clears
        // GiftAdapterHelper's caches.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        GiftAdapterHelper.getInstance().clearCaches();
    }

    /**
     * Keeps ready-made page instances instead of creating them in getItem, so getItem always
     * returns the stored fragment.
     */
    private class GiftTabPagerAdapter extends FragmentStatePagerAdapter {  //继承与fragmentState 不是FragmentPager

        private List<Fragment> fragments;

        public GiftTabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is reported as gone, so each notifyDataSetChanged removes and re-adds all
            // pages; setFragments relies on this.
            return POSITION_NONE;
        }
    }

    private boolean applyPendingTab() {
        // With no vote tab, any pending title is dropped and false is returned.
        GiftInfo giftInfo = VoteManager.getInstance().buildGiftInfo();
        if (giftInfo == null) {
            pendingTabTitle = null;
            return false;
        }
        final String title = giftInfo.getTabTitle().getTitle();
        // Decided before insertion: the pending title is selected only if it equals the vote tab's
        // current title.
        final boolean isPendingTab = title.equals(pendingTabTitle);
        // 在Tab列表中查找指定的Title
        boolean exist = false;
        // Tabs are matched by displayed title, and tabList must be non-null here.
        for (GiftInfo info : tabList) {
            if (info.getTabTitle().getTitle().equals(title)) {
                Logger2.tag("").w("Tab exist , skip");
                exist = true;
                break;
            }
        }
        if (!exist) {
            // Inserting at index 0 shifts every other tab right by one, so the adapter and pager
            // are rebuilt; with [Hot, Lucky] and vote tab Vote the result is [Vote, Hot, Lucky]
            // and the method returns true.
            tabList.add(0, giftInfo);
            setupNavigatorAdapter();
            setupPager();
        }
        // 如果Tab是刚才pending的，则选中它
        if (isPendingTab) {
            selectTabByTitle(pendingTabTitle);
        }
        pendingTabTitle = null;
        return !exist;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewGiftTab(Events.ActivityEvent event) {
        // Reacts only to events from this fragment's own activity.
        if (event == null || getActivity() != event.activity) {
            return;
        }
        boolean tabChanged = removeLocalGiftTabs();
        // applyPendingTab rebuilds when it inserts a tab; only when it did not, but local tabs
        // were removed, is the rebuild done here, which avoids doing it twice.
        if (!applyPendingTab()) {
            if (tabChanged) {
                setupNavigatorAdapter();
                setupPager();
            }
        }
    }

    private boolean removeLocalGiftTabs() {
        boolean removed = false;
        if (tabList != null) {
            // Removing through the iterator avoids a ConcurrentModificationException while
            // looping; the result says whether any local tab was dropped.
            for (Iterator<GiftInfo> iterator = tabList.iterator(); iterator.hasNext();) {
                GiftInfo info = iterator.next();
                if (info.is_local) {
                    iterator.remove();
                    removed = true;
                }
            }
        }
        return removed;
    }

    /**
     * 选择Tab
     *
     * @param title en Title
     */
    public void selectTabByTitle(String title) {
        // With no tabs or an empty title the title is kept as pending for applyPendingTab.
        if (tabList == null || tabList.isEmpty() || TextUtils.isEmpty(title)) {
            pendingTabTitle = title;
            return;
        }
        int i = 0;
        for (GiftInfo info : tabList) {
            try {
                // Compares the English title, whatever language the tab displays.
                String enTitle = info.getTabTitle("en").getTitle();
                if (title.equals(enTitle)) {
                    final int position = i;
                    // The page change is posted to the main handler, so it runs after the current
                    // call returns.
                    StreamingApplication.mainHandler.post(() -> giftPager.setCurrentItem(position));
                    return;
                }
            } catch (Exception e) {
                // A tab whose title lookup throws is logged and skipped; i still advances so later
                // positions stay correct.
                Logger2.tag("").e(e);
            }
            ++i;
        }
        Logger2.tag("").e("找不到tab，pending");
        pendingTabTitle = title;
    }

}
