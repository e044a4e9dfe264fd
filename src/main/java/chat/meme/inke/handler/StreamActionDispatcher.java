/*
 * Sends live-stream server requests (start, finish, pause, resume, watch, leave) one at a time, on
 * one background thread per Context. The static entry points build a QueuedAction and route it to
 * the current dispatcher, replacing that dispatcher when the Context changes. enqueue prunes the
 * queue under lock and then wakes the worker. The worker peeks at the head, marks it as sending
 * and calls FpnnClient; the action leaves the queue only when its subscriber completes. An error
 * sleeps with a doubling back-off and then lets the worker resend the same head, and results are
 * posted on the EventBus tagged with the Context's hash.
 */
package chat.meme.inke.handler;

import app.log.Logger2;

import android.content.Context;

import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.WatchParams;
import chat.meme.inke.bean.response.LiveFinishResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.ViewLiveReponse;
import chat.meme.inke.event.Events;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

public class StreamActionDispatcher {
    /**
     * Current dispatcher; it is replaced when a call arrives with a different Context and cleared
     * by quit().
     */
    private static StreamActionDispatcher instance;
    public static final String MYTAG = "";
    /**
     * Pending actions in send order. The head stays here while it is being sent and is removed
     * only on completion, so a failed send is retried by peeking at it again.
     */
    private ConcurrentLinkedQueue<QueuedAction> actionQueue = new ConcurrentLinkedQueue<>();
    /**
     * Guards queue pruning and the sending handshake; the worker waits on it, and enqueue,
     * answered and cancelPending notify it.
     */
    private final Object lock = new Object();
    private final WeakReference<Context> contextRef;
    /**
     * Set by a FINISH or by cancelPending; after that enqueue drops new actions and the worker
     * exits once the queue is empty.
     */
    private boolean quitting;
    /** The action sent and not yet answered; the worker sends nothing else until it is. */
    private QueuedAction sending;
    /**
     * Context hash stamped on every StreamActionEvent posted from here.
     */
    final int hashCode;
    /**
     * Seconds an error handler sleeps before a retry: 1, 2, 4, then 8 for every further failure;
     * reset to 1 on completion or cancel.
     */
    private long retryDelaySeconds = 1;
    /**
     * Longest idle wait; once it expires the worker peeks at the queue even if the network still
     * reports disconnected.
     */
    private static final int WAIT_TIMEOUT_MS = 10_000;

    public StreamActionDispatcher(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.hashCode = context.hashCode();
        // Each dispatcher owns one worker thread, started here.
        startWorker();
    }

    /**
     * 播放结束
     */
    public static void quit() {
        if (instance == null) return;
        // Drops everything except FINISH actions; the old worker keeps running until those are
        // sent, so a pending finish is still delivered after the static reference is cleared.
        instance.cancelPending();
        instance = null;
        Logger2.d("finish quit action");
    }

    public static void postAction(WatchStreamAction action, long streamId, Context context) {
        // The uid comes from the login session; no payload is attached.
        dispatch(new QueuedAction(action, LoginSession.getUid(), streamId, null), context);
    }

    private static void dispatch(QueuedAction action, Context context) {
        // if not in same session, should be reset
        if ((instance == null) || (context != instance.contextRef.get())) {
            if (instance != null) {
                instance.cancelPending();
            }
            instance = new StreamActionDispatcher(context);
        }
        instance.enqueue(action);
    }

    public static void postStart(StartCastParams params, Context context) {
        // START carries its parameters as payload and stream id 0; the uid is taken from the
        // cached user info.
        dispatch(new QueuedAction(WatchStreamAction.ACTION_START, PersonalInfoHandler.getUserInfo().getUid(), 0, params), context);
    }

    public void cancelPending() {
        synchronized (lock) {
            quitting = true;
            retryDelaySeconds = 1;

            //清除除了结束事件其他的所有事件
            for (QueuedAction queuedAction:actionQueue) {
                if (queuedAction.action!=WatchStreamAction.ACTION_FINISH) {
                    actionQueue.remove(queuedAction);
                }
            }

            // Wakes the worker from its idle wait so it can drain the remaining FINISH actions and
            // exit.
            lock.notifyAll();
        }
    }

