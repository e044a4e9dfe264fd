/*
 * Shows a grid of hot live feeds in a tab, with a pull-to-refresh header, a floating entry for
 * followed streamers, a server-controlled float icon and a "PK" streamer banner. When the view is
 * created it first paints the feed JSON cached under "hot", then reload() fetches the list on an
 * IO thread, replaces the adapter items on the main thread and saves the new cache. The banner and
 * advert room info come from two sources: loadHotActivities() on every resume, and RTM broadcast
 * pushes routed through RtmPushListener into handleFlowAction. EventBus registration and the RTM
 * listener are added in onCreate and removed in onDestroy, so events can arrive while no view is
 * bound; reload and onControlFetchedEvent check their views for null.
 */
package chat.meme.inke.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.bean.HotActsData;
import chat.meme.inke.bean.TextStyleData;
import chat.meme.inke.bean.response.HotActsResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.event.Events;
import chat.meme.inke.feedhot.HotFeedManager;
import chat.meme.inke.feedhot.bean.HotFeedBean;
import chat.meme.inke.feedhot.ui.HotFeedAdapter;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.hq.ui.HQMeMeFloatView;
import chat.meme.inke.im.notification.message.SimpleNotifyMessage;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.live.news.LiveNewsFragment;
import chat.meme.inke.manager.RoomInfoHolder;
import chat.meme.inke.manager.ServerControlManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.rtm.ActivityFeedMessage;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.FloatingFollowedLiveView;
import chat.meme.inke.view.MemeToast;

