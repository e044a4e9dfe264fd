/*
 * Keeps the state of one vote in the current room for the audience screen and draws it into either
 * a large vote container or, in landscape, a smaller one. Vote data comes from `checkRoomInfo` (a
 * server request) or `onRtmMessage` (a pushed message). Each stores it in `voteInfo`, binds it to
 * the chosen container through `refreshVoteView`, and then runs `updateRunnable`, which reposts
 * itself every second on the main handler to show the countdown until the vote ends. The activity
 * is held only through a weak reference, which `attach`, `checkRoomInfo` and `onRtmMessage`
 * replace; `attach(null)` hides both containers and clears all state. `buildGiftInfo` turns the
 * running vote's options into a local gift tab, and `ActivityEvent` posts on the event bus tell
 * other listeners that the vote state changed.
 */
package chat.meme.inke.operate_activity.vote;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.GiftResp;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftAdapterHelper;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * A single shared instance, so vote state survives across calls from different activity instances
 * until `attach(null)` clears it.
 */
public class VoteManager {
    public static final String ACTION = "vote";
    private static VoteManager instance;
    /**
     * Held weakly so the manager never keeps a finished activity alive; `getActivity` returns null
     * both before any activity is set and after it is collected.
     */
    WeakReference<AudienceActivity> activityRef;

    /**
     * The vote currently shown. Null means there is nothing to draw, and most methods return early
     * on it.
     */
    private VoteResponse voteInfo;
    /**
     * Set by the countdown when it finds the vote ended, and cleared by `attach(null)`.
     */
    private VoteResponse lastEndedVoteInfo = null;

    /**
     * One tick of the countdown, run on the main thread either directly or from the main handler.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            AudienceActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Drops any tick already queued, so calling `run()` directly from several places never
            // leaves two one-second chains running at once.
            StreamingApplication.mainHandler.removeCallbacks(this);
            if (voteInfo == null) {
                return;
            }

            VoteViewHolder holder = getVoteContainer();
            if (holder == null) {
                return;
            }

            // Once ended, the tick stores the vote, binds the final results and posts the event,
            // and it returns without reposting, so the countdown stops here.
            if (voteInfo.isEnd()) {
                lastEndedVoteInfo = voteInfo;
                if (!activity.isPortrait()) {
                    // 投票结束时需要变成完整样式
                    View root = activity.findViewById(R.id.vote_container_small);
                    if (root != null && root.getVisibility() == View.VISIBLE) {
                        toggleSmallContainer();
                        refreshVoteView();
                        // The holder is fetched again because the toggle changed which container
                        // is visible, and the old holder still points at the small one.
                        holder = getVoteContainer();
                    }
                }
                holder.bind(activity, voteInfo);
                EventBus.getDefault().post(new Events.ActivityEvent(getActivity()));
                return;
            } else {
                if (holder.iv_close != null) {
                    holder.iv_close.setVisibility(View.GONE);
                }
                if (holder.tv_time != null) {
                    // `beginTime` is in seconds and `duration` in minutes. For example, begin
                    // 1000, duration 5 and now 1200 give 1000 + 300 - 1200 = 100 seconds left,
                    // shown as "01:40".
                    long during = voteInfo.beginTime + (voteInfo.duration * 60L) - (System.currentTimeMillis() / 1000L);
                    long mintus = during / 60L;
                    long secs = during % 60L;
                    String vote = StreamingApplication.getContext().getString(R.string.vote_one);
                    holder.tv_time.setVisibility(View.VISIBLE);
                    holder.tv_time.setText(String.format("%s %02d:%02d", vote, mintus, secs));
                }
            }
            // Reached only while the vote is running; queues the next tick one second later.
            StreamingApplication.mainHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(1L));
        }
    };
    private final Runnable unusedRunnable = null;
    public static final String TAG = "";
    public static final boolean DEBUG_ENABLED = false;
    private static final String unusedTag = null;
    /**
     * Every holder has exactly four option slots, and widths are always split into this many
     * parts.
     */
    private static final int MAX_OPTIONS = 4;

    /**
     * Created lazily on first use.
     */
    public static VoteManager getInstance() {
        if (instance == null) {
            instance = new VoteManager();
        }
        return instance;
    }

    private VoteManager() {
    }