    private void enqueue(QueuedAction action) {
        // Checked before locking: once quitting, every later action, including another FINISH, is
        // ignored.
        if (quitting) return;
        synchronized (lock) {
            switch (action.action) {
                // finishing discards all cached actions
                case ACTION_FINISH:
                    // Example: queue [WATCH, PAUSE] plus FINISH becomes [FINISH]; this holds even
                    // when the head is in flight, and its later completion then finds nothing to
                    // remove.
                    actionQueue.clear();
                    actionQueue.offer(action);
                    quitting = true;
                    break;
                case ACTION_RESUME:
                    // A RESUME keeps only queued PAUSE actions, so [WATCH, PAUSE, RESUME] plus
                    // RESUME becomes [PAUSE, RESUME]; every other queued kind is discarded as
                    // well.
                    for (QueuedAction queuedAction:actionQueue) {
                        if (queuedAction.action != WatchStreamAction.ACTION_PAUSE) {
                            actionQueue.remove(queuedAction);
                        }
                    }
                    actionQueue.offer(action);
                    break;
                case ACTION_PAUSE:
                    // Mirror of the RESUME case: only queued RESUME actions survive, so [PAUSE,
                    // RESUME] plus PAUSE becomes [RESUME, PAUSE].
                    for (QueuedAction queuedAction:actionQueue) {
                        if (queuedAction.action != WatchStreamAction.ACTION_RESUME) {
                            actionQueue.remove(queuedAction);
                        }
                    }
                    actionQueue.offer(action);
                    break;
                default:
                    actionQueue.offer(action);
            }

            Logger2.d("post action %s", action.action.toString());
            // A single notify is enough because only the worker thread waits on this lock.
            lock.notify();
        }
    }

