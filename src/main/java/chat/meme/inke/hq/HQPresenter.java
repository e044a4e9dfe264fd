/*
 * Drives HTTP polling of one stream's HQ quiz. startPolling fetches a poll host with up to three
 * retries, falling back to the configured server, and then sends the first poll. Each reply is
 * observed on the main thread and handed to HQEventDispatcherImpl, which updates the view and sets
 * pollInterval. After that, the next poll is posted to a private HandlerThread with that delay;
 * errors also post a next poll. Some replies call stopPolling, and onDestroy also sets the stopped
 * flag; since nothing clears that flag, the loop ends.
 */
package chat.meme.inke.hq;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.hq.model.HQAddrResponse;
import chat.meme.inke.hq.model.HQData;
import chat.meme.inke.hq.model.HQDataResponse;
import chat.meme.inke.inkelog.StringUtils2;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LoginSession;

import java.lang.ref.WeakReference;
import java.util.GregorianCalendar;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

import static chat.meme.inke.hq.HQConstants.PATH_ADDRESS;
import static chat.meme.inke.hq.HQConstants.PATH_GET_HQ;
import static chat.meme.inke.hq.HQConstants.TAG;

/**
 * HQ 答题控制器
 */
public class HQPresenter {

    private long streamId;
    private long anchorId;
    /**
     * Captured once, when the presenter is built; a later login change does not reach the signed
     * requests.
     */
    private long uid = LoginSession.getUid();


    private HQEventDispatcher eventDispatcher;

    private HandlerThread pollThread;

    private PollHandler pollHandler;

    /**
     * Sent as "times" in each poll. It is bumped only after a non-stopping reply is handled, so a
     * failed request resends the same value.
     */
    private int requestTimes;

    private IHQView view;

    private StreamFeed streamFeed;

    /**
     * Once true, postPollDelayed, requestFirstHQ, requestHQ and PollHandler all do nothing;
     * nothing in this class sets it back to false.
     */
    private boolean stopped;

    /**
     * Static and public: the address reply overwrites it for every presenter in the process, and
     * the dispatcher resets pollInterval to it on each response.
     */
    public static long DEFAULT_POLL_INTERVAL = 1000;

    /**
     * Delay in ms before the next poll. The dispatcher rewrites it during each dispatch, before
     * handleResult schedules the next poll.
     */
    private long pollInterval;

    public HQPresenter(StreamFeed streamFeed, IHQView view) {
        // Seeds the poll host with the config server, which fetchAddress falls back to once all
        // retries fail.
        HQUtils.cachedUrl = FlavorConfig.getConfigServer();
        this.streamFeed = streamFeed;
        this.streamId = streamFeed.getStreamId();
        this.anchorId = streamFeed.getUid();
        this.view = view;

        this.eventDispatcher = new HQEventDispatcherImpl(this, this.view);

        // Polls are posted to this thread's looper, so requestHQ runs off the main thread.
        this.pollThread = new HandlerThread("HQ-Http-Polling-Thread");
        this.pollThread.start();
        this.pollHandler = new PollHandler(this, this.pollThread.getLooper());

        stopped = false;

        this.requestTimes = 0;
        this.pollInterval = DEFAULT_POLL_INTERVAL;
    }