    /**
     * Picks the container to draw into and builds a fresh holder each call, so holders are not
     * cached. Portrait always uses the large container. In landscape, a running vote with the gift
     * panel open forces the small container visible and hides the large one. Otherwise the small
     * container is used if it is already visible, and the large one if not.
     */
    private VoteViewHolder getVoteContainer() {
        AudienceActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        boolean portrait = activity.isPortrait();
        if (portrait) {
            ViewGroup parent = (ViewGroup) activity.findViewById(R.id.vote_container);
            if (parent == null) {
                return null;
            }
            return new VoteViewHolder(parent);
        }
        boolean end = voteInfo == null ? false : voteInfo.isEnd();
        boolean giftViewVisible = activity.giftPanel.giftView.getVisibility() == View.VISIBLE;
        ViewGroup parentSmall = (ViewGroup) activity.findViewById(R.id.vote_container_small);
        ViewGroup parentLarge = (ViewGroup) activity.findViewById(R.id.vote_container);
        if (!end && giftViewVisible) {
            if (parentLarge != null && parentLarge.getVisibility() == View.VISIBLE) {
                parentLarge.setVisibility(View.GONE);
            }
            parentSmall.setVisibility(View.VISIBLE);
            return new VoteViewHolder(parentSmall);
        }
        if (parentSmall != null && parentSmall.getVisibility() == View.VISIBLE) {
            return new VoteViewHolder(parentSmall);
        }
        if (parentLarge != null) {
            return new VoteViewHolder(parentLarge);
        }
        return null;
    }

