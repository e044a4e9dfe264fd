/*
 * Runs a live room's red envelope feature for one performer and stream: sending, checking
 * availability, grabbing, ranks, grab lists and a one-second countdown. Each request first runs a
 * network check that aborts when offline, then runs on io and is delivered on the main thread
 * through a SimpleSubscriber. Availability, counts and countdown ticks go to the
 * OnRedEnvelope2StatusChangeListener, while ranks and lists go out through EventBus. Grab outcomes
 * are cached per envelope id and read back later, because grabRedEnvelope2 itself returns only a
 * result that is already cached.
 */
package chat.meme.inke.manager;

import android.view.View;
import android.widget.TextView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.GrabRedEnvelopeInfo;
import chat.meme.inke.bean.RedEventData;
import chat.meme.inke.bean.response.CheckRedEnvelopeAvailableResponse;
import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.bean.response.GetRedEnvelope2Response;
import chat.meme.inke.bean.response.GrabRedEnvelopeResponse;
import chat.meme.inke.bean.response.SendRedEnvelope2Response;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.timer.TimerManager;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class RedEnvelope2Manager {
    private static final String POLLING_TIMER_TAG = "polling_timer";
    private static final String GRABBING_TIMER_TAG = "grabing_timer";
    /**
     * Only this status sets the win flag of a grab result; any other status leaves it false.
     */
    private static final String WIN_STATUS = "win";
    private static final String MISSING_STATUS = "missing";

    public final static String PENDING_STATUS = "pending";//红包待开抢
    public final static String COUNTDOWN_STATUS = "cding";//红包已开抢，待倒计时
    private final long performerId;
    private final long streamId;
    private final long actId;
    /**
     * Outcome of the latest grab request; it is reset to null when a new request starts, so null
     * means pending or never grabbed.
     */
    private GrabRedEnvelopeInfo grabResult = null;
    /**
     * Seconds left in the countdown; startCountDown sets it, and each tick reports it and then
     * decrements it.
     */
    private long remainingTime;
    private OnRedEnvelope2StatusChangeListener listener;
    /**
     * Grab outcome per envelope id. It is filled on error, and on any response that arrives while
     * a listener is set. Once an entry exists, grabRedEnvelope2 sends no more requests for that
     * id.
     */
    private HashMap<String,GrabRedEnvelopeInfo> grabResultCache = new HashMap<>();
    private RedEventData envelopeData;
    /**
     * Starts empty, so the first id passed to updateCurrentEnvelope counts as a change.
     */
    private String currentEnvelopeId = "";
    /**
     * The room's envelope status as RTM last told it (PENDING_STATUS, COUNTDOWN_STATUS, ...).
     */
    private String status;
    private boolean enabled = true;
    private GetLiveRoomListEventResponse.RoomActPosition actPosition;

    public RedEnvelope2Manager(OnRedEnvelope2StatusChangeListener listener, long streamId, long performerId, long actId, GetLiveRoomListEventResponse.RoomActPosition position) {
        this.listener = listener;
        this.streamId = streamId;
        this.performerId = performerId;
        this.actId = actId;
        actPosition = position;
    }

    /**
     * Returns the cached outcome for envelopeId when one exists, and null when offline. Otherwise
     * it cancels the running countdown, clears grabResult, starts a request and returns null.
     * Callers read the outcome later from getGrabResult or getGrabResultById.
     */
    public GrabRedEnvelopeInfo grabRedEnvelope2(final String envelopeId) {
        Timber.d("grabRedEnvelope streamId=%d, performerId=%d, envelopeId=%s",
                streamId, performerId,envelopeId);
        if (!NetworkUtils.checkNetworkOrToast()) {
            return null;
        }
        GrabRedEnvelopeInfo info = grabResultCache.get(envelopeId);
        if (info != null){
            return info;
        }
        TimerManager.getInstance().cancelTimer(GRABBING_TIMER_TAG);
        grabResult = null;

        SimpleSubscriber<GrabRedEnvelopeResponse> subscriber
                = new SimpleSubscriber<GrabRedEnvelopeResponse>(StreamingApplication.getInstance()) {

            @Override
            public void onNext(GrabRedEnvelopeResponse grabResultResponse) {
                handleGrab(grabResultResponse);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                Timber.e(t);
                // A failure, including the 3-second timeout, is cached as an empty result, so a
                // retry for the same id returns it without a new request.
                grabResult = new GrabRedEnvelopeInfo();
                grabResultCache.put(envelopeId, grabResult);
            }

            void handleGrab(GrabRedEnvelopeResponse grabResultResponse) {
                super.onNext(grabResultResponse);
                Timber.e(grabResultResponse.toString());
                // With no listener the response is dropped without caching, and grabResult stays
                // null.
                if (listener == null) {
                    return;
                }
                GrabRedEnvelopeResponse.GrabRedEnvelopeData data
                        = grabResultResponse.getData();
                // Success needs both the success flag and data; the win flag comes from the status
                // string, and the code is parsed into a ResultCode.
                if (grabResultResponse.isSuccess() && data != null) {
                    grabResult = new GrabRedEnvelopeInfo(WIN_STATUS.equals(data.getStatus()),
                            GrabRedEnvelopeInfo.ResultCode.parse(data.getCode()), data.getAmount(),
                            envelopeId);
                    grabResultCache.put(envelopeId, grabResult);
                } else {
                    grabResult = new GrabRedEnvelopeInfo();
                    grabResultCache.put(envelopeId, grabResult);
                }
            }
        };
        //开始路由追踪
        RumMonitor.RumObject rumObject = RumMonitor.startTrace("Java grabRedEnvelope2 /rest/redbags2/d/{performerUid}/{streamId}/{envelopeId}", 8);
        subscriber.setRumObject(rumObject);
        // The 3-second timeout turns a slow grab into onError.
        ConfigClient.getInstance().grabRedEnvelope(performerId, streamId, envelopeId)
                .timeout(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(subscriber);
        return null;
    }

    /**
     * Sends an envelope for this performer and stream. The response data replaces envelopeData
     * even when it is null, and only a non-null result reports its available count to the
     * listener.
     */
    public void sendRedEnvelope2() {
        if (!NetworkUtils.checkNetworkOrToast()) {
            return;
        }
        Timber.e("sendRedEnvelope");

        SimpleSubscriber<SendRedEnvelope2Response> subscriber
                = new SimpleSubscriber<SendRedEnvelope2Response>(StreamingApplication.getInstance()) {

            @Override
            public void onNext(SendRedEnvelope2Response sendRedEnvelopeResultResponse) {
                handleSend(sendRedEnvelopeResultResponse);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                Timber.e(t);
            }

            void handleSend(SendRedEnvelope2Response sendRedEnvelopeResultResponse) {
                super.onNext(sendRedEnvelopeResultResponse);
                Timber.e(sendRedEnvelopeResultResponse.toString());
                setData(sendRedEnvelopeResultResponse.getData());
                if (listener != null && envelopeData != null) {
                    listener.onRedEnvelopeCountChange(envelopeData.getRedbagsAvailable());
                }
            }
        };
        //开始路由追踪
        RumMonitor.RumObject rumObject = RumMonitor.startTrace("Java sendRedEnvelope /rest/redbags2/b/{performerUid}/{streamId}", 8);
        subscriber.setRumObject(rumObject);
        ConfigClient.getInstance().sendRedEnvelope(performerId, streamId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Asks whether envelopes are available for this performer and stream. When data comes back and
     * a listener is set, the data goes to onRedEnvelope2Open; envelopeData is not updated here.
     */
    public void checkRedEnvelope() {
        Timber.e("checkRedEnvelope");

        if (!NetworkUtils.checkNetworkOrToast()) {
            return;
        }
        SimpleSubscriber<CheckRedEnvelopeAvailableResponse> subscriber
                = new SimpleSubscriber<CheckRedEnvelopeAvailableResponse>(StreamingApplication.getInstance()) {

            @Override
            public void onNext(CheckRedEnvelopeAvailableResponse response) {
                handleCheck(response);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                Timber.e(t);
            }

            void handleCheck(CheckRedEnvelopeAvailableResponse response) {
                super.onNext(response);
                Timber.e(response.toString());
                if (listener != null && response.getData() != null) {
                    listener.onRedEnvelope2Open(response.getData());
                }
            }
        };
        //开始路由追踪
        RumMonitor.RumObject rumObject = RumMonitor.startTrace("Java checkRedEnvelopeAvailable /rest/redbags2/p/{performerUid}/{streamId}", 8);
        subscriber.setRumObject(rumObject);
        ConfigClient.getInstance().checkRedEnvelopeAvailable(performerId, streamId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    public GrabRedEnvelopeInfo getGrabResult() {
        return grabResult;
    }

    public GetLiveRoomListEventResponse.RoomActPosition getActPosition() {
        return actPosition;
    }

    public void setActPosition(GetLiveRoomListEventResponse.RoomActPosition actPosition) {
        this.actPosition = actPosition;
    }

    /**
     * Fetches the envelope ranking using the performer id alone and posts it as a
     * RedEnvelopeRankEvent, whose data may be null; errors only log.
     */
    public void loadRedEnvelopeRank() {
        if (!NetworkUtils.checkNetworkOrToast()) {
            return;
        }
        SimpleSubscriber<GetRedEnvelope2Response> subscriber
                = new SimpleSubscriber<GetRedEnvelope2Response>(StreamingApplication.getInstance()) {

            @Override
            public void onNext(GetRedEnvelope2Response response) {
                handleRank(response);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                Timber.e(t);
            }

            void handleRank(GetRedEnvelope2Response sendRedEnvelopeResultResponse) {
                super.onNext(sendRedEnvelopeResultResponse);
                EventBus.getDefault().post(new Events.RedEnvelopeRankEvent(sendRedEnvelopeResultResponse.getData()));
            }
        };
        //开始路由追踪
        RumMonitor.RumObject rumObject = RumMonitor.startTrace("Java sendRedEnvelope /rest/redbags2/b/{performerUid}/{streamId}", 8);
        subscriber.setRumObject(rumObject);
        ConfigClient.getInstance().getRedEnvelopeRank(performerId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Fetches the grab list for envelope eid in this stream and posts the list in a
     * RedEventRankListEvent; a response without data posts nothing.
     */
    public void loadRedEnvelopeList(String eid) {
        if (!NetworkUtils.checkNetworkOrToast()) {
            return;
        }
        SimpleSubscriber<GetRedEnvelope2Response> subscriber
                = new SimpleSubscriber<GetRedEnvelope2Response>(StreamingApplication.getInstance()) {

            @Override
            public void onNext(GetRedEnvelope2Response response) {
                handleList(response);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                Timber.e(t);
            }

            void handleList(GetRedEnvelope2Response response) {
                super.onNext(response);
                Timber.e(response.toString());
                if (response.getData() != null) {
                    EventBus.getDefault().post(new Events.RedEventRankListEvent(response.getData().getList()));
                }
            }
        };
        //开始路由追踪
        RumMonitor.RumObject rumObject = RumMonitor.startTrace("Java sendRedEnvelope /rest/redbags2/h/{performerUid}/{streamId}/{envelopeId}", 8);
        subscriber.setRumObject(rumObject);
        ConfigClient.getInstance().getRedEnvelopeList(performerId, streamId, eid)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }


    /**
     * Reads only the cache; null means no request for that id has finished and been cached yet.
     */
    public GrabRedEnvelopeInfo getGrabResultById(String envelopeId) {
        return grabResultCache.get(envelopeId);
    }

    /**
     * Starts a pausable one-second timer on the main-thread scheduler that reports remainingTime
     * to onRedEnvelopeCountDown and then decrements it. The repeat count is time + 1, so if each
     * repeat ticks once, 3 reports 3, 2, 1, 0. Reusing GRABBING_TIMER_TAG replaces any running
     * countdown, and a new grab cancels it.
     */
    public void startCountDown(long time) {
        Timber.e(" startCountDown");
        remainingTime = time;
        FlexibleTimer timer = new FlexibleTimer(StreamingApplication.getInstance(),
                GRABBING_TIMER_TAG, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRedEnvelopeCountDown(remainingTime--);
                }
            }
        }).setAutoStart(true).setInterval(1, TimeUnit.SECONDS)
                .setRecursive(true).setRepeatCount((int) time + 1)
                .setPausable(true).setScheduler(AndroidSchedulers.mainThread());

        TimerManager.getInstance().addOrReplaceTimer(timer, true);
    }

    /**
     * Records envelopeId as the current id and returns true when it differs from the previous one:
     * "" then "a" gives true, and "a" again gives false.
     */
    public boolean updateCurrentEnvelope(String envelopeId) {
        boolean hasChanged = !currentEnvelopeId.equals(envelopeId);
        currentEnvelopeId = envelopeId;
        return hasChanged;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public RedEventData getData() {
        return envelopeData;
    }

    public void setData(RedEventData data) {
        envelopeData = data;
    }


    /**
     * Stores data as envelopeData even when available is null. When a view is passed, it shows the
     * formatted available count and makes the view visible; data must then be non-null.
     */
    public void showAvailableCount(final RedEventData data, final TextView available) {
        this.envelopeData = data;
        if (available != null) {
            available.setText(CommonUtils.formatBadgeCount(data.getRedbagsAvailable()));
            available.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the status RTM reports for the room's envelope. Returns true when it differs from the
     * one stored before, so a repeated status changes no view.
     */
    public boolean updateStatus(String newStatus) {
        // Objects.equals makes the first call, made while status is still null, compare safely; a
        // null newStatus after null counts as unchanged.
        boolean changed = !Objects.equals(status, newStatus);
        status = newStatus;
        return changed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Receives onRedEnvelope2Open from checkRedEnvelope, onRedEnvelopeCountChange from
     * sendRedEnvelope2 and onRedEnvelopeCountDown from the countdown timer, all on the main-thread
     * scheduler.
     */
    public interface OnRedEnvelope2StatusChangeListener {
        void onRedEnvelope2Open(RedEventData data);

        void onRedEnvelopeCountDown(long time);

        void onRedEnvelopeCountChange(long count);
    }
}