import com.facebook.thrift.TException;
import com.obterex.EmptyIfaceImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.log.Logger2;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HotFeedFragment extends BaseTabFragment implements OnRefreshListener {
    /**
     * Stores the tab title under "title", the key getTitle reads back, so the fragment needs to be
     * built here (or given that argument) for getTitle to find its arguments.
     */
    public static BaseTabFragment newInstance(String title) {
        HotFeedFragment hotFeedFragment = new HotFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        hotFeedFragment.setArguments(bundle);
        return hotFeedFragment;
    }

    @Override
    public CharSequence getTitle() {
        // Falls back to an empty title when the key is absent; the arguments bundle itself has to
        // exist.
        return getArguments().getString("title", "");
    }

    @Override
    public void refresh() {
        // A tab refresh only refetches; unlike scrollToTopAndRefresh, it does not move the list or
        // animate the header.
        reload();
    }

    @Override
    public void scrollToTopAndRefresh() {
        // Jumps to the first item, then sets the flag before autoRefresh, because autoRefresh
        // leads to onRefresh, which reads and clears the flag.
        if (loadableFeedsView != null) {
            loadableFeedsView.getLayoutManager().scrollToPosition(0);
        }
        // Programmatic refreshes are not reported as refresh clicks
        userRequestedRefresh = true;
        if (swipeRefresher != null) {
            swipeRefresher.autoRefresh();
        }
    }

    @BindView(R.id.floatingFollowerLayout)
    FloatingFollowedLiveView floatingFollowedLiveView;
    /**
     * Created in onViewCreated and null before then, so the network callback and event handlers
     * check it before use.
     */
    private HotFeedAdapter feedAdapter;
    @BindView(R.id.hot_feeds)
    RecyclerView loadableFeedsView;
    @BindView(R.id.pk_strongest_streamer)
    ViewGroup pkStrongestLayout;
    @BindView(R.id.pk_strongest_streamer_bg)
    MeMeDraweeView pkStrongestLayoutBg;
    @BindView(R.id.meme_float_iv)
    HQMeMeFloatView meMeFloatIv;
    /**
     * One instance per fragment, registered with RtmHandler in onCreate; the same instance is
     * removed in onDestroy.
     */
    protected RtmPushListener rtmListener;
    @BindView(R.id.swipe_refresh_hotfeed)
    SmartRefreshLayout swipeRefresher;
    /**
     * True only from scrollToTopAndRefresh until the next onRefresh; a manual pull finds it false
     * and is traced as a click.
     */
    private boolean userRequestedRefresh = false;
    @BindView(R.id.my_header)
    MeMeDraweeView myHeader;
    @BindView(R.id.pk_title)
    TextView pkTitle;
    @BindView(R.id.pk_detail)
    TextView pkDetail;
    int tabIndex = 0;

    /**
     * Overrides only broadcast pushes from a do-nothing base implementation; view changes are
     * posted through runOnUiThread in handleFlowAction rather than made here.
     */
    protected class RtmPushListener extends EmptyIfaceImpl {
        @Override
        public void push_broadcast_msg(long megtime, byte protover, String message, long clientVersion, int exponent) throws TException {
            super.push_broadcast_msg(megtime, protover, message, clientVersion, exponent);
            // Pushes are dropped once the host activity is finishing.
            if (!getActivity().isFinishing()) {
                Logger2.e("[rtm] PushServiceImp push_broadcast_msg mtype = %d, message = %s, from = %d", Byte.valueOf(protover), message, Long.valueOf(megtime));
                // Type 116 carries a JSON payload with an "action" field
                if (protover != (byte) 116) {
                    return;
                }
                if (!TextUtils.isEmpty(message)) {
                    try {
                        JSONObject jSONObject = new JSONObject(message);
                        // getString throws when "action" is missing, and exceptions thrown inside
                        // handleFlowAction land in the same catch, so a bad message is logged and
                        // otherwise ignored.
                        String optString = jSONObject.getString("action");
                        HotFeedFragment.this.handleFlowAction(optString, jSONObject);
                    } catch (Exception exception) {
                        Logger2.e(exception);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // EventBus throws when the same subscriber registers twice, so the check comes first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The null check keeps a single listener for each fragment instance, even if onCreate runs
        // again.
        if (rtmListener == null) {
            rtmListener = new RtmPushListener();
            RtmHandler.getInstance().addPushHandler(rtmListener);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup parentView, @Nullable Bundle bundle) {
        View inflate = layoutInflater.inflate(chat.meme.china.R.layout.fragment_feed_view_new, parentView, false);
        // Fills the @BindView fields and click handlers through HotFeedFragment_ViewBinding before
        // onViewCreated uses them.
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The pager makes its pages again when a tab comes or goes (the controls' first answer opens the
        // chat tab): the new view shows the floating entry of the controls already fetched.
        onControlFetchedEvent(null);
        swipeRefresher.setPrimaryColorsId(chat.meme.china.R.color.lightgray);
        swipeRefresher.setOnRefreshListener(this);
        // The header overlays the grid instead of pushing the content down while pulling.
        swipeRefresher.setEnableHeaderTranslationContent(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6);
        loadableFeedsView.setLayoutManager(gridLayoutManager);
        feedAdapter = new HotFeedAdapter(getActivity());
        loadableFeedsView.setAdapter(feedAdapter);
        String str = "hot";
        // Same cache key that reload saves under, so the last good answer shows before the network
        // responds.
        String cachedJson = HotFeedManager.getInstance().getCachedJson(str);
        if (!TextUtils.isEmpty(cachedJson)) {
            HotFeedBean hotFeedBean = JsonUtils.fromJson(cachedJson, HotFeedBean.class);
            // Unparseable or empty cached data leaves the grid blank until reload answers.
            if (hotFeedBean == null || hotFeedBean.data == null || hotFeedBean.data.list == null || hotFeedBean.data.list.isEmpty()) {
                Logger2.e("hot feed data is empty ");
            } else {
                feedAdapter.clearItems();
                feedAdapter.addItems(HotFeedManager.getInstance().arrangeItems(hotFeedBean.data.list));
            }
        }
        // Runs after the cache paint so a successful answer replaces the cached items.
        reload();
        loadableFeedsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast holds because GridLayoutManager extends LinearLayoutManager.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reports where the user stopped each time scrolling settles, e.g. item 12 at
                    // the top of a 40-item list sends 12 and 40.
                    TraceUtils.traceCustomEvent("app_scan_stop_at", ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition(), recyclerView.getLayoutManager().getItemCount(), "hot", "", 0, "");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Teardown sits in onDestroy, not onDestroyView, so pushes and events keep arriving while
        // the view is gone.
        super.onDestroy();
        if (rtmListener != null) {
            RtmHandler.getInstance().removePushHandler(rtmListener);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner data is refetched on every resume, so it updates each time the fragment comes
        // back to the front.
        loadHotActivities();
        RtmHandler.reconnectIfNeeded();
    }

    public void reload() {
        // Offline, only a toast is shown, and neither the followed view nor the feed list is
        // refetched.
        if (NetworkUtils.isNetworkConnected()) {
            // A null bound view means no layout is attached; then nothing is fetched at all.
            if (floatingFollowedLiveView != null) {
                floatingFollowedLiveView.reload();
                SimpleSubscriber<HotFeedBean> simpleSubscriber = new SimpleSubscriber<HotFeedBean>(getActivity()) {
                    @Override
                    public void onNext(HotFeedBean hotFeedBean) {
                        super.onNext(hotFeedBean);
                        // A null answer or a non-zero error code is logged and the items already
                        // shown are kept.
                        if (hotFeedBean == null || hotFeedBean.getErrorCode() != 0) {
                            Logger2.e("getControlInfo error");
                        } else if (hotFeedBean.data == null || hotFeedBean.data.list == null || hotFeedBean.data.list.isEmpty()) {
                            Logger2.e("hot feed data is empty ");
                        } else {
                            // Caches the answer under "hot", the key onViewCreated reads on its
                            // next run.
                            HotFeedManager.getInstance().saveCache(hotFeedBean.toString(), "hot");
                            if (feedAdapter != null) {
                                feedAdapter.clearItems();
                                feedAdapter.addItems(HotFeedManager.getInstance().arrangeItems(hotFeedBean.data.list));
                            }
                            // Passes the feed's flag on to other EventBus subscribers.
                            EventBus.getDefault().post(new Events.BoolFlagEvent(hotFeedBean.data.flag));
                        }
                    }

                    @Override
                    public void onError(Throwable th) {
                        super.onError(th);
                        Logger2.e(th);
                    }
                };
                // The request runs on the IO scheduler and onNext runs on the main thread, so
                // adapter changes happen on the UI thread.
                ConfigClient.getInstance().getHotFeedList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(simpleSubscriber);
                return;
            }
            return;
        }
        new MemeToast(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(chat.meme.china.R.string.cast_network_state)).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.MedalEvent medalEvent) {
        // Medal updates go to the adapter only once it exists.
        if (medalEvent != null && feedAdapter != null) {
            feedAdapter.onMedalInfo(medalEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSimpleNotifyMessageEvent(SimpleNotifyMessage simpleNotifyMessage) {
        // Reacts only when this fragment is resumed and visible and its parent is visible; start
        // or finish notices that come while another tab shows are picked up by the next reload.
        if (isResumed() && getUserVisibleHint()) {
            if (getParentFragment() != null && getParentFragment().getUserVisibleHint()) {
                if ("liveFinish".equals(simpleNotifyMessage.type) || "liveStart".equals(simpleNotifyMessage.type)) {
                    floatingFollowedLiveView.reload();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControlFetchedEvent(ServerControlManager.ControlChangedEvent controlChangedEvent) {
        if (meMeFloatIv != null) {
            // Read fresh on every call, so the icon always matches the payload
            // ServerControlManager currently holds.
            Map<String, Object> controlPayload = ServerControlManager.getInstance().getControlPayload("MeMeFloat2");
            // A missing or empty "MeMeFloat2" payload hides the icon. It is the
            // code ServerControlManager asks the server for.
            if (controlPayload == null || controlPayload.isEmpty()) {
                meMeFloatIv.setVisibility(View.GONE);
                return;
            }
            Object obj = controlPayload.get("iconUrl");
            // A payload without a String "iconUrl" leaves the icon's visibility unchanged.
            if (obj instanceof String) {
                meMeFloatIv.setVisibility(View.VISIBLE);
                meMeFloatIv.setPayload(controlPayload);
                ImageLoader.with(meMeFloatIv).loadUri(Uri.parse((String) obj));
            }
        }
    }

    /**
     * For "update_flowoperation", parses the whole message into ActivityFeedMessage and shows or
     * hides the banner on the UI thread; for "update_advert", stores uid and detail in
     * RoomInfoHolder; any other action is ignored. Parsing errors propagate to the push listener's
     * catch.
     */
    protected void handleFlowAction(String str, JSONObject jSONObject) throws Exception {
        if ("update_flowoperation".equals(str)) {
            final ActivityFeedMessage activityFeedMessage = JsonUtils.fromJson(jSONObject.toString(), ActivityFeedMessage.class);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A push without a streamFeed hides the banner.
                    if (activityFeedMessage.streamFeed == null) {
                        pkStrongestLayout.setVisibility(View.GONE);
                    } else {
                        Logger2.e("RTMRecommendStrongest:%s ", activityFeedMessage.toString());
                        pkStrongestLayout.setVisibility(View.VISIBLE);
                        ImageLoader.with(myHeader).load(activityFeedMessage.streamFeed.getPortraitUrl());
                        // The tag carries the StreamFeed that clickPkStronger opens.
                        pkStrongestLayout.setTag(activityFeedMessage.streamFeed);
                    }
                }
            });
        } else if ("update_advert".equals(str)) {
            // getLong and getString throw when "uid" or "detail" is missing, so nothing is stored.
            RoomInfoHolder.setRoomInfo(jSONObject.getLong("uid"), jSONObject.getString("detail"));
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Only manual pulls are traced, with "3" as the source value.
        if (!userRequestedRefresh) {
            TraceUtils.traceCustomEvent("refresh_click", 0, 0, "3", "", 0, "");
        }
        userRequestedRefresh = false;
        // The header closes after 1000 ms whether or not reload has answered.
        refreshLayout.finishRefresh(1000);
        reload();
    }

    private void loadHotActivities() {
        SimpleSubscriber<HotActsResponse> simpleSubscriber = new SimpleSubscriber<HotActsResponse>(StreamingApplication.getInstance()) {
            @Override
            public void onNext(HotActsResponse hotActsResponse) {
                super.onNext(hotActsResponse);
                Logger2.e("getHotActivitys :%s", hotActsResponse.toString());
                applyHotActivities(hotActsResponse);
            }

            @Override
            public void onError(Throwable th) {
                super.onError(th);
                Logger2.e(th);
            }
        };
        // Attaches a RUM trace so the request's timing is recorded under that label.
        simpleSubscriber.setRumObject(RumMonitor.startTrace("Java getHotActivitys /rest/control/flowoperation", 8));
        // subscribeOn moves the request to IO and observeOn delivers on the main thread; their
        // order in the chain does not change that.
        ConfigClient.getInstance().getHotActivitys().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(simpleSubscriber);
    }

    /**
     * Walks every list item: a "PK" item fills the banner text, background, portrait and tag, and
     * an "ADVERT" item stores room info. With several "PK" items the last one wins. Any exception
     * is logged and ends the loop, so later items are skipped.
     */
    private void applyHotActivities(HotActsResponse hotActsResponse) {
        if (hotActsResponse != null) {
            try {
                if (!(hotActsResponse.data == null || hotActsResponse.data.list == null || hotActsResponse.data.list.isEmpty())) {
                    for (HotActsData hotActsData : hotActsResponse.data.list) {
                        // A null type throws here, and the catch below then stops processing the
                        // rest of the list.
                        if (hotActsData.type.equals("PK")) {
                            HotActsData.HotActs hotActs = (HotActsData.HotActs) hotActsData.getData();
                            bindTextStyle(pkTitle, hotActs.title);
                            bindTextStyle(pkDetail, hotActs.detail);
                            // An empty background URL keeps the image already shown.
                            if (!TextUtils.isEmpty(hotActs.backgroundImage)) {
                                ImageLoader.with(pkStrongestLayoutBg).load(hotActs.backgroundImage);
                            }
                            if (hotActs.streamFeed != null) {
                                pkStrongestLayout.setVisibility(View.VISIBLE);
                                pkStrongestLayout.setTag(hotActs.streamFeed);
                                ImageLoader.with(myHeader).load(hotActs.streamFeed.getPortraitUrl());
                            } else {
                                pkStrongestLayout.setVisibility(View.GONE);
                            }
                        } else if ("ADVERT".equals(hotActsData.type)) {
                            HotActsData.ADVertData advertData = (HotActsData.ADVertData) hotActsData.getData();
                            RoomInfoHolder.setRoomInfo(advertData.uid, advertData.detail);
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.e(e);
            }
        }
    }

    /**
     * A null style hides the view; otherwise the text, size (in sp) and color are applied.
     * Color.parseColor throws on an unparseable color, which the caller's catch logs.
     */
    private void bindTextStyle(TextView textView, TextStyleData textStyleData) {
        if (textStyleData == null) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(textStyleData.content);
        textView.setTextSize(textStyleData.fontSize);
        textView.setTextColor(Color.parseColor(textStyleData.fontColor));
    }

    @OnClick({R.id.pk_strongest_streamer})
    public void clickPkStronger(View view) {
        try {
            // The tag is set by handleFlowAction or applyHotActivities; before either runs it is
            // null and the click does nothing. A failed cast or start is logged.
            if (view.getTag() != null) {
                getActivity().startActivity(AudienceActivity.newIntent(getActivity(), (StreamFeed) view.getTag()));
            }
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    @OnClick({R.id.floatingFollowerLayout})
    void onFloatingFollowerLayoutClick() {
        // Traces the click, then opens LiveNewsFragment through MeMeGoTo.
        TraceUtils.traceCustomEvent("moment_anchor_click", 0, 0, "", "", 0, "");
        MeMeGoTo.startGotoSimple(getContext(), LiveNewsFragment.class.getName());
    }

    /**
     * Looks for a loaded live-room item whose feed uid matches the event and opens that room with
     * the event text. Only when no item matches does it start the stream by uid. With an empty or
     * missing adapter list, nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchLiveEvent(Events.UidTextEvent uidTextEvent) {
        if (feedAdapter != null && feedAdapter.getItems() != null && feedAdapter.getItems().size() != 0) {
            for (HotFeedBean.HotListItemData hotListItemData : feedAdapter.getItems()) {
                if (hotListItemData.isLiveRoomItem() && hotListItemData.list != null && hotListItemData.list.size() > 0) {
                    for (HotFeedBean.HotListItemSubList hotListItemSubList : hotListItemData.list) {
                        if (hotListItemSubList.streamFeed != null && hotListItemSubList.streamFeed.getUid() == uidTextEvent.uid) {
                            CommonUtils.startLiveRoom(requireContext(), hotListItemSubList.streamFeed, null, 0, uidTextEvent.text, false);
                            return;
                        }
                    }
                }
            }
            // Reached only after every live-room item has been checked without a match.
            StreamService.startStreamWithTime(getContext(), uidTextEvent.uid, -1, 0L);
        }
    }
}
