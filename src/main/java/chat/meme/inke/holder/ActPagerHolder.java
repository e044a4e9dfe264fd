/*
 * Shows a lazily inflated, horizontally scrolling pager of live-room activity items inside a
 * LiveShowActivity. The constructor only looks up a ViewStub, and inflateViewPager must succeed
 * before updateList or close do anything, because both return early while viewPager is null. Given
 * exactly one GIFTCOM item, updateList shows a separate inflated layout and hands it to the
 * activity. Otherwise it builds a new LiveRoomPagerAdapter and sets looping, auto-scroll and the
 * indicator from the item count. close hides the pager on the UI thread and clears its items,
 * while detach releases the adapter, unregisters the touch view and drops the activity, after
 * which updateList and close do nothing.
 */
package chat.meme.inke.holder;

import app.log.Logger2;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import chat.meme.china.R;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.adapter.LiveRoomPagerAdapter;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.operate_activity.listeners.OnActivityListener;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.bubble.BubblePopup;

import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.UltraViewPagerIndicator;
import com.tmall.ultraviewpager.UltraViewPagerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActPagerHolder {
    /**
     * Created lazily by addListener and null until its first call. Keys come from getHashKey, so a
     * listener with an equal key replaces the earlier one.
     */
    public Map<String, OnActivityListener> listeners;

    private LiveShowActivity activity;
    private UltraViewPager viewPager;
    private UltraViewPagerIndicator pagerIndicator;

    public ViewStub viewStub;

    public ViewGroup actContainer;

    public int inflatedId;

    private GetLiveRoomListEventResponse.RoomActPosition position;

    private LiveRoomPagerAdapter pagerAdapter;

    public WeakReference<BubblePopup> bubbleRef;

    /**
     * The stub is looked up right away, so stubId must exist in the activity's current content
     * view. If the lookup gives null, inflateViewPager skips inflation and returns false.
     */
    public ActPagerHolder(LiveShowActivity activity, int stubId, int inflatedId, GetLiveRoomListEventResponse.RoomActPosition position) {
        this.activity = activity;
        this.viewStub = (ViewStub) activity.findViewById(stubId);
        this.inflatedId = inflatedId;
        this.position = position;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean inflateViewPager() {
        if (viewStub != null && activity != null) {
            viewStub.setLayoutResource(R.layout.layout_act_viewpager);
            actContainer = (ViewGroup) viewStub.inflate();
            // Group chat rooms and room type 16 start with the container invisible. updateList
            // makes it visible again.
            if (activity.isGroupChatRoom() || activity.getRoomType() == 16) {
                actContainer.setVisibility(View.INVISIBLE);
            }
            viewPager = (UltraViewPager) actContainer.findViewById(R.id.ultra_viewpager);
            viewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
            viewPager.setFocusableInTouchMode(true);
            // Paired with removeTouchView in detach. Any other path that drops the pager must also
            // unregister it.
            activity.pagedView.addTouchView(viewPager);
            pagerIndicator = (UltraViewPagerIndicator) actContainer.findViewById(R.id.ultra_viewpager_indivator);
            pagerIndicator.setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                    .setFocusColor(activity.getResources().getColor(R.color.new_main_embellishment_color))
                    .setNormalColor(activity.getResources().getColor(R.color.black_20))
                    .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, activity.getResources().getDisplayMetrics()));
            pagerIndicator.setGravity(Gravity.CENTER_HORIZONTAL);

            // A ViewStub can be inflated only once, so clearing it marks inflation as done and
            // keeps a repeat call from inflating again.
            this.viewStub = null;
            return true;
        }

        return activity != null && viewPager != null;
    }

    /**
     * A null listener is ignored, but the map is still created.
     */
    public void addListener(OnActivityListener listener) {
        if (listeners == null) {
            listeners = new HashMap<>();
        }

        if (listener != null) {
            listeners.put(listener.getHashKey(), listener);
        }
    }

    public void updateList(ArrayList<LiveRoomActBean> list) {
        if (viewPager == null || activity == null)
            return;
        if (actContainer != null) {
            actContainer.setVisibility(View.VISIBLE);
            // The top margin is changed in place and only when it is 0, so a margin set by the
            // layout or by an earlier call is kept. The 10dp is converted to pixels.
            if (actContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) actContainer.getLayoutParams();
                if (params.topMargin == 0) {
                    params.topMargin = ScreenUtils.dpToPxWithAppContext(10.0f);
                }
            }
        }

        // Only a list of exactly one item whose activityCode is GIFTCOM takes this branch. A
        // GIFTCOM item mixed with others goes to the pager.
        if (!CollectionUtils.isCollectionEmpty(list) && 1 == list.size() && list.get(0).activityCode() == GetLiveRoomListEventResponse.ActivityCode.GIFTCOM) {
            // position must be non-null on this path, since name() is called on it.
            Logger2.tag("").d("pos: " + position.name());
            viewPager.setVisibility(View.INVISIBLE);
            pagerIndicator.setVisibility(View.INVISIBLE);
            ViewGroup root = (ViewGroup) actContainer.findViewById(R.id.gift_com_root_view);
            // The gift layout is inflated on first use and found by id afterwards. addView gives
            // it default layout params, which are then overwritten with the container's width and
            // height.
            if (root == null) {
                root = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_gift_com_act, null);
                actContainer.addView(root);
                ViewGroup.LayoutParams param = actContainer.getLayoutParams();
                ViewGroup.LayoutParams param1 = root.getLayoutParams();
                param1.width = param.width;
                param1.height = param.height;
                root.setLayoutParams(param1);
                actContainer.invalidate();
            } else {
                root.setVisibility(View.VISIBLE);
            }
            activity.onGiftCom(list.get(0), root);
        } else {
            // On the pager path, any gift layout from an earlier call is hidden so it does not
            // cover the pager.
            View giftRoot = actContainer.findViewById(R.id.gift_com_root_view);
            if (giftRoot != null) {
                giftRoot.setVisibility(View.GONE);
            }
            // A new adapter is built on every call and kept in pagerAdapter, which close later
            // clears.
            pagerAdapter = new LiveRoomPagerAdapter(activity, list, position, this);

            viewPager.setAdapter(pagerAdapter);
            viewPager.setInfiniteRatio(300);

            // With zero or one item there is nothing to cycle. Looping and auto-scroll are off,
            // and the indicator is hidden.
            if (CollectionUtils.isCollectionEmpty(list) || list.size() <= 1) {
                viewPager.setInfiniteLoop(false);
                viewPager.disableAutoScroll();
                pagerIndicator.setVisibility(View.INVISIBLE);
            } else {
                viewPager.setInfiniteLoop(true);
                // 20 * 1000 = 20000 milliseconds, so pages advance every 20 seconds.
                viewPager.setAutoScroll(20 * 1000);
                // The indicator is bound to the inner pager only when there are at least two items
                // to cycle.
                pagerIndicator.setViewPager((UltraViewPagerView) viewPager.getViewPager());
                pagerIndicator.setVisibility(View.VISIBLE);
            }
            viewPager.setVisibility(View.VISIBLE);
            viewPager.invalidate();
            viewPager.refresh();
        }
    }

    /**
     * The adapter is removed from the pager before it is released, so the pager no longer holds
     * it. activity is nulled last so the touch view can still be unregistered. viewPager and
     * pagerIndicator stay set.
     */
    public void detach() {
        if (viewPager != null) {
            PagerAdapter pagerAdapter = viewPager.getAdapter();
            viewPager.setAdapter(null);
            if (pagerAdapter != null && pagerAdapter instanceof LiveRoomPagerAdapter) {
                ((LiveRoomPagerAdapter) pagerAdapter).release();
            }

            if (activity != null) {
                activity.pagedView.removeTouchView(viewPager);
            }
        }

        activity = null;
    }

    public void close() {
        if (viewPager == null || activity == null)
            return;
        // Posting to the UI thread lets close be called from any thread. The runnable reads the
        // fields when it runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole container is removed from layout only when position.isLeft2() is true.
                // Otherwise the container keeps its space and only the pager and indicator are
                // hidden.
                if (position != null && position.isLeft2() && actContainer != null) {
                    actContainer.setVisibility(View.GONE);
                }
                viewPager.setVisibility(View.INVISIBLE);
                pagerIndicator.setVisibility(View.INVISIBLE);
                if (pagerAdapter != null) {
                    // The current adapter's items are cleared, then refresh redraws the now-empty
                    // pager.
                    pagerAdapter.clearActs();
                }
                viewPager.refresh();
            }
        });
    }
}