    /**
     * Only in landscape does this swap which container is visible. In every case it then rebinds
     * the vote and runs a tick.
     */
    private void toggleSmallContainer() {
        AudienceActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!activity.isPortrait()) {
            View bigView = activity.findViewById(R.id.vote_container);
            View smallView = activity.findViewById(R.id.vote_container_small);
            if (bigView.getVisibility() == View.VISIBLE) {
                bigView.setVisibility(View.GONE);
                smallView.setVisibility(View.VISIBLE);
                // With four options, the small container's single row is split into two. The
                // child-count check makes this happen once per view, because the added row raises
                // the count to 2.
                if (voteInfo != null && voteInfo.voteOptions != null && voteInfo.voteOptions.size() == MAX_OPTIONS) {
                    LinearLayout root_view = smallView.findViewById(R.id.root_view);
                    if (root_view.getChildCount() == 1) {
                        // 更新为两行
                        ViewGroup containerSrc = root_view.findViewById(R.id.container);
                        View container3 = containerSrc.findViewById(R.id.vote_container3);
                        View container4 = containerSrc.findViewById(R.id.vote_container4);
                        ViewGroup.LayoutParams lp3 = container3.getLayoutParams();
                        ViewGroup.LayoutParams lp4 = container4.getLayoutParams();
                        containerSrc.removeView(container3);
                        containerSrc.removeView(container4);
                        // The new row receives slots 3 and 4 with their original layout params.
                        // Its top padding is 10 raw pixels, not converted from dp.
                        LinearLayout containerDst = new LinearLayout(activity);
                        containerDst.setPadding(0, 10, 0, 0);
                        root_view.addView(containerDst);
                        containerDst.addView(container3, lp3);
                        containerDst.addView(container4, lp4);
                    }
                }
            } else {
                if (smallView != null) {
                    smallView.setVisibility(View.GONE);
                }
                bigView.setVisibility(View.VISIBLE);
                // Showing the large container also closes the gift panel. While that panel is
                // visible, `getVoteContainer` would force the small container again.
                if (activity.giftPanel != null) {
                    activity.giftPanel.toggleGiftPanel(false);
                }
            }
        }
        refreshVoteView();
        updateRunnable.run();
    }

    /**
     * Sets every option slot to the same width. In portrait this is a quarter of the screen's
     * short side; in landscape it is a quarter of the cover view's width. Either way it is raised
     * to at least 84dp. For example, a short side of 1080 px gives 270 px, which stays when 84dp
     * is 252 px. A cover view not yet laid out has width 0, which leaves the widths unchanged. The
     * option count only stops the method when it is zero.
     */
    private void adjustOptionWidth(AudienceActivity activity, VoteViewHolder holder) {
        if (holder == null) {
            return;
        }

        if (voteInfo == null || voteInfo.voteOptions == null) {
            return;
        }
        boolean portrait = activity.isPortrait();
        int count = voteInfo == null || voteInfo.voteOptions == null ? MAX_OPTIONS : voteInfo.voteOptions.size();
        if (count == 0) {
            return;
        }
        int baseWidth = 0;
        if (portrait) {
            baseWidth = ScreenUtils.getScreenShortSide() / MAX_OPTIONS;
        } else if (holder.coverView != null) {
            baseWidth = holder.coverView.getWidth() / MAX_OPTIONS;
        }
        if (baseWidth == 0) {
            return;
        }
        final int minWidth = ScreenUtils.dpToPxWithAppContext(84.0F);
        if (baseWidth < minWidth) {
            baseWidth = minWidth;
        }
        for (VoteViewHolder.OptionHolder optionHolder : holder.optionHolders) {
            // All four slots are set, including slots hidden for missing options.
            optionHolder.voteContainer.getLayoutParams().width = baseWidth;
            optionHolder.giftContainer.getLayoutParams().width = baseWidth;
        }
    }

    /**
     * Binds the manager to an activity and prepares its vote views, or, with null, detaches and
     * resets.
     */
    public void attach(AudienceActivity t) {
        View btn = null;
        if (t == null) {
            AudienceActivity old = getActivity();
            if (old != null) {
                int[] resIds = new int[]{
                        R.id.vote_container,
                        R.id.vote_container_small
                };
                for (int resId : resIds) {
                    View ui = old.findViewById(resId);
                    if (ui != null) {
                        ui.setVisibility(View.GONE);
                    }
                }
            }
            // After this, a tick already queued returns at its activity check without reposting.
            lastEndedVoteInfo = null;
            voteInfo = null;
            activityRef = null;
        } else {
            activityRef = new WeakReference<>(t);
            // Landscape prepares both containers: progress drawables, a 10dp minimum bar height in
            // the small one, and the first vote button found, which comes from the large container
            // since it is listed first.
            if (!t.isPortrait()) {
                int[] resIds = new int[]{
                        R.id.vote_container,
                        R.id.vote_container_small
                };
                for (int resId : resIds) {
                    ViewGroup parent = (ViewGroup) t.findViewById(resId);
                    if (parent != null) {
                        VoteViewHolder holder = new VoteViewHolder(parent);
                        holder.setVoteProgressDrawables(t);
                        // 更新小窗口最小高度
                        if (resId == R.id.vote_container_small) {
                            final int px = ScreenUtils.dpToPxWithAppContext(10.0F);
                            for (VoteViewHolder.OptionHolder optionHolder : holder.optionHolders) {
                                optionHolder.setMinHeight(px);
                            }
                        }
                        if (btn == null) {
                            btn = holder.voteButton;
                        }
                    }
                }

                final View openBtn = t.findViewById(R.id.iv_vote_open);
                final View closeBtn = t.findViewById(R.id.iv_vote_close);
                if (openBtn != null) {
                    openBtn.setOnClickListener(v -> toggleSmallContainer());
                }
                if (closeBtn != null) {
                    closeBtn.setOnClickListener(v -> toggleSmallContainer());
                }
                // Flips to the other container from whatever visibility the layout starts with,
                // then rebinds and ticks.
                toggleSmallContainer();
            } else {
                // Portrait uses only the large container and places it below a 16:9 area plus
                // 120dp. For example, a short side of 1080 px at density 3 gives 1080 * 9 / 16 =
                // 607, plus 360, so the top margin is 967 px.
                VoteViewHolder holder = getVoteContainer();
                if (holder != null) {
                    adjustOptionWidth(t, holder);
                    holder.optionHolders[0].progressView.setPrgressDraw(t.getResources().getDrawable(R.drawable.vote_progress1));
                    holder.optionHolders[1].progressView.setPrgressDraw(t.getResources().getDrawable(R.drawable.vote_progress2));
                    holder.optionHolders[2].progressView.setPrgressDraw(t.getResources().getDrawable(R.drawable.vote_progress3));
                    holder.optionHolders[3].progressView.setPrgressDraw(t.getResources().getDrawable(R.drawable.vote_progress4));
                    btn = holder.voteButton;
                    if (t.isPortrait()) {
                        int baseWidth = ScreenUtils.getScreenShortSide();
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.root.getLayoutParams();
                        int height = ScreenUtils.dpToPxWithAppContext(120.0F) + (baseWidth * 9 / 16);
                        if (lp.topMargin != height) {
                            lp.topMargin = height;
                        }
                        holder.root.setLayoutParams(lp);
                    }
                }
            }
            if (btn != null) {
                // The vote button opens the gift panel searched to this vote's gift tab, as long
                // as a vote is still held.
                btn.setOnClickListener(v -> {
                    AudienceActivity activity = getActivity();
                    if (activity == null || activity.giftPanel == null) {
                        return;
                    }
                    if (voteInfo == null) {
                        return;
                    }
                    t.giftPanel.applySearch(voteInfo.getGiftTab());
                });
            }
        }
        // Re-attaching while a vote is held redraws it and restarts the countdown right away.
        if (voteInfo != null) {
            refreshVoteView();
            updateRunnable.run();
        }
    }

    /**
     * While a vote runs in landscape, makes sure the small container, not the large one, is
     * showing.
     */
    public void checkVisibility() {
        AudienceActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (voteInfo == null) {
            return;
        }

        boolean end = voteInfo.isEnd();
        boolean portrait = activity.isPortrait();
        if (!end && !portrait) {
            View big = activity.findViewById(R.id.vote_container);
            View small = activity.findViewById(R.id.vote_container_small);
            if (small != null && big != null && big.getVisibility() == View.VISIBLE) {
                toggleSmallContainer();
            }
        }
    }

    protected AudienceActivity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * Binds the current vote, where a null vote makes `bind` hide the container. It then sizes the
     * slots and shows the vote button only while the vote has not ended.
     */
    private void refreshVoteView() {
        AudienceActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        VoteViewHolder container = getVoteContainer();
        if (container == null) {
            Timber.tag("").e("updateContainerView: Cant find view");
            return;
        }
        container.bind(activity, voteInfo);
        adjustOptionWidth(activity, container);
        if (voteInfo != null) {
            Timber.tag("").e("updateContainerView: No Data");
            if (container.voteButton != null) {
                container.voteButton.setVisibility(voteInfo.isEnd() ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Asks the server for the vote of the current stream and host. The container stays hidden
     * until a usable answer arrives.
     */
    public void checkRoomInfo(AudienceActivity t) {
        if (t != getActivity()) {
            activityRef = new WeakReference<>(t);
        }

        VoteViewHolder holder = getVoteContainer();
        if (holder == null) {
            return;
        }

        final long streamId = RtmHandler.getCurrentStreamId();
        final long hostId = RtmHandler.getHostId();
        // Hidden first so no stale vote from an earlier room shows while the request is in flight.
        holder.root.setVisibility(View.GONE);

        FpnnClient.getInstance()
                .getVoteInfo(new FpnnSecureRequest<VoteParams>(new VoteParams(streamId, hostId)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber(null) {
                    @Override
                    public void onNext(Object res) {
                        handleVoteInfo((ObjectReturn<StringGiftVoteResponse>) res);
                    }

                    public void handleVoteInfo(ObjectReturn<StringGiftVoteResponse> res) {
                        super.onNext(res);
                        AudienceActivity activity = getActivity();
                        // The answer is dropped if the activity now shows a different host, since
                        // the room may have changed while the request was in flight.
                        if (res == null || activity == null || activity.isFinishing() || activity.getLiveUid() != hostId) {
                            Timber.tag("").d("checkRoomInfo no act or bad room!");
                            return;
                        }
                        VoteManager.this.voteInfo = res.getReturnObject(StringGiftVoteResponse.class);
                        if (VoteManager.this.voteInfo != null) {
                            // A zero begin time or duration, or status 3, clears the vote without
                            // a refresh, so the container hidden above stays hidden.
                            if (VoteManager.this.voteInfo.beginTime == 0
                                    || VoteManager.this.voteInfo.duration == 0
                                    || VoteManager.this.voteInfo.voteStatus == 3) {
                                VoteManager.this.voteInfo = null;
                                EventBus.getDefault().post(new Events.ActivityEvent(activity));
                                Timber.tag("").d("checkRoomInfo no voting!");
                                return;
                            }
                            // Runs on every accepted answer before the countdown first reads
                            // `beginTime`.
                            VoteManager.this.voteInfo.adjustTime();
                        }
                        // A response with no vote object leaves `voteInfo` null, and this refresh
                        // then hides the container.
                        refreshVoteView();
                        updateRunnable.run();
                        EventBus.getDefault().post(new Events.ActivityEvent(activity));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.tag("").e(e);
                        super.onError(e);
                        AudienceActivity activity = getActivity();
                        if (activity == null || activity.isFinishing() || activity.getLiveUid() != hostId) {
                            return;
                        }
                        // Listeners are still notified after a failed request, as long as the room
                        // has not changed.
                        EventBus.getDefault().post(new Events.ActivityEvent(activity));
                    }
                });
    }

    /**
     * Handles pushed messages whose action is "vote". A message is dropped if it is for another
     * stream, has no options, or carries status 3 while no vote container is visible. Accepted
     * messages replace the vote on the UI thread.
     */
    public void onRtmMessage(AudienceActivity t, String action, String msg) throws Exception {
        AudienceActivity old = getActivity();
        // A different activity, or null, replaces the reference; a null activity then stops the
        // method at the next check.
        if (old == t && t != null) {
            t = old;
        } else {
            activityRef = new WeakReference<>(t);
        }
        if (t == null || t.isFinishing()) {
            return;
        }
        if (VoteManager.ACTION.equals(action)) {
            VoteResponse response = null;
            try {
                // The map-shaped type is tried first and its failures are swallowed so the
                // string-shaped type can be tried. Failures of the second parse propagate to the
                // caller.
                response = JsonUtils.fromJson(msg, MapGiftVoteResponse.class);
            } catch (Throwable ignored) {
            }
            if (response == null) {
                response = JsonUtils.fromJson(msg, StringGiftVoteResponse.class);
            }
            long liveId = RtmHandler.getCurrentStreamId();
            if (response != null && response.liveId != liveId) {
                Timber.tag("").e("rtm with bad room");
                return;
            }
            if (response != null) {
                // 没有正确选项，返回
                if (response.voteOptions == null || response.voteOptions.isEmpty()) {
                    return;
                }
                response.adjustTime();
                if (response.voteStatus == 3) {
                    VoteViewHolder holder = getVoteContainer();
                    if (holder == null || holder.root == null || holder.root.getVisibility() != View.VISIBLE) {
                        return;
                    }
                }
            }
            // Copied to an effectively final local so the UI-thread lambda can capture it.
            VoteResponse res = response;
            t.runOnUiThread(() -> {
                AudienceActivity act = getActivity();
                if (act == null || act.isFinishing()) {
                    return;
                }
                // Listeners are notified when there was no vote before, when the new one is null
                // or has status 3, or when the status changed. Updates with the same status only
                // redraw.
                boolean end = res == null || res.voteStatus == 3;
                boolean needSync = this.voteInfo == null || end || (res != null && res.voteStatus != this.voteInfo.voteStatus);
                this.voteInfo = res;
                refreshVoteView();
                updateRunnable.run();
                if (needSync) {
                    EventBus.getDefault().post(new Events.ActivityEvent(act));
                }
            });
        }
    }

    /**
     * Builds a local gift tab from the running vote, or returns null when there is no vote, its
     * status is 3, its options are null, or its end time has passed. Each option adds its gift
     * only if `GiftHandler` knows the id; unknown ids are skipped with a warning. Items are
     * unchecked, their free-gift countdown is updated, and they are registered back with
     * `GiftHandler`.
     */
    public GiftResp.GiftInfo buildGiftInfo() {
        if (voteInfo == null || voteInfo.voteStatus == 3 || voteInfo.voteOptions == null) {
            return null;
        }
        final long now = System.currentTimeMillis() / 1000L;
        // Called for its side effect: in landscape, with the gift panel visible and the vote
        // running, it switches to the small container.
        getVoteContainer();
        // For example, begin 1000 and duration 5 end at 1300. At now 1300 the tab is still built;
        // at 1301 this returns null.
        if (voteInfo.beginTime + (voteInfo.duration * 60L) < now) {
            return null;
        }

        GiftResp.GiftInfo giftInfo = new GiftResp.GiftInfo();
        giftInfo.is_local = true;
        Map<String, GiftResp.GiftTitle> title = new HashMap<>();
        GiftResp.GiftTitle tab_title = new GiftResp.GiftTitle();
        tab_title.setTitle(voteInfo.getGiftTab());
        // The tab title is stored only under the "en" key.
        title.put("en", tab_title);
        giftInfo.setTabTitles(title);
        List<GiftItem3> itemList = new LinkedList<>();
        List<Integer> giftList = new LinkedList<>();
        final GiftHandler giftHandler = GiftHandler.getInstance();
        for (VoteResponse.VoteOption option : voteInfo.voteOptions) {
            int id = (int) option.giftId;
            GiftItem3 item = giftHandler.getGiftItem(id);
            if (item == null) {
                Timber.tag("").w("gift not found: " + id);
                continue;
            }
            item.setChecked(false);
            GiftAdapterHelper.getInstance().updateFreeGiftCountdown(item);
            giftList.add(id);
            itemList.add(item);
        }
        giftHandler.addGiftItems(itemList);
        giftInfo.setGifts(giftList);
        giftInfo.setGiftsInfo(itemList);
        return giftInfo;
    }
}
