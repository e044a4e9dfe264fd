/*
 * Drives one red-envelope event in a live room. A one-second polling timer asks the server for the
 * event phase, and handlePollData turns each phase into a listener callback and a step of the
 * local status machine. When the grab phase directly follows the collecting phase, polling is
 * paused and a separate one-second countdown timer reports the seconds left, then resumes polling
 * at zero. grabRedEnvelope sends the draw request and stores its outcome in grabResult for
 * getGrabResult to read. Both timers are registered with TimerManager under fixed keys, so
 * releaseTimers must be called to stop them, and network replies are handled on the Android main
 * thread.
 */
package chat.meme.inke.manager;

import app.log.Logger2;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.GrabRedEnvelopeInfo;
import chat.meme.inke.bean.parameter.RedEnvelopeParams;
import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.bean.response.GrabRedEnvelopeResponse;
import chat.meme.inke.bean.response.PollRedEventResponse;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.timer.TimerManager;
import chat.meme.inke.utils.NetworkUtils;

import java.util.concurrent.TimeUnit;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RedEnvelopeManager {

    /**
     * Keys under which the two timers are registered with TimerManager and later cancelled or
     * looked up.
     */
    private static final String POLLING_TIMER_KEY = "polling_timer";
    private static final String GRABBING_TIMER_KEY = "grabing_timer";
    /**
     * Compared with the grab reply's status; only an exact match marks the grab as won.
     */
    private static final String WIN_STATUS = "win";
    private static final String MISSING_STATUS = "missing";
    /**
     * Last positive maxPoint seen in a poll reply, zero until one arrives.
     */
    private int maxPoint;

    public enum RedEventStatus {
        NEWIN, COLLECTING, GRABBING, COLDING, END
    }

    /**
     * Local phase, advanced only by handlePollData; its previous value decides the isFirst flags
     * passed to the listener.
     */
    private RedEventStatus status = RedEventStatus.NEWIN;

    // 计算开枪时间
    private int remainingTime;

    /**
     * Identify the room and viewer and are sent unchanged as RedEnvelopeParams in every poll and
     * grab request.
     */
    private final long streamId;
    private final long performerId;
    private final long clientId;
    private OnRedEnvelopeStatusChangeListener listener;

    /**
     * Null until startPolling and again after releaseTimers; pauseTimer and resumeGrabbing do
     * nothing while it is null.
     */
    private FlexibleTimer pollingTimer;
    /**
     * Null from the start of each grabRedEnvelope call until its reply or error arrives, so a null
     * read means the draw is still pending.
     */
    private GrabRedEnvelopeInfo grabResult = null;

    private GetLiveRoomListEventResponse.RoomActPosition roomActPosition;

    public RedEnvelopeManager(OnRedEnvelopeStatusChangeListener listener, long streamId, long performerId, long clientId,
                              GetLiveRoomListEventResponse.RoomActPosition roomActPosition) {
        this.listener = listener;
        this.streamId = streamId;
        this.performerId = performerId;
        this.clientId = clientId;
        this.roomActPosition = roomActPosition;
    }

    /**
     * Body of the polling timer; each tick issues one poll request.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            pollRedEvent();
        }
    };

    /**
     * Without network it returns after the toast, so this tick sends nothing. The request runs on
     * the io scheduler and the reply is handled on the main thread, so listener callbacks and
     * status changes happen there.
     */
    protected void pollRedEvent() {
        Logger2.e("pollRedEvent %d, %d, %d", streamId, performerId, clientId);
        if (!NetworkUtils.checkNetworkOrToast()) {
            return;
        }
        SimpleSubscriber<PollRedEventResponse> subscriber = new SimpleSubscriber<PollRedEventResponse>(StreamingApplication.getInstance()) {
            @Override
            public void onNext(PollRedEventResponse data) {
                handlePollResponse(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.e(e);
            }

            void handlePollResponse(PollRedEventResponse data) {
                // The base handler runs first; replies that are not successful, or that arrive
                // with no listener, change nothing.
                super.onNext(data);
                if (!data.isSuccess()) {
                    return;
                }
                if (listener == null) {
                    return;
                }
                handlePollData(data.getData());
            }
        };
        subscriber.setRumObject(RumMonitor.startTrace("Java pollRedEvent /rest/redbags/process", 8));
        ConfigClient.getInstance().pollRedEvent(new RedEnvelopeParams(streamId, performerId, clientId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Cancelling the countdown timer first stops further grabbing callbacks, and since the
     * countdown is what resumes polling, polling stays paused until resumeGrabbing or startPolling
     * is called.
     */
    public void grabRedEnvelope() {
        Logger2.d("grabRedEnvelope streamId=%d, performerId=%d, clientId=%d", streamId, performerId, clientId);
        if (!NetworkUtils.checkNetworkOrToast()) {
            return;
        }
        TimerManager.getInstance().cancelTimer(GRABBING_TIMER_KEY);
        grabResult = null;
        SimpleSubscriber<GrabRedEnvelopeResponse> subscriber = new SimpleSubscriber<GrabRedEnvelopeResponse>(StreamingApplication.getInstance()) {
            @Override
            public void onNext(GrabRedEnvelopeResponse response) {
                handleGrabResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                Logger2.e(e);
                // A timeout or network failure still yields a default result, so readers of
                // getGrabResult stop seeing null.
                grabResult = new GrabRedEnvelopeInfo();
            }

            void handleGrabResponse(GrabRedEnvelopeResponse response) {
                super.onNext(response);
                Logger2.e(response.toString());

                // With no listener the reply is dropped and grabResult stays null.
                if (listener == null) {
                    return;
                }
                final GrabRedEnvelopeResponse.GrabRedEnvelopeData data = response.getData();

                if (!response.isSuccess() || data == null) {
                    grabResult = new GrabRedEnvelopeInfo();
                } else {
                    grabResult = new GrabRedEnvelopeInfo(WIN_STATUS.equals(data.getStatus()), GrabRedEnvelopeInfo.ResultCode.parse(data.getCode()), data.getAmount());
                }
            }
        };

        subscriber.setRumObject(RumMonitor.startTrace("Java grabRedEnvelope /rest/redbags/draw", 8));
        // If no reply comes within 3 seconds the timeout raises an error, which onError turns into
        // a default result.
        ConfigClient.getInstance().grabRedEnvelope(new RedEnvelopeParams(streamId, performerId, clientId))
                .timeout(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    public GrabRedEnvelopeInfo getGrabResult() {
        return grabResult;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    /**
     * Replies without data or without a known phase are ignored. Each case calls the listener
     * using the previous status before overwriting it.
     */
    private void handlePollData(PollRedEventResponse.PollRedEventData data) {
        if (data == null) {
            return;
        }
        final PollRedEventResponse.PollRedEventStatus pollRedEventStatus = data.getPollRedEventStatus();
        if (pollRedEventStatus == null) {
            return;
        }
        Logger2.d("mStatus=%s, %s", status.toString(), data);

        switch (pollRedEventStatus) {
            case PENDING:
                // isFirst is true whenever the previous phase was anything but COLLECTING,
                // including a restart after END or a fresh manager.
                listener.onNativeRedEnvelopeStart(status != RedEventStatus.COLLECTING, data);
                status = RedEventStatus.COLLECTING;
                break;
            case OPENING:
                // Only a COLLECTING to GRABBING step starts the countdown; a manager that first
                // sees OPENING from NEWIN reports isFirst false and leaves polling running.
                boolean isFirstGrabbing = status == RedEventStatus.COLLECTING;
                // The first report is the server value plus one, e.g. 3 becomes 4, one above the
                // first countdown report.
                listener.onNativeRedEnvelopeStartGrabbing(isFirstGrabbing, data.getRemainingTime() + 1);
                if (isFirstGrabbing) {
                    // Polling is paused for the countdown and resumed when it reaches zero.
                    pauseTimer();
                    remainingTime = data.getRemainingTime();
                    // Each tick, while remainingTime is at least 1, reports it and then decrements
                    // it; at 0 the tick resumes polling instead. With a server value of 3 the
                    // ticks report 3, 2, 1 and the fourth resumes polling, matching the repeat
                    // count of 3 + 1.
                    FlexibleTimer timer = new FlexibleTimer(StreamingApplication.getInstance(), GRABBING_TIMER_KEY, new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                if (remainingTime >= 1) {
                                    listener.onNativeRedEnvelopeStartGrabbing(false, remainingTime--);
                                } else {
                                    resumeGrabbing();
                                }
                            }
                        }
                    }).setAutoStart(true).setInterval(1, TimeUnit.SECONDS)
                            .setRecursive(true).setRepeatCount(data.getRemainingTime() + 1).setPausable(true)
                            .setScheduler(AndroidSchedulers.mainThread());
                    // Registered under GRABBING_TIMER_KEY so grabRedEnvelope and releaseTimers
                    // can cancel it by that key.
                    TimerManager.getInstance().addOrReplaceTimer(timer, true);
                }
                status = RedEventStatus.GRABBING;
                break;
            case CDING:
                // isFirst is true only when cooling directly follows grabbing.
                listener.onNativeRedEnvelopeCooling(status == RedEventStatus.GRABBING);
                status = RedEventStatus.COLDING;
                break;
            case END:
                listener.onNativeRedEnvelopeClose();
                status = RedEventStatus.END;
                break;
        }
        // Zero or negative values never replace the stored maxPoint, and an equal value is not set
        // again.
        if (data.getMaxPoint() > 0 && data.getMaxPoint() != maxPoint) {
            setMaxPoint(data.getMaxPoint());
        }
    }

    public interface OnRedEnvelopeStatusChangeListener {

        /**
         * @param isFirst true表示第一次进入准备期 false表示重复进入准备期
         */
        void onNativeRedEnvelopeStart(boolean isFirst, PollRedEventResponse.PollRedEventData data);

        /**
         * @param isFirst      true表示第一次进入开抢期
         * @param remainingSec 剩余时间(秒)的近似值
         */
        void onNativeRedEnvelopeStartGrabbing(boolean isFirst, int remainingSec);

        void onNativeGrabedRedEnvelope(GrabRedEnvelopeInfo result, int remainingSec);

        void onNativeRedEnvelopeCooling(boolean isFirst);

        void onNativeRedEnvelopeClose();
    }

    /**
     * Creates and registers the polling timer on the first call, resumes it if paused, and
     * re-registers and restarts it if cancelled; a running timer is left alone.
     */
    public void startPolling() {
        if (pollingTimer == null) {
            pollingTimer = new FlexibleTimer(StreamingApplication.getInstance(), POLLING_TIMER_KEY, runnable)
                    .setAutoStart(true).setInterval(1, TimeUnit.SECONDS)
                    .setRecursive(true).setPausable(true);

            TimerManager.getInstance().addTimer(pollingTimer);
        } else if (pollingTimer.isPaused()) {
            pollingTimer.resume();
        } else if (pollingTimer.isCancelled()) {
            // Re-adds only when TimerManager no longer holds a timer under the key, so the same
            // timer is not registered twice.
            if (TimerManager.getInstance().findTimer(POLLING_TIMER_KEY) == null) {
                TimerManager.getInstance().addTimer(pollingTimer);
            }
            pollingTimer.start();
        }
    }

    /**
     * Dropping pollingTimer makes the next startPolling build and register a fresh timer.
     */
    public void releaseTimers() {
        TimerManager.getInstance().cancelTimer(POLLING_TIMER_KEY);
        TimerManager.getInstance().cancelTimer(GRABBING_TIMER_KEY);
        pollingTimer = null;
    }

    /**
     * Resumes the polling timer, not the countdown; the countdown calls it at zero, and callers
     * can use it after a grab.
     */
    public void resumeGrabbing() {
        if (pollingTimer != null && pollingTimer.isPaused()) {
            pollingTimer.resume();
        }
    }

    public void pauseTimer() {
        if (pollingTimer != null) {
            pollingTimer.pause();
        }
    }

    /**
     * Makes the next PENDING reply report isFirst true again.
     */
    public void resetStatus() {
        status = RedEventStatus.NEWIN;
    }

    public GetLiveRoomListEventResponse.RoomActPosition getRoomActPosition() {
        return roomActPosition;
    }

    public void setRoomActPosition(GetLiveRoomListEventResponse.RoomActPosition roomActPosition) {
        this.roomActPosition = roomActPosition;
    }

    public int getMaxPoint() {
        return maxPoint;
    }

    /**
     * handlePollData compares new poll values against this one before calling it.
     */
    public void setMaxPoint(int maxPoint) {
        this.maxPoint = maxPoint;
    }
}
