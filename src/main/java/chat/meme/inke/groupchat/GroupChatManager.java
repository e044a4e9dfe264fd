/*
 * Coordinates a group chat room's guest tiles and its event listeners for the LiveShowActivity
 * attached through attachActivity. Pushed messages enter through dispatchPkAction, which parses
 * them and fans each one out to the weakly held GroupChatCallBack list on the UI thread. The video
 * engine calls addView, removeView, onMuteVideo and leaveChannel through GroupVideoViewCallback,
 * and each of these edits the guestViews map and guestContainer together. Video tiles are sorted
 * by the seat map from updateSeatPositions. While any tile is shown, the room's side panels and
 * the first-recharge icon are hidden; updateViewsVisibility restores them once the container is
 * empty. Most methods return early until attachActivity has supplied an activity and a container.
 */
package chat.meme.inke.groupchat;

import app.log.Logger2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.groupchat.guest.GroupBaseGuestView;
import chat.meme.inke.groupchat.guest.GroupRadioGuestView;
import chat.meme.inke.groupchat.guest.GroupVideoGuestView;
import chat.meme.inke.groupchat.guest.OnGuestListener;
import chat.meme.inke.groupchat.listeners.GroupChatCallBack;
import chat.meme.inke.groupchat.listeners.RunCallback;
import chat.meme.inke.groupchat.model.ContributorUpdate;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.protocol.StreamIdParams;
import chat.meme.inke.groupchat.protocol.GuestParams;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.holder.ActPagerHolder;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.videosdk.audio.AgoraVideoLiveEngine;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;
import chat.meme.videosdk.audio.GroupVideoViewCallback;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupChatManager implements GroupVideoViewCallback {

    public static final String TAG = "";

    private static GroupChatManager instance;

    /**
     * Lazily creates the one shared instance; the method is synchronized, so threads that race on
     * the first call all get the same object.
     */
    public synchronized static GroupChatManager getInstance() {
        if (null == instance) {
            instance = new GroupChatManager();
        }
        return instance;
    }

    private GroupChatManager() {

    }

    /**
     * Listeners are held weakly, so a listener that is garbage collected drops out of the list the
     * next time the list is walked.
     */
    private final List<WeakReference<GroupChatCallBack>> callbacks = new LinkedList<>();
    private WeakReference<LiveShowActivity> activityRef;
    private ViewGroup guestContainer;

    private long currentUid = -1;
    /**
     * Maps a guest uid to its tile. For video tiles, entries are added and removed together with
     * the tile's child view in guestContainer.
     */
    private Map<Long, GroupBaseGuestView> guestViews = new ConcurrentHashMap<>();
    /**
     * Set only when addView hid a visible first-recharge icon, so updateViewsVisibility shows the
     * icon again only if this class hid it.
     */
    private boolean firstRechargeHidden = false;

    public void addCallback(final GroupChatCallBack cb) {
        if (null == cb) {
            return;
        }
        if (null == getActivity()) {
            Logger2.tag(TAG).w("Add callback without activity");
        }
        // The change is posted to StreamingApplication.mainHandler rather than applied at once, so
        // this method returns before the listener joins the list; registering the same listener
        // twice keeps one entry.
        StreamingApplication.mainHandler.post(() -> {
            for (Iterator<WeakReference<GroupChatCallBack>> it = callbacks.iterator(); it.hasNext();) {
                WeakReference<GroupChatCallBack> callbackWeakReference = it.next();
                if (null == callbackWeakReference || null == callbackWeakReference.get()) {
                    it.remove();
                }
                if (callbackWeakReference.get() == cb) {
                    return;
                }
            }
            callbacks.add(new WeakReference<>(cb));
        });
    }

    public void removeCallback(final GroupChatCallBack cb) {
        if (null == cb) {
            return;
        }
        if (null == getActivity()) {
            Logger2.tag(TAG).w("Remove callback without activity" + ", cb: " + (cb == null ? "NULL" : cb.getClass().getName()));
        }
        // Also posted, so a dispatch that is already queued may still reach this listener; only
        // the first matching entry is removed.
        StreamingApplication.mainHandler.post(() -> {
            for (Iterator<WeakReference<GroupChatCallBack>> it = callbacks.iterator(); it.hasNext();) {
                WeakReference<GroupChatCallBack> callbackWeakReference = it.next();
                if (null != callbackWeakReference && callbackWeakReference.get() == cb) {
                    it.remove();
                    return;
                }
            }
        });
    }

    /**
     * A video tile on stage gets the chat's events (mute, tickets, topic) while it is shown.
     */
    private void onGuestViewAttached(GroupVideoGuestView guestView) {
        addCallback(guestView);
    }

    /**
     * Counterpart of onGuestViewAttached: the tile stops receiving chat events once it leaves the
     * stage.
     */
    private void onGuestViewDetached(GroupVideoGuestView guestView) {
        removeCallback(guestView);
    }

    public void detachActivity() {
        // Clears the listener list at once, unlike addCallback and removeCallback; it does not
        // touch activityRef, the tiles or the engine callback.
        callbacks.clear();
        Logger2.tag(TAG).w("detach activity, remove all callbacks");
    }

    public LiveShowActivity getActivity() {
        return null == activityRef ? null : activityRef.get();
    }

    /**
     * A null activity unhooks this class from the old activity's video engine and drops the
     * activity and container; a non-null one registers this class as the engine's view callback
     * and empties the new container. Both paths forget every tile and seat position, so nothing
     * from an earlier room carries over.
     */
    public void attachActivity(LiveShowActivity act, LinearLayout guestLayout) {
        if (null == act) {
            LiveShowActivity old = getActivity();
            if (null != old) {
                AgoraVideoLiveEngine.getVideoLiveEngine(old).addVideoCallback(null);
            }
            activityRef = null;
            guestContainer = null;
        } else {
            activityRef = new WeakReference<>(act);
            AgoraVideoLiveEngine.getVideoLiveEngine(activityRef.get()).addVideoCallback(this);
            guestContainer = guestLayout;
            if (null != guestContainer) {
                guestContainer.removeAllViews();
            }
        }
        guestViews.clear();
        seatPositions.clear();
    }

    /**
     * Accepts only the "chat" and "video" actions, and only with an attached activity and at least
     * one listener. Each operate value reads its own fields with getInt, getLong or getString,
     * which throw JSONException when a field is missing; the exception reaches the caller. An
     * unknown operate value is ignored.
     */
    public void dispatchPkAction(final String action, String json) throws Exception {
        if (null == getActivity()) {
            Logger2.tag(TAG).w(" NO Activity or NOT group chat, skip pk dispatch");
            return;
        }

        if (!"chat".equals(action) && !"video".equals(action)) {
            Logger2.tag(TAG).w(" Bad Action, skip pk dispatch");
            return;
        }

        if (callbacks.size() == 0) {
            Logger2.tag(TAG).w(" NO Callbacks, skip pk dispatch");
            return;
        }

        JSONObject root = new JSONObject(json);
        String operate = root.getString("operate");

        // For example, {"operate":"mute","guestUid":42,"status":1} calls onMute(42, 1) on every
        // live listener.
        if ("apply".equals(operate)) {
            final int count = root.getInt("count");
            dispatchCallback(action, cb -> cb.onApply(count));
        } else if ("accept".equals(operate)) {
            final long uid = root.getLong("uid");
            final int pos = root.getInt("pos");
            final String nick = root.getString("nick");
            final String portrait = root.getString("portrait");
            dispatchCallback(action, cb -> cb.onAccept(uid, pos, nick, portrait));
        } else if ("mute".equals(operate)) {
            final long muteUid = root.getLong("guestUid");
            final int status = root.getInt("status");
            dispatchCallback(action, cb -> cb.onMute(muteUid, status));
        } else if ("block".equals(operate)) {
            final long blockUid = root.getLong("guestUid");
            dispatchCallback(action, cb -> cb.onBlock(blockUid));
        } else if ("quit".equals(operate)) {
            final long quitUid = root.getLong("guestUid");
            dispatchCallback(action, cb -> cb.onQuit(quitUid));
        } else if ("changeTopic".equals(operate)) {
            final int topic = root.getInt("topic");
            dispatchCallback(action, cb -> cb.onChangeTopic(topic));
        } else if ("ticketUpdate".equals(operate)) {
            final long ticket = root.getLong("ticket");
            final long uid = root.getLong("uid");
            dispatchCallback(action, cb -> cb.onTicketUpdate(uid, ticket));
        } else if ("contributorUpdate".equals(operate)) {
            // contributorUpdate is the one case that maps the whole message into a model object,
            // not single fields.
            final ContributorUpdate co =
                    JsonUtils.fromJson(json, ContributorUpdate.class);
            dispatchCallback(action, cb -> cb.onContributorUpdate(co));
        } else if ("refuse".equals(operate)) {
            // The uid here is read as an int, not a long as in the other cases.
            final int refuseUid = root.getInt("uid");
            dispatchCallback(action, cb -> cb.onRefuse(refuseUid));
        }
    }

    /**
     * Runs the given action on each live listener on the activity's UI thread, in registration
     * order, and prunes entries whose listener has been collected.
     */
    private void dispatchCallback(final String action, final RunCallback run) {
        LiveShowActivity show = null == activityRef ? null : activityRef.get();
        if (null == show) {
            Logger2.tag(TAG).e("Cant callback without activity, tag: " + action);
            return;
        }
        show.runOnUiThread(() -> {
            for (Iterator<WeakReference<GroupChatCallBack>> it = callbacks.iterator(); it.hasNext();) {
                WeakReference<GroupChatCallBack> callbackWeakReference = it.next();
                GroupChatCallBack cb = null == callbackWeakReference ? null : callbackWeakReference.get();
                if (null != cb) {
                    run.run(cb);
                } else {
                    Logger2.tag(TAG).w("callback expires!");
                    it.remove();
                }
            }
        });
    }

    /**
     * The engine reports an int uid, widened to long to match the map keys; only an existing tile
     * is updated.
     */
    @Override
    public void onMuteVideo(int uid, boolean muted) {
        GroupVideoGuestView guestView = (GroupVideoGuestView) guestViews.get((long) uid);
        if (null != guestView) {
            guestView.muted = muted;
            guestView.updateMuteState();
        }
    }

    /**
     * Shows a single 78 dp square voice tile. The container is emptied first, so after this call
     * it holds at most this tile. For example, with isRadio false and uid equal to the logged-in
     * user, nothing is shown unless isOnStage is true; with isRadio false and another uid, the
     * tile is shown whatever isOnStage says; with isRadio true, it is shown only when isOnStage is
     * true.
     */
    public void addRadioGuestView(long uid, boolean isRadio, boolean isOnStage) {
        if (null == getActivity()) {
            Logger2.tag(TAG).d("Cant add view without activity");

            return;
        }
        if (null == guestContainer) {
            Logger2.tag(TAG).e("Cant add view without contaienr");

            return;
        }
        guestContainer.removeAllViews();
        if (!isRadio && uid == LoginSession.getUid()) {
            if (!isOnStage) {
                return;
            }
        } else if (isRadio && !isOnStage) {
            return;
        }
        GroupRadioGuestView guestView = new GroupRadioGuestView(StreamingApplication.getContext());
        guestView.bindUser(uid, isRadio);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ScreenUtils.dpToPxWithAppContext(78.0f), ScreenUtils.dpToPxWithAppContext(78.0f));
        lp.bottomMargin = ScreenUtils.dpToPxWithAppContext(5.0f);
        lp.rightMargin = ScreenUtils.dpToPxWithAppContext(4.0f);
        guestContainer.addView(guestView, lp);
        guestViews.put(uid, guestView);

        // Quitting a non-radio tile switches the voice engine's client role off before clearing.
        // Closing a radio tile blocks that guest; closing a non-radio tile asks the user to
        // confirm leaving.
        guestView.setOnGuestListener(new OnGuestListener() {
            @Override
            public void onQuit() {
                if (!isRadio) {
                    AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).setClientRole(false);
                }
                guestContainer.removeAllViews();
                guestViews.clear();
            }

            @Override
            public void onClose() {
                if (isRadio) {
                    blockGuest(uid, true);
                } else {
                    showQuitDialog(true);
                }
            }
        });
    }

    /**
     * Builds or reuses the video tile for a uid and then rebuilds the whole container in seat
     * order. A null SurfaceView means there is no video stream yet: the tile keeps its portrait
     * and is marked muted.
     */
    @Override
    public void addView(final SurfaceView view, final int _uid) {
        final LiveShowActivity activity = getActivity();
        if (null == activity) {
            Logger2.tag(TAG).d("Cant add view without activity");
            return;
        }
        if (null == guestContainer) {
            Logger2.tag(TAG).e("Cant add view without contaienr");
            return;
        }
        // A tile already shown for this uid is detached from the container and reused, so its
        // state survives and the uid never has two tiles.
        GroupBaseGuestView grurp = guestViews.remove((long) _uid);
        if (null != grurp) {
            Logger2.tag(TAG).e("Add view already exist!");
            guestContainer.removeView((View) grurp);
        } else {
            grurp = new GroupVideoGuestView(activity);
        }

        // bindUser also receives whether the local user is the caster, which the close listener
        // below depends on as well.
        if (grurp instanceof GroupVideoGuestView) {
            ((GroupVideoGuestView) grurp).bindUser(_uid, activity.isCast());
        }

        guestViews.put((long) _uid, grurp);

        // With no surface, onMute gets currentUid, the uid last given to setCurrentUid, and status
        // 1.
        if (view == null) {
            ((GroupVideoGuestView) grurp).onMute(currentUid, 1);
        } else {
            ((GroupVideoGuestView) grurp).portrait_view.setVisibility(View.GONE);
        }

        if (null != view) {
            // The surface fills the tile and goes in at index 0, under the tile's other children.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((GroupVideoGuestView) grurp).videoRootView.addView(view, 0, lp);
        }

        // This one layout params object, 120 by 160 dp with a 5 dp bottom margin, is passed to
        // every tile added below.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ScreenUtils.dpToPxWithAppContext(120.0f), ScreenUtils.dpToPxWithAppContext(160.0f));
        lp.bottomMargin = ScreenUtils.dpToPxWithAppContext(5.0f);

        final GroupVideoGuestView videoGuestView = (GroupVideoGuestView) grurp;
        // On close, the caster removes a tile without video locally and blocks a guest who has
        // video; a non-caster is asked to confirm leaving.
        videoGuestView.setOnGuestListener(new OnGuestListener() {
            @Override public void onQuit() {}

            @Override public void onClose() {
                if (activity.isCast()) {
                    if (view == null) {
                        removeView(_uid);
                    } else {
                        blockGuest(_uid, false);
                    }
                } else {
                    showQuitDialog(false);
                }
            }
        });

        // The container is cleared and every mapped tile is added back, so the order on screen
        // always follows the current seat positions.
        guestContainer.removeAllViews();

        List<GroupVideoGuestView> list = new LinkedList<>();
        for (GroupBaseGuestView bgv : guestViews.values()) {
            list.add((GroupVideoGuestView) bgv);
        }
        // guests without a known seat position sort first
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareViews((GroupVideoGuestView) o1, (GroupVideoGuestView) o2);
            }

            // A uid missing from seatPositions counts as -1. For example, with seats {10:2, 11:1}
            // and uid 12 unseated, the order is 12, 11, 10. Ties keep the order that
            // guestViews.values() gave, because Collections.sort is stable.
            public int compareViews(GroupVideoGuestView entity, GroupVideoGuestView otherEntity) {
                long x = seatPositions.containsKey(entity.uid) ? seatPositions.get(entity.uid) : -1;
                long y = seatPositions.containsKey(otherEntity.uid) ? seatPositions.get(otherEntity.uid) : -1;
                return x == y ? 0 : x > y ? 1 : -1;
            }
        });

        for (GroupVideoGuestView guestView : list) {
            guestContainer.addView(guestView, lp);
        }

        // Registering the tile after it is on screen lets it receive chat events such as mute and
        // ticket updates.
        videoGuestView.updateMuteState();
        onGuestViewAttached(videoGuestView);

        if (null != activity.niceLiveRoomManager) {
            // The RIGHT1 and RIGHT2 room activity panels are hidden while guests are shown, and
            // updateViewsVisibility makes them visible again.
            GetLiveRoomListEventResponse.RoomActPosition[] rpList = new GetLiveRoomListEventResponse.RoomActPosition[]{GetLiveRoomListEventResponse.RoomActPosition.RIGHT1, GetLiveRoomListEventResponse.RoomActPosition.RIGHT2};
            for (GetLiveRoomListEventResponse.RoomActPosition position : rpList) {
                ActPagerHolder roomActHolder = activity.niceLiveRoomManager.roomActHolders.get(position);
                if (null != roomActHolder && null != roomActHolder.actContainer) {
                    roomActHolder.actContainer.setVisibility(View.INVISIBLE);
                }
            }
        }

        if (null != activity.activityBoxManager) {
            activity.activityBoxManager.onGuestViewAdded();
        }

        // The flag is set when an add hides a visible icon and stays set until the icon is
        // restored.
        View v = activity.findViewById(R.id.user_first_recharge_iv);
        if (null != v) {
            if (v.getVisibility() == View.VISIBLE) {
                firstRechargeHidden = true;
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Asks the server to block the guest; the request runs on an io thread and its result is
     * handled on the main thread. Only for radio does a successful reply clear the tiles here; for
     * video the tile is left as it is.
     */
    private void blockGuest(long _uid, boolean isRadio) {
        FpnnClient.getInstance().blockChat(new FpnnSecureRequest<>(new GuestParams(_uid)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                    @Override
                    public void onNext(ObjectReturn<CodeFpnnResponse> result) {
                        super.onNext(result);
                        if (isRadio && null != guestContainer) {
                            guestContainer.removeAllViews();
                            guestViews.clear();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Asks for confirmation and then sends the quit request for the current stream. The activity
     * is looked up again in the reply because it may have gone while the request ran.
     */
    private void showQuitDialog(boolean isRadio) {
        LiveShowActivity activity = getActivity();
        if (null == activity) {
            return;
        }
        AlertDialog.Builder alter = new AlertDialog.Builder(activity);
        alter.setMessage(R.string.multi_hangout1);
        alter.setNegativeButton(android.R.string.cancel, null);
        alter.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FpnnClient.getInstance().quitChat(new FpnnSecureRequest<>(new StreamIdParams()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                            @Override
                            public void onNext(ObjectReturn<CodeFpnnResponse> result) {
                                super.onNext(result);

                                LiveShowActivity liveShowActivity = GroupChatManager.this.getActivity();
                                if (null == liveShowActivity) {
                                    return;
                                }
                                // Radio leaves by switching the voice engine's client role off and
                                // clearing the tiles; video leaves the engine channel named by the
                                // current stream id.
                                if (isRadio) {
                                    AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).setClientRole(false);
                                    guestContainer.removeAllViews();
                                    guestViews.clear();
                                } else {
                                    AgoraVideoLiveEngine.getVideoLiveEngine(liveShowActivity).leaveChannel(String.valueOf(RtmHandler.getCurrentStreamId()));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
            }
        });
        alter.show();
    }

    /**
     * Removes the uid's video tile from the map, the listener list and the container, in that
     * order. When that was the last child, the room's hidden panels are restored. An unknown uid
     * only logs.
     */
    @Override
    public void removeView(final int uid) {
        final LiveShowActivity activity = getActivity();
        if (null == activity) {
            Logger2.tag(TAG).d("Cant remove view without activity");
            return;
        }
        if (null == guestContainer) {
            Logger2.tag(TAG).e("Cant remove view without contaienr");
            return;
        }
        GroupVideoGuestView guestView = (GroupVideoGuestView) guestViews.remove((long) uid);
        if (null == guestView) {
            Logger2.tag(TAG).e("Cant remove null view!");
            return;
        }

        onGuestViewDetached(guestView);

        guestContainer.removeView(guestView);
        Logger2.tag(TAG).d("remove view: " + guestView.hashCode() + "  count: " + guestContainer.getChildCount());

        updateViewsVisibility(activity);
    }

    /**
     * Does nothing while any child remains in the container. Once it is empty, it restarts the
     * room display, restores the room activity panels and, only if addView hid it, the
     * first-recharge icon.
     */
    private void updateViewsVisibility(LiveShowActivity activity) {
        if (guestContainer.getChildCount() > 0) {
            return;
        }
        activity.onRoomStart();
        if (null != activity.niceLiveRoomManager) {
            activity.niceLiveRoomManager.restoreRoomActs();
            GetLiveRoomListEventResponse.RoomActPosition[] rpList = new GetLiveRoomListEventResponse.RoomActPosition[]{GetLiveRoomListEventResponse.RoomActPosition.RIGHT1, GetLiveRoomListEventResponse.RoomActPosition.RIGHT2};
            for (GetLiveRoomListEventResponse.RoomActPosition position : rpList) {
                ActPagerHolder roomActHolder = activity.niceLiveRoomManager.roomActHolders.get(position);
                if (null != roomActHolder && null != roomActHolder.actContainer) {
                    roomActHolder.actContainer.setVisibility(View.VISIBLE);
                }
            }
        }
        if (firstRechargeHidden) {
            View v = activity.findViewById(R.id.user_first_recharge_iv);
            if (null != v) {
                v.setVisibility(View.VISIBLE);
            }
            firstRechargeHidden = false;
        }
    }

    @Override
    public void leaveChannel() {
        LiveShowActivity activity = getActivity();
        if (null == activity) {
            return;
        }
        // The container is emptied before updateViewsVisibility so that the restore step runs
        // instead of returning early.
        if (null != guestContainer) {
            guestContainer.removeAllViews();
            updateViewsVisibility(activity);
        }
        // Every value is cast to GroupVideoGuestView so that its listener entry is removed before
        // the map is cleared.
        for (GroupBaseGuestView view : guestViews.values()) {
            onGuestViewDetached((GroupVideoGuestView) view);
        }
        guestViews.clear();
        try {
            // onRoomStart may already have run inside updateViewsVisibility; any failure from this
            // second call is swallowed.
            activity.onRoomStart();
        } catch (Throwable e) {
        }
    }

    /**
     * Checks the tile map, not the container, so a tile that is mapped but no longer attached
     * still counts.
     */
    public boolean isSelfOnStage() {
        long selfUid = LoginSession.getUid();
        return guestViews.containsKey(selfUid);
    }

    public int getGuestViewCount() {
        // Counts container children, which can differ from the number of entries in guestViews.
        return null == guestContainer ? 0 : guestContainer.getChildCount();
    }

    /**
     * Maps a uid to its seat for tile ordering. It is replaced as a whole by updateSeatPositions
     * and cleared by attachActivity.
     */
    private final Map<Long, Integer> seatPositions = new HashMap<>();

    /**
     * Replaces all positions, so an empty list leaves every uid unseated (sorted as -1); with a
     * duplicate uid, the later entry wins. The container is not re-sorted until the next addView.
     */
    public void updateSeatPositions(List<ChatRoomResp.RoomMember> list) {
        seatPositions.clear();
        for (ChatRoomResp.RoomMember roomMember : list) {
            seatPositions.put(roomMember.uid, roomMember.pos);
        }
    }

    /**
     * Only acts for the attached activity in a group video room. A touch with no tiles, with no
     * event, or outside the container bounds goes to the room (onBackAction). The container edges count as
     * inside.
     */
    public void dispatchTouchToGuest(MotionEvent evt, Context context) {
        LiveShowActivity activity = getActivity();
        if (null == context || activity != context) {
            return;
        }
        if (!activity.isGroupVideoRoom()) {
            return;
        }
        if (null == guestContainer || 0 == guestContainer.getChildCount() || null == evt) {
            activity.onBackAction();
            return;
        }
        // Raw coordinates are screen positions, converted to container-local ones by subtracting
        // the container's screen origin. For example, a container at (100, 800) and a touch at
        // (130, 850) give (30, 50).
        int x = (int) evt.getRawX();
        int y = (int) evt.getRawY();
        int[] outLocation = new int[2];
        guestContainer.getLocationOnScreen(outLocation);
        int width = guestContainer.getWidth();
        int height = guestContainer.getHeight();

        if (x > outLocation[0] + width || x < outLocation[0] || y > outLocation[1] + height || y < outLocation[1]) {
            activity.onBackAction();
            return;
        }

        int localX = x - outLocation[0];
        int localY = y - outLocation[1];

        long downTime = System.currentTimeMillis();
        long eventTime = downTime;

        // replay the touch as a tap on the guest container
        MotionEvent evDown = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, localX, localY, 0);
        // The down and up share one downTime, and the up is stamped 200 ms later. Both events are
        // recycled after dispatch, since they come from MotionEvent.obtain.
        guestContainer.dispatchTouchEvent(evDown);
        MotionEvent evUp = MotionEvent.obtain(downTime, eventTime + 200, MotionEvent.ACTION_UP, localX, localY, 0);
        guestContainer.dispatchTouchEvent(evUp);

        evDown.recycle();
        evUp.recycle();
    }

    public boolean hasGuestViews() {
        if (guestContainer == null) return false;
        return guestContainer.getChildCount() > 0 ? true : false;
    }

    /**
     * The stored uid is the one onGuestListUpdated checks and the one addView passes to onMute for
     * a tile without video.
     */
    public void setCurrentUid(long uid) {
        currentUid = uid;
    }

    /**
     * Expects a JSON object whose "guestList" array holds objects with a "uid" field. optLong
     * reads an entry without a uid as 0. Input that does not parse, or a missing or empty list,
     * gives false.
     */
    public boolean isUidInGuestList(long uid, String users){
        try {
            JSONObject json = new JSONObject(users);
            JSONArray guestList = json.optJSONArray("guestList");
            if(guestList != null && guestList.length() > 0){
                for (int i = 0; i < guestList.length(); i++) {
                    JSONObject data = guestList.getJSONObject(i);
                    if (data.optLong("uid") == uid){
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Adds a video-less tile for currentUid on the UI thread only when all of these hold: it is
     * not already shown, canShow is true, the guest list names it, and an activity is attached.
     * The long uid is cast to int for addView.
     */
    public void onGuestListUpdated(String users, boolean canShow) {
        try {
            boolean isInGuestList = isUidInGuestList(currentUid, users);
            if(!guestViews.containsKey(currentUid) && canShow && isInGuestList && activityRef != null && activityRef.get() != null){
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        addView(null, (int)currentUid);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isGuestShown(long uid) {
        // guestViews is final and set at construction, so this returns whether a tile is mapped
        // for the uid.
        return guestViews != null && guestViews.containsKey(uid);
    }

}
