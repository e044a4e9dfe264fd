/*
 * Shows gifts as swipeable pages with a dot indicator. onActivityCreated reads the portrait and
 * bag flags and installs the pager adapter. A task 300 ms later copies the source gifts into
 * gifts, the full list used to count pages, and into displayGifts, a working copy that
 * createChildTabs consumes page by page through takePageGifts. The adapter serves the prebuilt
 * childTabViews. Bag tabs also rebuild from sticky ObjectEvents once dataLoaded is set. The
 * activity-wide GiftViewModel supplies the active gift and the snapshots used to prune the current
 * page.
 */
package chat.meme.inke.gift;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.infrastructure.wiget.indicator.ScaleCircleNavigator;
import chat.meme.inke.event.Events;
import chat.meme.inke.utils.logagent.LogEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftTabFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private TabPagerAdapter pagerAdapter;
    private List<GiftChildTabView> childTabViews;
    private GiftViewModel viewModel;
    private boolean isPortrait;
    private boolean isBagGift;

    private List<GiftItem3> gifts;
    /**
     * takePageGifts empties this list while pages are built, so it holds nothing after
     * refreshPagerContent; gifts keeps the full list.
     */
    private List<GiftItem3> displayGifts;
    /**
     * Kept in a field rather than in the arguments bundle, so only the two flags go through
     * setArguments.
     */
    private List<GiftItem3> initialGifts;
    /**
     * Becomes true after the first delayed load. Until then, bag events only refresh gifts.
     */
    private boolean dataLoaded;

    @BindView(R.id.gift_viewpager) ViewPager giftPager;
    @BindView(R.id.magic_indicator) MagicIndicator magicIndicator;
    @BindView(R.id.empty_view) View emptyView;
    @BindView(R.id.loading_layout) View loadingView;

    public static GiftTabFragment newInstance(List<GiftItem3> gifts, boolean isPortrait, boolean isBagGift) {
        GiftTabFragment tabFragment = new GiftTabFragment();
        Bundle bundle = new Bundle();
        tabFragment.setInitialGifts(gifts);
        bundle.putBoolean("isPortrait", isPortrait);
        bundle.putBoolean("isBagGift", isBagGift);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gift_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so every fragment of that activity gets the same GiftViewModel.
        viewModel = ViewModelProviders.of(getActivity()).get(GiftViewModel.class);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            isPortrait = getArguments().getBoolean("isPortrait");
            isBagGift = getArguments().getBoolean("isBagGift");
        }
        // The adapter must exist before the delayed task runs, because that task calls
        // notifyDataSetChanged on it.
        setupPager();
        loadGiftsDelayed();
        // The guard avoids a second registration, which EventBus rejects. As a sticky subscriber,
        // the fragment gets the last sticky ObjectEvent, if any, right after registering, while
        // dataLoaded is still false.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setInitialGifts(List<GiftItem3> gifts) {
        this.initialGifts = gifts;
    }

    private void loadGiftsDelayed() {
        // gifts is usually still null here, so the loading view shows until the task runs.
        updateLoadingState();
        giftPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the work if the fragment has lost its context during the 300 ms delay.
                if (getContext() == null) return;
                LogEvent log = LogEvent.forTag("GiftTabFragment");
                if (getArguments() != null) {
                    // Gifts passed to newInstance take priority, and only a bag tab falls back to
                    // the handler's bag list. Either source is copied, so later changes here leave
                    // it untouched.
                    List<GiftItem3> sourceGifts = initialGifts;
                    if (sourceGifts == null && isBagGift) {
                        sourceGifts = GiftHandler.getInstance().getBagGifts();
                    }
                    if (sourceGifts != null) {
                        gifts = new ArrayList<>(sourceGifts);
                        displayGifts = new ArrayList<>(gifts);
                    } else {
                        // gifts keeps its current value, so the page count can still come from an
                        // earlier bag event.
                        displayGifts = Collections.emptyList();
                    }
                    log.addTag("delayFetchData", "");
                    // Logged before refreshPagerContent empties displayGifts.
                    log.addDetail("giftDatas", displayGifts.size());
                    log.send();
                    refreshPagerContent();
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
                // Runs even without arguments, choosing the pager or the empty or loading view
                // from gifts.
                isEmpty();
                dataLoaded = true;
            }
        }, 300);

    }

    private void setupIndicator() {
        if (getContext() == null) return;
        ScaleCircleNavigator circleNavigator = new ScaleCircleNavigator(getContext());
        // Counted from gifts, because displayGifts is already consumed by the time
        // refreshPagerContent calls this.
        circleNavigator.setCircleCount(getPageCount());
        circleNavigator.setNormalCircleColor(Color.DKGRAY);
        circleNavigator.setSelectedCircleColor(Color.LTGRAY);
        circleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                giftPager.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(circleNavigator);
        ViewPagerHelper.bind(magicIndicator, giftPager);
    }

    private void updateLoadingState() {
        if (gifts == null || gifts.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            giftPager.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            giftPager.setVisibility(View.VISIBLE);
        }
    }

    public void setCurrentItem(int position) {
        // The pager may not be bound yet. Passing false jumps to the page without the scroll
        // animation.
        if (giftPager == null) return;
        giftPager.setCurrentItem(position, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pages may not be built yet, or there may be fewer of them than the index.
        if (childTabViews == null || position >= childTabViews.size()) return;
        // The page is refreshed and the change event posted only while the pager itself is
        // showing.
        if (giftPager.getVisibility() == View.VISIBLE && emptyView.getVisibility() != View.VISIBLE && loadingView.getVisibility() != View.VISIBLE) {
            childTabViews.get(position).refreshAndPost();
            EventBus.getDefault().post(new Events.GiftPageChangedEvent());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Every change of scroll state hides the panel's bubble.
        GiftPanel.getDefault().toggleBubble(false, null, null);
    }

    private void setupPager() {
        giftPager.addOnPageChangeListener(this);
        pagerAdapter = new TabPagerAdapter();
        giftPager.setAdapter(pagerAdapter);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBagGiftChange(Events.ObjectEvent event) {
        if (pagerAdapter == null) return;
        if (!isBagGift) return;

        // Only bag tabs get here, so a set flag shows emptyView and hides the pager.
        if (event.flag) {
            showEmptyOrLoading();
        } else {
            // Otherwise the bag list is re-read. Before the first load, only gifts is updated. An
            // empty list clears the active gift and shows the empty view. Any other list rebuilds
            // the pages, drops the active bag pick, disables the send button and reloads the
            // pager.
            gifts = new ArrayList<>(GiftHandler.getInstance().getBagGifts());
            if (!dataLoaded) {
                return;
            }
            if (isEmpty()) {
                return;
            }
            if (displayGifts == null) {
                displayGifts = new ArrayList<>(gifts);
            } else {
                displayGifts.clear();
                displayGifts.addAll(gifts);
            }
            refreshPagerContent();
            viewModel.clearActive();
            GiftPanel.getDefault().updateSendButton(false);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void refreshPagerContent() {
        // Rebuilds every page from displayGifts, then sizes the dot indicator to the new page
        // count.
        createChildTabs();
        setupIndicator();
    }

    /**
     * This check has side effects. On a null or empty list it clears the active gift and shows the
     * empty or loading view. Otherwise it shows the pager and hides both of those views.
     */
    private boolean isEmpty() {
        if (gifts == null || gifts.isEmpty()) {
            viewModel.clearActive();
            showEmptyOrLoading();
            return true;
        }
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        giftPager.setVisibility(View.VISIBLE);
        return false;
    }

    private void showEmptyOrLoading() {
        // A bag tab with no gifts shows the empty view, while a regular tab keeps showing loading.
        if (isBagGift) {
            emptyView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        giftPager.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view or the pages exist, which is why refreshChildTabs
        // returns early when any of them is missing.
        refreshChildTabs();
    }

    private void refreshChildTabs() {
        if (pagerAdapter == null || viewModel == null
                || giftPager == null || childTabViews == null || childTabViews.isEmpty()) {
            return;
        }
        // Only the page currently shown drops the gifts that match the ViewModel's snapshots.
        childTabViews.get(giftPager.getCurrentItem()).removeGiftsMatching(viewModel.getSnapshots());
    }

    private void createChildTabs() {
        if (childTabViews == null) {
            childTabViews = new ArrayList<>();
        }
        // Old pages are discarded. The count comes from gifts, while each new page takes the next
        // slice of displayGifts, so the two line up when displayGifts holds the same gifts. For
        // example, 20 portrait gifts with no big ones give two pages of 10.
        childTabViews.clear();
        int pageCount = getPageCount();
        for (int i = 0; i < pageCount; i++) {
            childTabViews.add(new GiftChildTabView(getContext(), takePageGifts(), isPortrait, giftPager));
        }
    }

    /**
     * Walks gifts the same way takePageGifts slices displayGifts. In portrait, 12 gifts with one
     * big gift among the first 10 give 7 and then 5, so 2 pages. 7 gifts give 1 page, and 20 give 2.
     */
    private int getPageCount() {
        if (gifts == null || gifts.isEmpty()) return 0;
        int pageCount = 0;
        for (int start = 0; start < gifts.size(); start += getVisibleSize(gifts, start)) {
            pageCount++;
        }
        return pageCount;
    }

    private int getPageSize() {
        // Portrait pages have 10 slots, landscape pages 16.
        return isPortrait ? 10 : 16;
    }

    /**
     * The size of the page that starts at start in list. In portrait, a page loses 3 slots once if
     * any of its first 10 candidates is big, however many big gifts there are. For example, 10
     * left with a big one at index 4 gives 7.
     */
    private int getVisibleSize(List<GiftItem3> list, int start) {
        int result = getPageSize();
        // Landscape pages always keep all 16 slots.
        if (!isPortrait) return result;
        int end = Math.min(start + result, list.size());
        for (int i = start; i < end; ++i) {
            if (list.get(i).isBigGift) {
                result -= 3;
                break;
            }
        }
        return result;
    }

    // removes the gifts of the next page from displayGifts and returns them
    private List<GiftItem3> takePageGifts() {
        if (displayGifts == null) return Collections.emptyList();
        // Always measured from index 0, because earlier pages have already been removed from the
        // front.
        int visibleSize = getVisibleSize(displayGifts, 0);
        // When the rest fits, it is returned whole as the last page and displayGifts is emptied.
        if (visibleSize >= displayGifts.size()) {
            List<GiftItem3> rest = new ArrayList<>(displayGifts);
            displayGifts.clear();
            return rest;
        }
        // Example: 12 portrait gifts with a big one at index 4 give 7 here and leave 5. The next
        // call finds no big gift among those 5, gets 10, and returns them whole.
        List<GiftItem3> result = new ArrayList<>();
        Iterator<GiftItem3> iterator = displayGifts.iterator();
        while (visibleSize > 0 && iterator.hasNext()) {
            result.add(iterator.next());
            iterator.remove();
            --visibleSize;
        }
        return result;
    }

    private class TabPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count follows childTabViews, so notifyDataSetChanged after a rebuild reports the
            // new number of pages.
            return childTabViews == null ? 0 : childTabViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Pages are prebuilt views. The same instance is added to the container and returned
            // as the key, and isViewFromObject compares the two by identity.
            GiftChildTabView child = childTabViews.get(position);
            container.addView(child);
            return child;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((GiftChildTabView) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // In bag mode every page is reported as gone, so notifyDataSetChanged removes and
            // re-adds all of them. Otherwise the default keeps existing page views in place.
            if (viewModel != null && viewModel.isBagMode()) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    public void refreshPager() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onActivityCreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
