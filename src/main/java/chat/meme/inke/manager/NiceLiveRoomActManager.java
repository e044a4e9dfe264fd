/*
 * Fetches a room's activity lists from the config service and sorts them out. Monster and
 * music-show entries are pulled out of the four side lists and go to the activity or to
 * RoomActivityHandler. Special-list entries drive the pink box panels and other handlers. What is
 * left fills four ActPagerHolder pagers keyed by RoomActPosition, and the last non-empty list per
 * position is kept so restoreRoomActs can refill the pagers without a new request. reset zeroes
 * the ids so loadIfReady does nothing until reloadWithIds supplies new ones; release tears down
 * the activity's per-room managers but keeps the holders, while destroy detaches the holders and
 * nulls both maps and the activity.
 */
package chat.meme.inke.manager;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import app.log.Logger2;
import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.holder.ActPagerHolder;
import chat.meme.inke.monster.RoomActivityHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.operate_activity.redpackege.b.RedPackageManager;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.RtmStatusView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NiceLiveRoomActManager {

    /**
     * Last non-empty list stored per position, written only by setRoomActs. release replaces it
     * with an empty map and destroy sets it to null.
     */
    private HashMap<GetLiveRoomListEventResponse.RoomActPosition, ArrayList<LiveRoomActBean>> roomActBeans = new HashMap<>();
    /**
     * Holds one holder for each of LEFT1, RIGHT1, LEFT2 and RIGHT2, all built in the constructor
     * and kept until destroy nulls the map.
     */
    public Map<GetLiveRoomListEventResponse.RoomActPosition, ActPagerHolder> roomActHolders = new HashMap<>();
    /**
     * Zero means "not set": loadIfReady only requests when both are non-zero.
     */
    private long roomId, streamId;
    LiveShowActivity activity;
    /**
     * A null listener stops loading: loadRoomActs returns before the request and handleResponse
     * returns before touching any view.
     */
    private OnLoadingListener listener;


    public NiceLiveRoomActManager(LiveShowActivity activity, OnLoadingListener listener, long streamId, long roomId) {
        this.activity = activity;
        this.listener = listener;
        this.streamId = streamId;
        this.roomId = roomId;

        roomActHolders.put(GetLiveRoomListEventResponse.RoomActPosition.LEFT1, createHolder(R.id.in_room_act_stub_left,
                R.id.in_room_act_left, GetLiveRoomListEventResponse.RoomActPosition.LEFT1));
        roomActHolders.put(GetLiveRoomListEventResponse.RoomActPosition.RIGHT1, createHolder(R.id.in_room_act_stub_right,
                R.id.in_room_act_right, GetLiveRoomListEventResponse.RoomActPosition.RIGHT1));
        roomActHolders.put(GetLiveRoomListEventResponse.RoomActPosition.LEFT2, createHolder(R.id.in_room_act_stub_left2,
                R.id.in_room_act_left2, GetLiveRoomListEventResponse.RoomActPosition.LEFT2));
        roomActHolders.put(GetLiveRoomListEventResponse.RoomActPosition.RIGHT2, createHolder(R.id.in_room_act_stub_right2,
                R.id.in_room_act_right2, GetLiveRoomListEventResponse.RoomActPosition.RIGHT2));
    }

    private ActPagerHolder createHolder(int stubRes, int viewRes, GetLiveRoomListEventResponse.RoomActPosition position) {
        ActPagerHolder holder = new ActPagerHolder(activity, stubRes, viewRes, position);
        // Every holder registers the RedPackageManager singleton's listener at creation.
        holder.addListener(RedPackageManager.getInstance().listener);
        return holder;
    }

    public void loadIfReady() {
        // For example, roomId 5 with streamId 0 sends no request, which is the state reset leaves
        // behind.
        if (streamId != 0 && roomId != 0) {
            loadRoomActs();
        }
    }

    public void loadRoomActs() {
        // Without a network, checkNetworkOrToast returns false and no request or subscriber is
        // created.
        if (!NetworkUtils.checkNetworkOrToast()) {
            return;
        }
        if (listener == null) {
            return;
        }
        SimpleSubscriber<GetLiveRoomListEventResponse> subscriber = new SimpleSubscriber<GetLiveRoomListEventResponse>(StreamingApplication.getInstance()) {
            @Override
            public void onNext(GetLiveRoomListEventResponse liveRoomListEventResponse) {
                handleResponse(liveRoomListEventResponse);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.e(e);
            }

            public void handleResponse(GetLiveRoomListEventResponse liveRoomListEventResponse) {
                // handleResponse calls super.onNext itself, so the base subscriber's handling runs
                // before the listener and success checks below.
                super.onNext(liveRoomListEventResponse);
                if (listener == null) {
                    return;
                }
                // A failed response changes neither the pagers nor the stored lists.
                if (!liveRoomListEventResponse.isSuccess()) {
                    return;
                }

                Logger2.e(liveRoomListEventResponse.toString());

                if (activity != null && liveRoomListEventResponse.data != null) {
                    LiveRoomActBean pinkboxBean = null;
                    LiveRoomActBean mousterBean = null;
                    // The four side lists are scanned in the order leftList, leftList2, rightList,
                    // rightList2.
                    for (List<LiveRoomActBean> list : new List[]{
                            liveRoomListEventResponse.data.leftList,
                            liveRoomListEventResponse.data.leftList2,
                            liveRoomListEventResponse.data.rightList,
                            liveRoomListEventResponse.data.rightList2}) {

                        // The position is matched by reference, with LEFT1 as the fallback, so
                        // leftList gets LEFT1 and rightList gets RIGHT1. It is computed before the
                        // null check, but a null list is skipped anyway.
                        GetLiveRoomListEventResponse.RoomActPosition position = (list == liveRoomListEventResponse.data.leftList2)
                                ? GetLiveRoomListEventResponse.RoomActPosition.LEFT2
                                : ((list == liveRoomListEventResponse.data.rightList)
                                ? GetLiveRoomListEventResponse.RoomActPosition.RIGHT1
                                : ((list == liveRoomListEventResponse.data.rightList2)
                                ? GetLiveRoomListEventResponse.RoomActPosition.RIGHT2
                                : GetLiveRoomListEventResponse.RoomActPosition.LEFT1));

                        if (list == null) {
                            continue;
                        }
                        Iterator<LiveRoomActBean> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            LiveRoomActBean ba = iterator.next();


                            GetLiveRoomListEventResponse.ActivityCode code = ba.activityCode();

                            if (code == GetLiveRoomListEventResponse.ActivityCode.MONSTER) {
                                // Removing from the response list itself keeps monster entries out
                                // of the pagers that setRoomActs fills later. Only the last
                                // monster entry found across all four lists is kept.
                                iterator.remove();
                                mousterBean = ba;
                            } else if (code == GetLiveRoomListEventResponse.ActivityCode.MUSICSHOW) {
                                iterator.remove();
                                // Music-show entries go to a handler tied to the side position
                                // they came from.
                                RoomActivityHandler.getOrCreateActivity(activity, code, ba, position, true);
                            }
                        }


                    }
                    // Special-list entries never reach a pager. For a pink box only the last one
                    // is kept, a charge entry is shown at once, and any other code goes to a
                    // handler with no position.
                    if (liveRoomListEventResponse.data.specialList != null) {

                        for (LiveRoomActBean ba : liveRoomListEventResponse.data.specialList) {
                            GetLiveRoomListEventResponse.ActivityCode code = ba.activityCode();
                            if (code == GetLiveRoomListEventResponse.ActivityCode.PINKBOX) {
                                pinkboxBean = ba;
                            } else if (code == GetLiveRoomListEventResponse.ActivityCode.PINKBOX_CHARGE) {
                                activity.showPinkboxCharge(true, ba);
                            } else {
                                RoomActivityHandler.getOrCreateActivity(activity, code, ba, null, true);
                            }
                        }

                    }


                    // The monster and pink box views are shown once, only after every list has
                    // been scanned.
                    if (mousterBean != null) {
                        activity.showMonsterActivity(mousterBean);
                    }

                    if (pinkboxBean != null) {
                        activity.showMonsterPanel(pinkboxBean);
                    }

                }


                // With null data the block above was skipped, so nothing else happens.
                if (liveRoomListEventResponse.data == null) {
                    return;
                }
                // setRoomActs ignores null or empty lists, so such a position keeps its earlier
                // stored list and pager content.
                setRoomActs(GetLiveRoomListEventResponse.RoomActPosition.LEFT1, liveRoomListEventResponse.data.leftList);
                setRoomActs(GetLiveRoomListEventResponse.RoomActPosition.LEFT2, liveRoomListEventResponse.data.leftList2);
                setRoomActs(GetLiveRoomListEventResponse.RoomActPosition.RIGHT1, liveRoomListEventResponse.data.rightList);
                setRoomActs(GetLiveRoomListEventResponse.RoomActPosition.RIGHT2, liveRoomListEventResponse.data.rightList2);

                if (activity != null && activity.heatScoreManager != null) {
                    activity.heatScoreManager.setNumber(liveRoomListEventResponse.data.score);
                }
            }
        };
        // Attaches a monitoring trace to this request's subscriber.
        subscriber.setRumObject(RumMonitor.startTrace("Java getLiveListRoomEvents /rest/activities/room", 8));
        // The request runs on an io thread and the result is delivered on the main thread, where
        // handleResponse touches views.
        ConfigClient.getInstance().getLiveListRoomEvents(roomId, streamId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    private void setRoomActs(GetLiveRoomListEventResponse.RoomActPosition position, ArrayList<LiveRoomActBean> liveRoomActBeen) {

        // Returning before the put leaves the earlier list in place for restoreRoomActs to replay.
        if (CollectionUtils.isCollectionEmpty(liveRoomActBeen)) {
            return;
        }
        if (roomActBeans == null || roomActHolders == null) {
            return;
        }
        roomActBeans.put(position, liveRoomActBeen);
        ActPagerHolder holder = roomActHolders.get(position);

        // The list is stored even if inflateViewPager returns false, so a later restoreRoomActs
        // can try again.
        boolean b = holder.inflateViewPager();
        if (b) {
            holder.updateList(liveRoomActBeen);
        }
    }


    /**
     * Puts the acts last loaded for each position back into its pager, for example after guest
     * seats that covered the room acts have gone.
     */
    public void restoreRoomActs() {
        if (roomActHolders == null || roomActBeans == null) {
            return;
        }
        // Only positions that got a non-empty list since the last release are refilled.
        for (Map.Entry<GetLiveRoomListEventResponse.RoomActPosition, ArrayList<LiveRoomActBean>> entry : roomActBeans.entrySet()) {
            ActPagerHolder holder = roomActHolders.get(entry.getKey());
            if (holder != null && holder.inflateViewPager()) {
                holder.updateList(entry.getValue());
            }
        }
    }

    public void reset() {
        // loadIfReady becomes a no-op, but a direct loadRoomActs call would still send zeros.
        streamId = 0;
        roomId = 0;
    }

    public void release() {
        if (roomActHolders != null) {
            for (Map.Entry<GetLiveRoomListEventResponse.RoomActPosition, ActPagerHolder> entry : roomActHolders.entrySet()) {
                // close is used here, unlike detach in destroy, and the holders stay in the map
                // for the next room.
                entry.getValue().close();
            }
        }
        // With the stored lists cleared, restoreRoomActs does nothing until the next successful
        // load.
        roomActBeans = new HashMap<>();

        if (activity.pkManager != null) {
            activity.pkManager.release();
        }
        if (!CollectionUtils.isCollectionEmpty(activity.pausableList)) {
            for (final LiveRoomWebManager callback : activity.pausableList) {
                // Each runnable captures its own manager, so replacing pausableList right after
                // posting does not affect the pending releases.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.release();
                    }
                });
            }
            activity.pausableList = new ArrayList<>();
        }
        if (!CollectionUtils.isCollectionEmpty(activity.ceremonyList)) {
            for (ActRtmStatusManager callback : activity.ceremonyList) {
                // Unlike the web managers, these are released directly on the calling thread.
                callback.release();
            }
            activity.ceremonyList = new ArrayList<>();
        }

        if (activity.activityGiftManager != null && roomActHolders != null) {
            // The gift view is removed from the container of the position the gift manager
            // records.
            final ActPagerHolder giftHolder = roomActHolders.get(activity.activityGiftManager.roomActPosition);
            if (giftHolder != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        giftHolder.actContainer.removeView(activity.activityGiftManager.rootView);
                        giftHolder.actContainer.invalidate();
                    }
                });
            }
            // Posted after the removal runnable, so the view is removed before the manager is
            // hidden. The null check is repeated because the runnable may run later than this
            // check.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.activityGiftManager != null) {
                        activity.activityGiftManager.hide();
                        activity.activityGiftManager = null;
                    }
                }
            });
        }


        if (activity.monsterManager != null) {
            activity.monsterManager.resetState();
        }

        // Each stop failure is logged and skipped, so one handler cannot prevent the others or the
        // rest of release from running.
        for (RoomActivityHandler handler : activity.actionHandlers.values()) {
            if (handler != null) {
                try {
                    handler.stop();
                } catch (Exception e) {
                    Logger2.e(e);
                }
            }
        }
        if (activity.activityBoxManager != null) {
            activity.activityBoxManager.resetBox();
        }
        // The pink box charge panel is hidden last, whatever state the room left it in.
        activity.showPinkboxCharge(false, null);
    }

    /**
     * Unlike loadIfReady, this loads without checking the ids for zero.
     */
    public void reloadWithIds(long roomId, long streamId) {
        this.roomId = roomId;
        this.streamId = streamId;
        loadRoomActs();
    }

    public void destroy() {


        // Holders are detached instead of closed, since the map is about to be dropped.
        for (Map.Entry<GetLiveRoomListEventResponse.RoomActPosition, ActPagerHolder> entry : roomActHolders.entrySet()) {
            entry.getValue().detach();
        }

        if(activity != null){
            activity.showPinkboxCharge(false, null);
        }
        if(activity != null && activity.activityGiftManager != null){
            activity.activityGiftManager.hide();
        }

        // Once these are null, setRoomActs, restoreRoomActs and setVisibility return or skip their
        // holder work.
        roomActHolders = null;
        roomActBeans = null;
        activity = null;
    }

    /**
     * The same visibility value goes to the pager containers, the monster manager, every action
     * handler and the box manager.
     */
    public void setVisibility(int visibility) {
        if (roomActHolders != null) {
            for (ActPagerHolder holder : roomActHolders.values()) {
                if (holder.actContainer != null) {
                    holder.actContainer.setVisibility(visibility);
                }
            }
        }
        if (activity != null) {
            if (activity.monsterManager != null) {
                activity.monsterManager.setVisible(visibility);
            }
            for (RoomActivityHandler handler : activity.actionHandlers.values()) {
                if (handler != null) {
                    handler.onVisibilityChanged(visibility);
                }
            }
            if (activity.activityBoxManager != null) {
                activity.activityBoxManager.setBoxVisibility(visibility);
            }
        }
    }

    /**
     * In this class the listener is only checked for null; none of these methods is called here.
     */
    public interface OnLoadingListener {

        void onImageTypeActStop(LiveRoomActBean item);

        void onImageTypeActAvailable(LiveRoomActBean item);

        void onShowWebview(LiveRoomActBean item, WebView webView);

        void onPKAvailable(LiveRoomActBean item, ViewGroup rootView);

        void onCeremony(LiveRoomActBean item, boolean show);

        void onChristmas(LiveRoomActBean item, boolean show);

        void onImageview(LiveRoomActBean item, ImageView imageView);

        void onRtmStatusview(LiveRoomActBean item, RtmStatusView rtmStatusView);

        void onGiftCom(LiveRoomActBean item, ViewGroup rootView);

        void onMaLaSong(LiveRoomActBean item);

        void onMaLaSongClose(LiveRoomActBean item);

        void onRedEnvelopeAvailable(boolean marquee, LiveRoomActBean item);

        void onRedEnvelopeStop(boolean marquee);

        void onWishTaskStop(boolean delayClose);

        void onRedEnvelopeV2Available(LiveRoomActBean item);

        void onAdVert(LiveRoomActBean item);
    }
}