    /**
     * Called while destroy a presenter.
     */
    public void onDestroy() {
        // Set before the queue is cleared, so a poll message already running, or a reply still in
        // flight, schedules nothing more.
        stopped = true;

        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        if (pollThread != null) {
            // quitSafely, available from API 18, lets already-due messages finish; older versions
            // fall back to quit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                pollThread.quitSafely();
            } else {
                pollThread.quit();
            }
        }
        HQCache.getInstance().clearState(streamId);
    }

    /**
     * Poll answer question data from remote server through http request.
     */
    public void startPolling() {
        // 3 is the retry budget, and the empty sign makes fetchAddress build a fresh signed URL.
        fetchAddress(3, "");
    }

    public void setPollInterval(long delay) {
        // Zero or negative delays fall back to DEFAULT_POLL_INTERVAL, which only ever holds
        // positive values, so a poll is never posted with no delay.
        if (delay > 0) {
            pollInterval = delay;
        } else {
            pollInterval = DEFAULT_POLL_INTERVAL;
        }
        printLog("更改轮询时间： " + pollInterval);
    }

    private long getPollInterval() {
        return pollInterval;
    }

    private void fetchAddress(final int times, String sign) {
        // Retries pass in the sign built on the first attempt, so it is built once per
        // startPolling.
        if (StringUtils2.isEmpty(sign)) {
            sign = HQUtils.buildSignedUrl(PATH_ADDRESS,
                    HQUtils.joinKeyValue("uid", uid),
                    HQUtils.joinKeyValue("type", 1));
        }

        printLog("开始获取 IP 地址");
        // 获取下发的IP地址
        ConfigClient.getInstance().getHQAddress(sign, uid, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new AddressSubscriber(times, sign) {

                    @Override
                    void onRetry(int times, String sign) {
                        printLog("重新获取获取 IP 地址，requestTimes: " + times);
                        fetchAddress(times, sign);
                    }

                    @Override
                    void onAddressReady(String address,
                                                 long serverPollInterval,
                                                 long pollInterval) {
                        printLog(String.format("获取 IP 地址 (%s) 成功，开始轮询", address));
                        // Replaces the host that every later poll URL is built from; on fallback
                        // it is set to its own current value.
                        HQUtils.cachedUrl = address;
                        // A positive server interval becomes both the new default and the current
                        // interval.
                        if (serverPollInterval > 0) {
                            DEFAULT_POLL_INTERVAL = serverPollInterval;
                        }
                        if (serverPollInterval > 0)
                            setPollInterval(serverPollInterval);
                        requestFirstHQ();
                    }
                });
    }

    private void requestFirstHQ() {
        // Returns early if the presenter was stopped or destroyed before the address arrived.
        if (pollHandler == null) {
            return;
        }

        if (stopped) {
            return;
        }

        String sign = HQUtils.buildSignedUrl(PATH_GET_HQ,
                HQUtils.joinKeyValue("anchorId", anchorId),
                HQUtils.joinKeyValue("streamId", streamId),
                HQUtils.joinKeyValue("uid", uid),
                HQUtils.joinKeyValue("times", requestTimes));
        // Wall-clock time in ms, sent along with the request.
        final long now = GregorianCalendar.getInstance().getTimeInMillis();

        // Uses HQFirstPollSubscriber; its scheduling matches HQPollSubscriber, so the loop
        // continues the same way after the first reply.
        ConfigClient.getInstance().getHQFist(HQUtils.cachedUrl.concat(PATH_GET_HQ),
                sign, anchorId, streamId, uid, requestTimes, now)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HQFirstPollSubscriber(eventDispatcher, this));
    }

    /**
     * Runs on the poll thread from PollHandler. The reply is observed on the main thread, where
     * dispatch and the view calls happen.
     */
    private void requestHQ() {
        printLog("Start HQ Http Request");

        if (stopped) {
            printLog("应该停止轮询，So Stop");
            return;
        }

        String sign = HQUtils.buildSignedUrl(PATH_GET_HQ,
                HQUtils.joinKeyValue("anchorId", anchorId),
                HQUtils.joinKeyValue("streamId", streamId),
                HQUtils.joinKeyValue("uid", uid),
                HQUtils.joinKeyValue("times", requestTimes));
        final long now = GregorianCalendar.getInstance().getTimeInMillis();

        ConfigClient.getInstance().getHQ(HQUtils.cachedUrl.concat(PATH_GET_HQ),
                sign, anchorId, streamId, uid, requestTimes, now)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HQPollSubscriber(eventDispatcher, this));
    }

    /**
     * Called after a response is handled, next request will be performed soon.
     */
    private void scheduleNextPoll() {
        postPollDelayed(getPollInterval());
    }

    private void postPollDelayed(long delay) {
        if (stopped) {
            return;
        }

        if (pollHandler == null) {
            return;
        }

        pollHandler.sendEmptyMessageDelayed(PollHandler.MSG_POLL, delay);
    }

    public void stopPolling() {
        // Clears queued polls. A request already sent still has its reply handled, but that reply
        // schedules nothing.
        stopped = true;

        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Reply handlers on the main thread call this, while requestHQ reads the count on the poll
     * thread.
     */
    public synchronized void incrementRequestTimes() {
        requestTimes += 1;
    }

    /**
     * Logs through Timber at error level with the HQ tag, and mirrors the message to the view when
     * one is set.
     */
    public void printLog(String message) {
        Timber.e("%s,%s", TAG, message);
        if (view != null) {
            view.onPrintLog(message);
        }
    }

    public long getStreamId() {
        return streamId;
    }

    /**
     * Get last processed data from presenter.
     *
     * @return null on no data available.
     */
    public HQData getProcessedHQData() {
        if (eventDispatcher == null) {
            return null;
        }
        return eventDispatcher.getProcessedHQData();
    }

    /**
     * Hands polling results over to the view.
     */
    interface HQEventDispatcher {
        HQData getProcessedHQData();

        void onDispatchHQEvent(HQDataResponse response);
    }

    /**
     * Holds the presenter weakly; when the presenter is gone or stopped, the handler empties its
     * own queue instead of polling.
     */
    static class PollHandler extends Handler {
        public static final int MSG_POLL = 0;

        WeakReference<HQPresenter> presenterRef;

        public PollHandler(HQPresenter presenter, Looper looper) {
            super(looper);
            presenterRef = new WeakReference<>(presenter);
        }

        public HQPresenter getPresenter() {
            if (presenterRef == null) {
                return null;
            }
            return presenterRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            if (getPresenter() == null) {
                removeCallbacksAndMessages(null);
                return;
            }

            if (getPresenter().isStopped()) {
                removeCallbacksAndMessages(null);
                return;
            }

            switch (msg.what) {
                case MSG_POLL:
                    getPresenter().requestHQ();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Overrides scheduleNext with the same body as its parent, so repeat polls behave like the
     * first one.
     */
    static class HQPollSubscriber extends HQFirstPollSubscriber {

        public HQPollSubscriber(HQEventDispatcher dispatcher, HQPresenter presenter) {
            super(dispatcher, presenter);
        }

        @Override
        protected void scheduleNext() {
            HQPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.scheduleNextPoll();
            }
        }
    }

    /**
     * Handles one poll reply: it dispatches the reply, records timing with HQTracker, bumps
     * requestTimes and schedules the next poll. References are weak, so a collected presenter or
     * dispatcher turns each of these steps into a no-op.
     */
    static class HQFirstPollSubscriber extends SimpleSubscriber {

        private WeakReference<HQPresenter> presenterRef;
        private WeakReference<HQEventDispatcher> dispatcherRef;

        /**
         * Taken when the subscriber is built, just before the request starts; the elapsed time
         * since then is sent to HQTracker.
         */
        protected long startTime;

        public HQFirstPollSubscriber(HQEventDispatcher dispatcher, HQPresenter presenter) {
            super(StreamingApplication.getContext());

            this.dispatcherRef = new WeakReference<>(dispatcher);
            this.presenterRef = new WeakReference<>(presenter);

            this.startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onNext(Object data) {
            // Every emitted item must be an HQDataResponse; anything else throws
            // ClassCastException here.
            HQDataResponse response = (HQDataResponse) data;
            handleResult(response);
        }

        private void printLog(String msg) {
            if (getPresenter() != null) {
                getPresenter().printLog(msg);
            }
        }

        protected void scheduleNext() {
            HQPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.scheduleNextPoll();
            }
        }

        public HQPresenter getPresenter() {
            if (presenterRef == null) {
                return null;
            }
            return presenterRef.get();
        }

        public HQEventDispatcher getDispatcher() {
            if (dispatcherRef == null) {
                return null;
            }
            return dispatcherRef.get();
        }

        private void incrementRequestTimes() {
            HQPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.incrementRequestTimes();
            }
        }

        @Override
        public void onError(Throwable e) {
            scheduleNext();
            HQTracker.tracePollingError(e);

            printLog("轮询出错，继续轮询：" + e);
        }

        public void handleResult(HQDataResponse response) {
            // A missing response or data, or error code 100002 or 100010, stops polling for good
            // and returns before scheduling.
            if (response == null
                    || response.data == null
                    || response.getErrorCode() == 100002
                    || response.getErrorCode() == 100010) {
                if (getPresenter() != null) {
                    getPresenter().stopPolling();
                }
                int requestTimes = -1;
                long pollInterval = 0;
                if (getPresenter() != null) {
                    pollInterval = getPresenter().pollInterval;
                    requestTimes = getPresenter().requestTimes;
                }
                HQTracker.tracePollingResult(SystemClock.elapsedRealtime() - startTime, 0, pollInterval, requestTimes, response);
                printLog("轮询返回，但是服务出问题了,停止轮询");
                return;
            }
            printLog("下发轮询结果：" + response.toString());

            if (getDispatcher() != null) {
                // Dispatch failures are logged and swallowed, so the loop still advances and
                // schedules below.
                try {
                    getDispatcher().onDispatchHQEvent(response);

                    int pendingCount = 0;
                    int requestTimes = -1;
                    long pollInterval = 0;
                    if (getPresenter() != null) {
                        pollInterval = getPresenter().pollInterval;
                        requestTimes = getPresenter().requestTimes;
                    }

                    HQData data = getDispatcher().getProcessedHQData();
                    // pendingCount is traced only when the dispatcher kept this very response as
                    // its processed data, which happens on the first reply after a status change;
                    // otherwise 0 is traced.
                    if (data != null) {
                        if (data == response.data) {
                            pendingCount = data.pendingCount;
                        }
                    }

                    HQTracker.tracePollingResult(SystemClock.elapsedRealtime()
                                    - startTime,
                            pendingCount, pollInterval,
                            requestTimes, response);
                } catch (Exception e) {
                    printLog("分发结果出错：" + e);
                }
            }
            printLog("继续准备下一次轮询");
            // loop next query
            incrementRequestTimes();
            // The dispatcher has already set pollInterval by this point, so the delay used here
            // reflects this response.
            scheduleNext();
        }
    }

    /**
     * Fetches the poll host against a retry budget, leaving what a retry and a ready address do to
     * subclasses. Starting at 3, failures call onRetry with 2, then 1, then 0; the fourth failure
     * reports the cached URL with -1 intervals, which the presenter's onAddressReady ignores.
     */
    static abstract class AddressSubscriber extends SimpleSubscriber {

        private int retryCount;
        private String sign;

        public void onNext(Object response) {
            handleResponse((HQAddrResponse) response);
        }

        AddressSubscriber(int retryCount, String sign) {
            super(StreamingApplication.getContext());
            this.retryCount = retryCount;
            this.sign = sign;
        }

        @Override
        public void onError(Throwable e) {
            retry(retryCount);

            HQTracker.traceHQAddrError(e);
        }

        @Override
        public void onCompleted() {

        }

        private synchronized void retry(int retryCount) {
            if (retryCount > 0) {
                onRetry(retryCount - 1, sign);
            } else {
                onAddressReady(HQUtils.cachedUrl, -1, -1);
            }
        }

        /**
         * 处理返回结果
         *
         * @param response
         */
        public void handleResponse(HQAddrResponse response) {

            // A null reply or null data counts as a failure and spends one retry.
            if (response == null || response.addrData == null) {
                retry(retryCount);

                return;
            }

            // Traced before the error code is checked, with the number of retries still left.
            HQTracker.traceHQAddr(response, retryCount);

            if (response.getErrorCode() == 0) {
                if (StringUtils2.isNotEmpty(response.addrData.addr)) {
                    onAddressReady(response.addrData.addr, response.addrData.connectTime, response.addrData.connectTimeout);
                }
            } else if (response.getErrorCode() == 100010) {
                retry(retryCount);
            }
        }

        /**
         * Receives the host, the server's connect time (used as the poll interval) and its connect
         * timeout.
         */
        abstract void onAddressReady(String address, long serverPollInterval, long pollInterval);

        abstract void onRetry(int requestTimes, String sign);
    }
}