    private void startWorker() {
        new Thread(() -> {
            Logger2.d("thread created tid= %d", Thread.currentThread().getId());
            // Loops until quitting is set and the queue has drained, so FINISH actions left by
            // cancelPending are still sent.
            while (!quitting || !actionQueue.isEmpty()) {
                QueuedAction action = null;
                synchronized (lock) {
                    try {
                        // Waits for the answer (or the error's back-off) of the action last sent.
                        while (sending != null) lock.wait();
                        //队列为空或网络断开时等待
                        if (actionQueue.isEmpty() || !NetworkUtils.isNetworkConnected()) {
                            lock.wait(WAIT_TIMEOUT_MS);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // peek, not poll: the head stays queued and is recorded as sending, which
                    // blocks the next pass until answered() clears it. A null head leaves sending
                    // null and the loop simply waits again.
                    action = sending = actionQueue.peek();
                }
                if (action != null) {
                    Logger2.d("fetch action %s", action.action.toString());
                    // Each branch only starts the request; the loop then returns to the lock and
                    // waits for the subscriber's answer.
                    switch (action.action) {
                        case ACTION_START:
                            startCast(action);
                            break;
                        case ACTION_FINISH:
                            stopCast(action);
                            break;
                        case ACTION_PAUSE:
                            pauseCast(action);
                            break;
                        case ACTION_RESUME:
                            resumeCast(action);
                            break;
                        case ACTION_WATCH:
                            watchStream(action);
                            break;
                        case ACTION_LEAVE:
                            leaveStream(action);
                            break;
                    }
                }
            }
            Logger2.d("thread quit tid=%d", Thread.currentThread().getId());
        }).start();
    }

    /**
     * 移除事件，并发通知
     */
    final void removeAction(QueuedAction action) {
        // Used on completion and for final errors: dropping the action and clearing sending lets
        // the worker move on to the next head.
        synchronized (lock) {
            actionQueue.remove(action);
            answered();
        }
    }

    /** Lets the worker go on to its next pass. */
    private void answered() {
        synchronized (lock) {
            // Only sending is cleared; an action still at the head is sent again on the next pass.
            sending = null;
            lock.notify();
        }
    }

    // 开始直播
    private void startCast(final QueuedAction queuedAction) {
        // The cast assumes the StartCastParams payload that postStart attaches.
        StartCastParams startCastParams = (StartCastParams)queuedAction.getPayload();
        FpnnClient.startLiveCast(null, null, Schedulers.io(), null, startCastParams, new ActionSubscriber<ObjectReturn<StartCastResponse>>(queuedAction) {

            @Override
            public void onNext(ObjectReturn objectReturn) {
                // super.onNext is not called, so the generic event is replaced by one carrying the
                // parsed StartCastResponse.
                onStartResult(objectReturn);
            }

            public void onStartResult(ObjectReturn<StartCastResponse> response) {
                final StartCastResponse entry = response.getReturnObject(StartCastResponse.class);
                EventBus.getDefault().post(new Events.StreamActionEvent(WatchStreamAction.ACTION_START, entry, hashCode, 0));
                Logger2.d("start live success");
            }

            @Override
            public void onError(final Throwable e) {
                // super.onError sleeps for the back-off and re-arms the worker, so this event is
                // posted after the delay and the START is sent again. The status is errorStatus's
                // code when it is set, else -1.
                super.onError(e);
                EventBus.getDefault().post(new Events.StreamActionEvent(WatchStreamAction.ACTION_START, null, hashCode, (errorStatus == null ? -1 : errorStatus.getCode())));
                Logger2.e("start live failed %s", errorStatus == null ? e.getMessage() : errorStatus.getErrorMessage());
            }
        });
    }

    // 结束直播
    private void stopCast(final QueuedAction queuedAction) {
        FpnnClient.stopLiveCast(null, null, Schedulers.io(), null, queuedAction.streamId, new ActionSubscriber<ObjectReturn<LiveFinishResponse>>(queuedAction) {

            @Override
            public void onNext(ObjectReturn objectReturn) {
                onFinishResult(objectReturn);
            }

            public void onFinishResult(ObjectReturn<LiveFinishResponse> response) {
                // Posts the generic StreamActionEvent with the raw response before the
                // LiveFinishEvent.
                super.onNext(response);
                final LiveFinishResponse entry = response.getReturnObject(LiveFinishResponse.class);
                Logger2.d(entry.toString());
                EventBus.getDefault().post(new Events.LiveFinishEvent(entry, queuedAction.streamId));
            }
        });
    }

    /**
     * Ties a request's outcome to the queue: completion removes the action and resets the
     * back-off, and an error waits and then triggers a resend. Each received item posts a
     * StreamActionEvent with status 0.
     */
    class ActionSubscriber<T>  extends SimpleSubscriber<T> {
        private QueuedAction action;

        ActionSubscriber(QueuedAction action) {
            super(null);
            this.action = action;
        }

        @Override
        public void onError(final Throwable e) {
            super.onError(e);
            try {
                // Blocks the thread delivering the error for the current back-off before the
                // worker may resend.
                TimeUnit.SECONDS.sleep(retryDelaySeconds);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // Doubling stops at 8: 1 becomes 2, then 4, then 8, and stays at 8.
            if (retryDelaySeconds < 8) {
                retryDelaySeconds *= 2;
            }
            // The action is still the queue head, so the next pass resends it.
            answered();
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            removeAction(action);
            // A success resets the back-off for the next failure.
            retryDelaySeconds = 1;
        }

        @Override
        public void onNext(T o) {
            super.onNext(o);
            EventBus.getDefault().post(new Events.StreamActionEvent(action.action, o, hashCode, 0));
        }
    }

    private void pauseCast(final QueuedAction queuedAction) {
        FpnnClient.pauseLiveCast(null, null, Schedulers.io(), null, queuedAction.streamId, new ActionSubscriber(queuedAction));
    }

    private void resumeCast(final QueuedAction queuedAction) {
        FpnnClient.resumeLiveCast(null, null, Schedulers.io(), null, queuedAction.streamId, new ActionSubscriber(queuedAction));
    }

    private void watchStream(final QueuedAction queuedAction) {
        final WatchParams watchParams = new WatchParams();
        watchParams.setAction(WatchStreamAction.ACTION_WATCH);
        watchParams.setStreamId(queuedAction.streamId);
        // Tells the server whether the user counts as a first-time live viewer.
        watchParams.setFirst(PersonalInfoHandler.getUserInfo().isFirst(UserInfo.NewComerType.LIVE));
        FpnnClient.watchStream(null, null, Schedulers.io(), null, watchParams, new ActionSubscriber<ObjectReturn<ViewLiveReponse>>(queuedAction) {

            @Override
            public void onError(Throwable e) {
                // these two codes are final: drop the action instead of retrying
                int code = getErrorStatus(e).getCode();
                // This path skips super.onError, so there is no sleep and no back-off change; the
                // code is posted both as payload and as status.
                if (code == 100018 || code == 100014) {
                    removeAction(queuedAction);
                    EventBus.getDefault().post(new Events.StreamActionEvent(queuedAction.action, code, hashCode, code));
                } else {
                    super.onError(e);
                }
            }
        });
    }

    private void leaveStream(final QueuedAction queuedAction) {
        final WatchParams watchParams = new WatchParams();
        watchParams.setAction(WatchStreamAction.ACTION_LEAVE);
        watchParams.setStreamId(queuedAction.streamId);
        // Leaving uses the same watch endpoint with the action field set to LEAVE, and uses the
        // default subscriber handling.
        FpnnClient.watchStream(null, null, Schedulers.io(), null, watchParams, new ActionSubscriber(queuedAction));
    }

    /**
     * 队列中的一个事件及其payload
     */
    static class QueuedAction {
        final WatchStreamAction action;
        private final long uid;
        final long streamId;
        /**
         * StartCastParams for actions built by postStart; null for actions from postAction.
         */
        private final Object payload;

        QueuedAction(WatchStreamAction action, long uid, long streamId, Object payload) {
            this.action = action;
            this.uid = uid;
            this.streamId = streamId;
            this.payload = payload;
        }

        Object getPayload() {
            return payload;
        }
    }
}
