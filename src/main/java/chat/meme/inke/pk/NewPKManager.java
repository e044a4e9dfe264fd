/*
 * Tracks the state of a live PK contest and fans server RTM events out to registered listeners on
 * the UI thread. onRtmEvent parses each event's JSON, builds the model the event needs, notifies
 * every live callback through notifyCallbacks, and then moves the shared status through setStatus.
 * A weakly held Activity is required for adding, removing and notifying callbacks, because all
 * three go through its runOnUiThread. For a "pkStatus" event whose pk id or status disagrees with
 * local state, the PK info is fetched again over FpnnClient and the status is derived from the
 * returned contest end time.
 */
package chat.meme.inke.pk;

import app.log.Logger2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.model.PkMatchInfo;
import chat.meme.inke.pk.rpc.PkIdParams;
import chat.meme.inke.pk.rpc.PkStatusResponse;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPKManager {

    public static final String TAG = "MeMe-PK";
    public static final boolean ENABLED = true;


    /**
     * These three values are the only ones setStatus accepts; any other value makes it throw
     * IllegalArgumentException.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_MATCHED = 3;
    public static final int STATUS_RESULT = 6;

    /**
     * Shared contest state: status holds one of the STATUS_ constants, pkId comes from the last
     * "pkMatched" event or refetched "pkStatus", and oppNick from "pkMatched", reused when a
     * refetch reports the PK is over.
     */
    private static class PKState {
        int status = STATUS_NONE;
        long pkId;
        String oppNick;
    }

    /**
     * No-op implementation of every PKCallback method, so a listener can subclass it and override
     * only the events it handles.
     */
    public static class PKCallbackAdapter implements PKCallback {
        @Override
        public void onPKMatched(PKMatchedModel pkMatchedModel) {

        }

        @Override
        public void onPkResult(PkMatchInfo pkMatchInfo) {

        }

        @Override
        public void onPKUpdate(long streamId, long myScore, long oppScore, long contestEndTime) {

        }

        @Override
        public void onPKFinished(long streamId, String myNick, String oppNick, boolean restart) {

        }

        @Override
        public void onPKRejected(long streamId, int errorCode) {

        }

        @Override
        public void onPKInvite(long uid, long oppStreadmId, String nick, String avatar) {

        }

        @Override
        public void onPKStatus(long streamId, long pkId, long endTime, long contestEndTime, long startTime, PkStatusResponse response) {

        }
    }

    /**
     * Every method is invoked from notifyCallbacks inside Activity.runOnUiThread, one call per
     * live registered callback.
     */
    public interface PKCallback {
        void onPKMatched(PKMatchedModel model);

        void onPkResult(PkMatchInfo model);

        /**
         * myScore and oppScore are -1 when the "pkUpdate" JSON lacks "score" or "oppScore";
         * contestEndTime is already converted with RtmHandler.toLocalTimestamp.
         */
        void onPKUpdate(long streamId, long myScore, long oppScore, long contestEndTime);

        void onPKFinished(long streamId, String myNick, String oppNick, boolean restart);

        void onPKRejected(long streamId, int errorCode);

        void onPKInvite(long uid, long oppStreadmId, String nick, String avatar);

        /**
         * Unlike the other events, the three times are passed exactly as read from the JSON, with
         * no local-time conversion; result is null unless the PK info was refetched.
         */
        void onPKStatus(long streamId, long pkId, long endTime, long contestEndTime, long startTime, PkStatusResponse result);
    }

    /**
     * Lazily created by getInstance and never replaced afterwards.
     */
    private static NewPKManager sInstance;

    private final PKState state = new PKState();

    /**
     * Holds listeners weakly, so a callback kept alive nowhere else is pruned on the next
     * notification. The same callback can appear twice if added twice.
     */
    private final List<WeakReference<PKCallback>> callbacks
            = new LinkedList<WeakReference<PKCallback>>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {};

    /**
     * Last "pkResult" payload; cleared on entering STATUS_MATCHED and by reset, read by PKUtils to
     * word the exit dialog.
     */
    private PkMatchInfo pkResult;

    private NewPKManager() {

    }

    public PkMatchInfo getPkResult() {
        return pkResult;
    }

    /**
     * Logs on every call, so callers polling it add a debug line each time.
     */
    public int getStatus() {
        Logger2.tag(TAG).d("req status: " + state.status);
        return state.status;
    }


    /**
     * Without an attached activity the callback is dropped with only a log; otherwise it is
     * appended on the UI thread, not synchronously, so it may not yet be registered when this
     * returns.
     */
    public void addCallback(final PKCallback cb) {
        if (cb == null) {
            return;
        }
        Activity ctx = activityRef == null ? null : activityRef.get();
        if (ctx == null) {
            Logger2.tag(TAG).e("Cant add callback without activity");
            return;
        }

        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbacks.add(new WeakReference<PKCallback>(cb));
            }
        });
    }

    /**
     * Removes only the first entry whose referent is cb, so a callback added twice needs two
     * removals. Like addCallback it runs on the UI thread and does nothing without an attached
     * activity.
     */
    public void removeCallback(final PKCallback cb) {
        if (cb == null) {
            return;
        }
        Activity ctx = activityRef == null ? null : activityRef.get();
        if (ctx == null) {
            Logger2.tag(TAG).e("Cant callback without activity, cb: " + (cb == null ? "NULL" :
                    cb.getClass().getName()));
            return;
        }

        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Iterator<WeakReference<PKCallback>> iterator = callbacks.iterator();
                while (iterator.hasNext()) {
                    WeakReference<PKCallback> ref = iterator.next();
                    if (ref != null) {
                        if (ref.get() == cb) {
                            iterator.remove();
                            break;
                        }
                    }
                }

            }
        });
    }

    /**
     * Not synchronized; the first caller creates the single instance.
     */
    public static NewPKManager getInstance() {
        if (sInstance == null) {
            sInstance = new NewPKManager();
        }
        return sInstance;
    }

    /**
     * Also clears pkResult directly, because setStatus skips all its side effects when the status
     * is already STATUS_NONE.
     */
    private void reset() {
        setStatus(STATUS_NONE);
        pkResult = null;
    }

    /**
     * Empties the listener list but keeps the activity reference and the PK state.
     */
    public void onDetach() {
        callbacks.clear();
        Logger2.tag(TAG).w("detach activity, remove all callbacks");
    }

    private WeakReference<Activity> activityRef;

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * Passing null detaches and resets the PK state; a non-null activity only replaces the
     * reference and keeps the current state.
     */
    public void attachActivity(Activity activity) {
        if (activity == null) {
            activityRef = null;
            reset();
        } else {
            activityRef = (new WeakReference<Activity>(activity));
        }
    }


    /**
     * Side effects run only on a real change: entering STATUS_MATCHED drops pkResult, entering
     * STATUS_NONE zeroes pkId and blanks oppNick.
     */
    private void setStatus(int newStatus) {
        // Repeating the current status is a no-op, so, for example, setStatus(STATUS_NONE) while
        // already NONE leaves pkId and oppNick as they are.
        if (state.status == newStatus) {
            return;
        }

        if (newStatus != STATUS_RESULT
                && newStatus != STATUS_MATCHED
                && newStatus != STATUS_NONE
                && newStatus != STATUS_RESULT) {
            throw new IllegalArgumentException();
        }

        if (newStatus == STATUS_MATCHED) {
            pkResult = null;
        }
        Logger2.tag(TAG).d("set status: " + newStatus + ", old status: " + state.status);

        state.status = newStatus;
        if (newStatus == STATUS_NONE) {
            state.pkId = 0;
            state.oppNick = "";
        }
    }

    /**
     * Dispatches on the event name (the strings in PKConstants.PKActions); unknown names are
     * parsed and then ignored. Missing JSON keys read with getLong, getInt or getString throw
     * JSONException out of this method.
     */
    public void onRtmEvent(String event, String str) throws Exception {
        Activity ctx = activityRef == null ? null : activityRef.get();

        // With no listeners the event is dropped before parsing, so the status and pkId are not
        // updated either.
        if (callbacks.size() == 0) {
            Logger2.tag(TAG).w("MeMe-PK NO Callbacks, skip pk dispatch");
            return;
        }
        Logger2.tag(TAG).d("MeMe-PK PK RTM: " + str);

        JSONObject jsonObject = new JSONObject(str);
        if ("pkMatched".equals(event)) {
            // An unexpected status here is only logged; the match is still processed.
            if (STATUS_RESULT == state.status || STATUS_MATCHED == state.status) {
                Logger2.tag(TAG).e("Bad pk status: " + state.status + ", rtm event: " + event);
            }

            long streamId = jsonObject.getLong("liveid");
            final long pkId = jsonObject.getLong("pkId");
            state.pkId = pkId;
            final long myId = jsonObject.getLong("uid");
            final long oppId = jsonObject.getLong("oppUid");
            final long oppStreadmId = jsonObject.getLong("oppStreamId");
            String myNick = jsonObject.getString("nick");
            String oppNick = jsonObject.getString("oppNick");
            state.oppNick = oppNick;
            String oppAvatar = jsonObject.getString("oppPortrait");

            long originEndTime = jsonObject.getLong("endTime");
            // Event times are multiplied by 1000 before conversion and later compared with
            // System.currentTimeMillis(), so they arrive in seconds and become local milliseconds.
            final long endTime = RtmHandler.toLocalTimestamp(originEndTime * 1000);
            final long originCotestEndTime = jsonObject.getLong("contestEndTime");
            // "exitPKTimes" feeds the model's restart field while "restart" feeds pkRestart; the
            // model also keeps the unconverted contest and end times.
            final int restart = jsonObject.getInt("exitPKTimes");
            final long contestEndTime = RtmHandler.toLocalTimestamp(originCotestEndTime * 1000);
            final long contestBeginTime = RtmHandler
                    .toLocalTimestamp(jsonObject.getLong("contestBeginTime") * 1000);
            final int pkRestart = jsonObject.getInt("restart");

            final PKMatchedModel model = new PKMatchedModel(
                    streamId,
                    pkId,
                    myId,
                    myNick,
                    oppId,
                    oppStreadmId,
                    oppNick,
                    oppAvatar,
                    contestEndTime,
                    endTime,
                    restart,
                    contestBeginTime,
                    originCotestEndTime,
                    originEndTime,
                    pkRestart);

            // runOnUiThread runs at once on the UI thread and otherwise posts, so listeners may
            // see the status before or after the setStatus that follows.
            notifyCallbacks(event, new RunPKCallback() {
                @Override
                public void run(PKCallback cb) {
                    cb.onPKMatched(model);
                }
            });
            setStatus(STATUS_MATCHED);
        } else if ("pkFinished".equals(event)) {
            if (STATUS_MATCHED != state.status && STATUS_RESULT != state.status) {
                Logger2.tag(TAG).e("Bad pk status: " + state.status + ", rtm event: " + event);
            }
            final long streamId = jsonObject.getLong("liveid");
            long currentStreamId = RtmHandler.getCurrentStreamId();
            if (streamId != currentStreamId) {
                Logger2.tag(TAG).w("invalid sid: " + streamId + " -> " + currentStreamId);
            }
            final String myNick = jsonObject.getString("nick");
            final String oppNick = jsonObject.getString("oppNick");
            final int restart = jsonObject.getInt("restart");
            notifyCallbacks(event, new RunPKCallback() {
                @Override
                public void run(PKCallback cb) {
                    // Only a "restart" value of exactly 1 becomes true.
                    cb.onPKFinished(streamId, myNick, oppNick, restart == 1);
                }
            });
            setStatus(STATUS_NONE);
        } else if ("pkRejected".equals(event)) {
            final long streamId = jsonObject.getLong("liveid");
            long currentStreamId = RtmHandler.getCurrentStreamId();
            if (streamId != currentStreamId) {
                Logger2.tag(TAG).w("invalid sid: " + streamId + " -> " + currentStreamId);
            }
            final int errorCode = jsonObject.getInt("reason");
            // Reason 1 and 0 are logged as analytics events; any other reason is only forwarded to
            // listeners.
            if (errorCode == 1) {
                //timeout
                LiveShowActivity.logEvent("pk_fail", "", "timeout", 0, "");
            } else if (errorCode == 0) {
                //refuse
                LiveShowActivity.logEvent("pk_fail", "", "refuse", 0, "");
            }
            notifyCallbacks(event, new RunPKCallback() {
                @Override
                public void run(PKCallback cb) {
                    cb.onPKRejected(streamId, errorCode);
                }
            });
            setStatus(STATUS_NONE);
        } else if ("pkUpdate".equals(event)) {
            final long streamId = jsonObject.getLong("liveid");
            long currentStreamId = RtmHandler.getCurrentStreamId();
            if (streamId != currentStreamId) {
                Logger2.tag(TAG).w("invalid sid: " + streamId + " -> " + currentStreamId);
            }
            // Scores default to -1 when the keys are absent, while a missing "endTime" throws.
            final long score = jsonObject.optLong("score", -1);
            final long oppScore = jsonObject.optLong("oppScore", -1);
            final long endTime = jsonObject.getLong("endTime");
            notifyCallbacks(event, new RunPKCallback() {
                @Override
                public void run(PKCallback cb) {
                    // The end time is converted when the listener runs, not when the event is
                    // parsed.
                    long m = RtmHandler.toLocalTimestamp(endTime * 1000);
                    cb.onPKUpdate(streamId, score, oppScore, m);
                }
            });
            // Example: an update arriving in NONE moves to MATCHED, while one arriving after a
            // result leaves RESULT in place.
            if (state.status != STATUS_RESULT) {
                setStatus(STATUS_MATCHED);
            }
        } else if ("pkResult".equals(event)) {
            // A result with no contest in progress is discarded: no callback, and pkResult and
            // status stay unchanged.
            if (state.status == STATUS_NONE) {
                Logger2.tag(TAG).e("Bad pk status: " + state.status + ", rtm event: " + event);
                return;
            }
            long streamId = jsonObject.getLong("liveid");
            long currentStreamId = RtmHandler.getCurrentStreamId();
            if (streamId != currentStreamId) {
                Logger2.tag(TAG).w("invalid sid: " + streamId + " -> " + currentStreamId);
            }
            int equal = jsonObject.getInt("equal");
            long leftId = jsonObject.getLong("winUid");
            long rightId = jsonObject.getLong("loseUid");
            long leftScore = jsonObject.getLong("winScore");
            long rightScore = jsonObject.getLong("loseScore");
            String leftNick = jsonObject.getString("winNick");
            String rightNick = jsonObject.getString("loseNick");
            long originEndTime = jsonObject.getLong("endTime");
            final long endTime = RtmHandler.toLocalTimestamp(originEndTime * 1000);

            final PkMatchInfo pkMatchInfo = new PkMatchInfo(streamId,
                    equal,
                    leftScore,
                    rightScore,
                    leftId,
                    rightId,
                    leftNick,
                    rightNick,
                    endTime);
            notifyCallbacks(event, new RunPKCallback() {
                @Override
                public void run(PKCallback cb) {
                    cb.onPkResult(pkMatchInfo);
                }
            });
            // Stored after the listeners are queued, so a listener running immediately on the UI
            // thread that calls getPkResult still sees the previous value.
            pkResult = pkMatchInfo;

            setStatus(STATUS_RESULT);
        } else if ("pkInvite".equals(event)) {
            // Invitations are ignored while a contest or its result is showing, and accepting one
            // does not change the status here.
            if (STATUS_MATCHED == state.status || STATUS_RESULT == state.status) {
                Logger2.tag(TAG).e("Bad pk status: " + state.status + ", rtm event: " + event);
                return;
            }

            final long oppId = jsonObject.getLong("oppUid");
            final long oppStreamId = jsonObject.getLong("oppStreamId");
            final String oppNick = jsonObject.getString("oppNick");
            final String oppAvatar = jsonObject.getString("oppPortrait");
            notifyCallbacks(event, new RunPKCallback() {
                @Override
                public void run(PKCallback cb) {
                    cb.onPKInvite(oppId, oppStreamId, oppNick, oppAvatar);
                }
            });
        } else if ("pkStatus".equals(event)) {
            // pkStatus is true when no contest is known locally.
            boolean pkMatched = STATUS_MATCHED == state.status
                    || STATUS_RESULT == state.status;
            final boolean pkStatus = !pkMatched;
            final long pkId = jsonObject.getLong("pkId");
            final long liveId = jsonObject.getLong("liveid");
            // Refetch when local state says no contest or the event's pkId differs from the stored
            // one; otherwise the event is forwarded as is.
            if (pkStatus || pkId != state.pkId) {

                //需要重新请求PK信息
                PkIdParams params = new PkIdParams();
                params.pkId = pkId;
                Logger2.tag(TAG).w("RTM pkStatus with bad pk id: " + state.pkId + ", rtm pk_id: "
                        + pkId + ", status: " + state.status);
                // The response is handled asynchronously, after onRtmEvent has returned.
                FpnnClient.getPKInfo(null, 0, null, null, params,
                        new SimpleSubscriber(null) {

                            @Override
                            public void onNext(Object o) {
                                handleStatusResponse((ObjectReturn<PkStatusResponse>) o);
                            }

                            public void handleStatusResponse(ObjectReturn<PkStatusResponse> result) {
                                super.onNext(result);
                                Activity ctx = activityRef == null ? null
                                        : activityRef.get();
                                // A response arriving after the activity is gone or finishing is
                                // dropped without changing state.
                                if (ctx == null || ctx.isFinishing()) {
                                    return;
                                }
                                PkStatusResponse pkStatusResponse = result
                                        .getReturnObject(PkStatusResponse.class);
                                final PkStatusResponse info = pkStatusResponse;
                                // The server says the PK is over, so listeners get onPKFinished
                                // with the current user's nickname (empty if unknown), the stored
                                // oppNick and restart false.
                                if (!info.isPkOngoing()) {

                                    notifyCallbacks(event, new RunPKCallback() {
                                        @Override
                                        public void run(PKCallback cb) {
                                            if ("pkStatus".equals(event)) {
                                                final UserInfo user = PersonalInfoHandler
                                                        .getUserInfo();
                                                cb.onPKFinished(
                                                        liveId, user == null ? "" :
                                                                user.getNickName(),
                                                        state.oppNick,
                                                        false);
                                            }
                                        }
                                    });
                                    // Runs after the listeners are queued, because entering NONE
                                    // blanks state.oppNick, which the listener reads when it runs.
                                    setStatus(STATUS_NONE);
                                } else {
                                    // Adopts the server's pk id so that later "pkStatus" events
                                    // with the same id skip the refetch.
                                    state.pkId = pkId;
                                    try {
                                        final long pkEndTimestamp = RtmHandler
                                                .toLocalTimestamp(info.endTime * 1000L);
                                        final long pkContestEndTimestamp = RtmHandler
                                                .toLocalTimestamp(info.contestEndTime * 1000L);
                                        // Example: a contest end 30 s ahead gives 30 and
                                        // STATUS_MATCHED; one 5 s in the past gives -5 and
                                        // STATUS_RESULT.
                                        long contestEndSeconds =
                                                (pkContestEndTimestamp -
                                                        System.currentTimeMillis()) / 1000;
                                        long afterContestSeconds =
                                                (pkEndTimestamp - pkContestEndTimestamp) / 1000;
                                        if (contestEndSeconds <= 0) {
                                            setStatus(STATUS_RESULT);
                                        } else {
                                            setStatus(STATUS_MATCHED);
                                        }

                                        // Times still come from the RTM JSON; the refetched
                                        // response goes along as the extra argument.
                                        notifyPkStatus(event, jsonObject, info);
                                    } catch (Exception e) {
                                        Logger2.tag(TAG).e(e);
                                    }
                                }

                            }
                        });
            } else {
                // Local state already matches this pk id, so listeners get the event with a null
                // response.
                notifyPkStatus(event, jsonObject, null);
            }
        }
    }

    /**
     * Reads all five fields up front, so a missing key throws before any listener is queued.
     */
    private void notifyPkStatus(final String event, JSONObject jsonObject,
            final PkStatusResponse result) throws JSONException {
        final long pkId = jsonObject.getLong("pkId");
        final long streamId = jsonObject.getLong("liveid");
        final long endTime = jsonObject.getLong("endTime");
        final long contestEndTime = jsonObject.getLong("contestEndTime");
        final long startTime = jsonObject.getLong("startTime");

        notifyCallbacks(event, new RunPKCallback() {
            @Override
            public void run(PKCallback cb) {
                cb.onPKStatus(streamId, pkId, endTime, contestEndTime, startTime, result);
            }
        });
    }

    /**
     * Lets each event reuse the same iteration and pruning logic, supplying only the callback
     * method to call.
     */
    private interface RunPKCallback {

        void run(PKCallback cb);
    }

    /**
     * Without an attached activity the event is logged and lost for every listener.
     */
    private void notifyCallbacks(final String event, final RunPKCallback runPKCallback) {
        Activity ctx = activityRef == null ? null : activityRef.get();
        if (ctx == null) {
            Logger2.tag(TAG).e("Cant callback without activity, tag: " + event);
            return;
        }

        // The list is walked inside the UI-thread runnable, the same thread addCallback and
        // removeCallback modify it on.
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Iterator<WeakReference<PKCallback>> iterator = callbacks.iterator();
                while (iterator.hasNext()) {
                    WeakReference<PKCallback> ref = iterator.next();
                    // Cleared or null references are removed during the walk, so the list shrinks
                    // as listeners are garbage collected.
                    PKCallback cb = ref == null ? null : ref.get();
                    if (cb != null) {
                        runPKCallback.run(cb);
                    } else {
                        Logger2.tag(TAG).w("callback expires!");
                        iterator.remove();
                    }
                }
            }
        });
    }


}
