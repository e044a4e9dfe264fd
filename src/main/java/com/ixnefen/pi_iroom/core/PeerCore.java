/*
 * Runs one local participant's presence across rooms. It asks the room server to change or refresh
 * membership, then applies each result: it starts, updates or stops one PeerPlayer per remote
 * (room, user) pair, configures the local pusher, relays signalling messages and reports room
 * joins and leaves through PeerCallback. Public entry points check the destroyed flag and queue
 * work on a single-threaded scheduled executor, so the do* methods run one at a time; window
 * allocation and transcoder creation or destruction go through UiTaskRunner. configure must run
 * before start and the other calls, because it supplies the pusher, player manager, window host
 * and AEC manager. Periodic tasks watch push health and the alive heartbeat, and a forced shutdown
 * removes every player and the push side before cleanUp releases everything.
 */
package com.ixnefen.pi_iroom.core;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.aosp.LongSparseArray;
import com.ixnefen.pi_iroom.aosp.Pair;
import com.ixnefen.pi_iroom.api.AecToggler;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.api.CapabilityChecker;
import com.ixnefen.pi_iroom.api.JsonConverter;
import com.ixnefen.pi_iroom.api.LiveBaseApi;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.Player2;
import com.ixnefen.pi_iroom.api.PlayerManager;
import com.ixnefen.pi_iroom.api.Pusher;
import com.ixnefen.pi_iroom.api.StreamStats;
import com.ixnefen.pi_iroom.api.UiTaskRunner;
import com.ixnefen.pi_iroom.data.ChangeRefreshResult;
import com.ixnefen.pi_iroom.data.Cmd;
import com.ixnefen.pi_iroom.data.LegacyCmd;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.data.PushTarget;
import com.ixnefen.pi_iroom.data.ReportAliveResult;
import com.ixnefen.pi_iroom.data.Statistics;
import com.ixnefen.pi_iroom.utils.Action;
import com.ixnefen.pi_iroom.utils.AwaitUtils;
import com.ixnefen.pi_iroom.utils.CollectionUtils;
import com.ixnefen.pi_iroom.utils.EnumNames;
import com.ixnefen.pi_iroom.utils.PeerHook;
import com.ixnefen.pi_iroom.utils.RsCallback;
import com.ixnefen.pi_iroom.utils.SamplingCounter;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.utils.ThresholdTrigger;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.WindowHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Also serves as the PlayerCallback handed to every PeerPlayer this class creates, so player
 * audio, video and IA events come back here and are forwarded to peerCallback with the target's
 * room and sender ids.
 */
public class PeerCore implements Player2.PlayerCallback {
    /**
     * Upper bound in milliseconds that destroyTranscoder waits for the UI-thread destroy callback
     * before carrying on anyway.
     */
    public static final int DEFAULT_TIMEOUT_MS = 5000;
    public static final int DEFAULT_DELAY_MS = 5000;
    private static final String TAG = "PIiRoomPeer";
    /**
     * Reason strings passed to stateCheckFail, which maps HB to error 2010 and PUSH to error 2011.
     */
    private static final String HB_REASON = "HB";
    private static final String PUSH_REASON = "PUSH";
    /**
     * Period of stateCheck; because it ticks once per second, config.pushFailTimeout() works there
     * as a count of consecutive bad seconds.
     */
    private static final int STATE_CHECK_PERIOD_S = 1;
    /**
     * Seconds before doRefreshBehavior retries after a failed refresh request.
     */
    private static final int RETRY_DELAY_S = 60;
    /**
     * 180000 ms is three minutes; with reports every 60 seconds, stateCheck raises the heartbeat
     * error only after roughly three report cycles pass without a successful response.
     */
    private static final int ALIVE_TIMEOUT_MS = 180000;
    private static final int ALIVE_INTERVAL_S = 60;
    /**
     * Passed to applyResult; only MODE_CHANGE cancels an already scheduled refresh before
     * scheduling the server-supplied one.
     */
    private static final int MODE_CHANGE = 2;
    private static final int MODE_REFRESH = 3;
    final String userId;
    final RoomServer roomServer;
    /**
     * One player per (room id, remote user id) key; entries are added in addPlay or restartPlay
     * and removed only inside the stopPlay callback of removePlay.
     */
    final Map<PeerKey, PeerPlayer> playerMap = new HashMap<PeerKey, PeerPlayer>();
    /**
     * Rooms reported by the last change or refresh result; used to filter incoming messages, to
     * report alive and to detect which rooms were joined or left.
     */
    final List<Long> joinedRooms = new ArrayList<Long>();
    private final PIiRoomShared.PeerCallback peerCallback;
    private final ScheduledExecutorService executor;
    /**
     * Play stream mode per room id taken from the last change command, later copied into play
     * targets that arrive in JOIN messages.
     */
    private final LongSparseArray<Integer> playStreamModes = new LongSparseArray<Integer>(3);
    private final CapabilityChecker capabilityChecker;
    private final LiveBaseApi liveBaseApi;
    private final JsonConverter jsonConverter;
    private final UiTaskRunner uiTaskRunner;
    private final AudioDeviceManager audioDeviceManager;
    final Logger2 logger;
    /**
     * Held weakly, so if the owner of the action has been collected by the time cleanUp runs, the
     * destroy notification is skipped.
     */
    private final WeakReference<Action> callbackRef;
    private final Statistics statistics;
    PushTarget pushTarget;
    /**
     * <code>Pusher</code> to push local stream to room server.
     */
    Pusher pusher;
    /**
     * <code>PlayerManager</code> to control <code>Player</code>s.
     */
    PlayerManager playerManager;
    /**
     * <code>WindowHost</code> to be controlled by this peer.
     */
    WindowHost windowHost;
    AecManager aecManager;
    /**
     * Delays passed to pusher.setTargetDelay: idle when no player is mapped, active otherwise;
     * applyTargetDelays overwrites both from a push target.
     */
    private int idleTargetDelay = 2000;
    private int activeTargetDelay = 500;
    private PIiRoomShared.Config config;
    private ScheduledFuture<?> refreshFuture;
    private ScheduledFuture stateCheckFuture;
    private ScheduledFuture aliveFuture;
    private AecToggler aecToggler;
    /**
     * Volatile because callers read it on their own threads, while doForceShutdown sets it on the
     * executor thread.
     */
    private volatile boolean destroyed;
    private volatile boolean foreground;
    /**
     * Stays 0 until the first doPause; doResume treats 0 as no time spent in background.
     */
    private long pausedAt;
    private String pushUrlParams, linkUrlParams, encUrlParams;
    private PeerHook peerHook;
    /**
     * Consecutive stateCheck ticks with bad push stats; any good tick and every stateCheckFail
     * reset it to 0.
     */
    private int failCount;
    /**
     * Time of the last successful alive report, or of the moment checks started or a heartbeat
     * timeout was reported.
     */
    private long lastAliveMs;
    private SamplingCounter samplingCounter;

    /**
     * Creates the single worker thread that runs every queued and scheduled task of this peer in
     * order; the pusher, player manager and AEC manager come later from configure.
     */
    PeerCore(
            CapabilityChecker capabilityChecker,
            LiveBaseApi liveBaseApi,
            JsonConverter jsonConverter,
            UiTaskRunner uiTaskRunner,
            AudioDeviceManager audioDeviceManager,
            Logger2 logger,
            String groupId,
            String appName,
            String uid,
            PIiRoomShared.PeerCallback peerCallback,
            Action onDestroyed) {
        this.capabilityChecker = capabilityChecker;
        this.liveBaseApi = liveBaseApi;
        this.jsonConverter = jsonConverter;
        this.uiTaskRunner = uiTaskRunner;
        this.audioDeviceManager = audioDeviceManager;
        this.logger = logger;
        callbackRef = new WeakReference<Action>(onDestroyed);
        userId = uid;
        this.peerCallback = peerCallback;
        executor = Executors.newSingleThreadScheduledExecutor();
        roomServer = new RoomServer(groupId, appName, this.liveBaseApi, this.jsonConverter, this.logger, uid);
        statistics = new Statistics(this.logger);
    }

    /**
     * Must be called before start and before any message or behavior call, since createTranscoder,
     * addPush and updateAecMode use the objects stored here; it also sets Peer.running, which
     * cleanUp clears.
     */
    @ObjectiveCName("configure:transcoder:guiWrapper:aecSwitch:")
    public void configure(PIiRoomShared.Config config, Pusher transcoder, PlayerManager guiWrapper, AecToggler aecSwitch) {
        this.config = config;
        pushUrlParams = this.config.pushUrlParamsOverride();
        linkUrlParams = this.config.linkUrlParamsOverride();
        encUrlParams = this.config.encUrlParamsOverride();
        aecToggler = aecSwitch;
        pusher = transcoder;
        playerManager = guiWrapper;
        windowHost = playerManager.getWindowState();
        // The AecManager flag is true only when aecMode is 3, the mode in which updateAecMode
        // switches between auto, on and off.
        aecManager = new AecManager(capabilityChecker, audioDeviceManager, logger, uiTaskRunner, this.config.disableAudioManager(), this.config.aecMode() == 3, peerCallback);
        liveBaseApi.togglePzvtFrequency(0);
        roomServer.setRetryOnEmpty(this.config.reportNoneFatalRsTimeout());
        Peer.running = true;
    }

    /**
     * Blocks until the UI thread has allocated the local window and created the transcoder; if
     * window allocation fails the error is reported through checkWindow and nothing is attached.
     */
    public void start() {
        uiTaskRunner.runOnUiThreadSync(new Runnable() {
            @Override
            public void run() {
                createTranscoder();
            }
        });
    }

    /**
     * Queues a membership change for the executor; the destroyed check here stops new work after
     * shutdown, and doChangeBehavior checks again because shutdown can happen between queuing and
     * running.
     */
    void changeBehavior(
            final boolean all,
            final List<Cmd> cmd,
            final String debugMessage,
            final String disableRawAudio) {
        logger.severe(TAG, "changeBehavior");
        if (!checkNotDestroyed("changeBehavior")) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                logger.severe(TAG, "changeBehavior start");
                doChangeBehavior(all, cmd, debugMessage, disableRawAudio);
                logger.severe(TAG, "changeBehavior finish");
            }
        });
    }

    void refreshBehavior() {
        logger.severe(TAG, "refreshBehavior");
        if (!checkNotDestroyed("refreshBehavior")) {
            return;
        }
        // Drops any refresh scheduled from an earlier result, so only this explicit refresh runs
        // until its result schedules the next one.
        cancelRefresh();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doRefreshBehavior();
            }
        });
    }

    /**
     * Synchronized because refreshFuture is touched both from caller threads through
     * refreshBehavior and from the executor through applyResult and failure callbacks.
     */
    private synchronized void cancelRefresh() {
        if (refreshFuture != null) {
            refreshFuture.cancel(false);
            refreshFuture = null;
        }
    }

    /**
     * A refresh of 0 or less from the server means no automatic refresh; otherwise
     * doRefreshBehavior runs again after that many seconds.
     */
    private synchronized void scheduleRefresh(int refresh) {
        if (refresh <= 0) {
            return;
        }
        refreshFuture = executor.schedule(new Runnable() {
            @Override
            public void run() {
                doRefreshBehavior();
            }
        }, refresh, TimeUnit.SECONDS);
    }

    private boolean checkNotDestroyed(String api) {
        if (destroyed) {
            logger.error(TAG, api + " after destroyed");
            return false;
        }
        return true;
    }

    void onMessageInput(final String content) {
        logger.severe(TAG, "onMessageInput " + content);
        if (!checkNotDestroyed("onMessageInput")) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                logger.severe(TAG, "doInputMessage start");
                doInputMessage(content);
                logger.severe(TAG, "doInputMessage finish");
            }
        });
    }

    void onResume() {
        logger.severe(TAG, "onResume");
        if (!checkNotDestroyed("onResume")) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                logger.severe(TAG, "doResume start");
                doResume();
                logger.severe(TAG, "doResume finish");
            }

        });
    }

    void onPause() {
        logger.severe(TAG, "onPause");
        if (!checkNotDestroyed("onPause")) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                logger.severe(TAG, "doPause start");
                doPause();
                logger.severe(TAG, "doPause finish");
            }

        });
    }

    /**
     * Forwards straight to the room server without the destroyed check or the executor queue that
     * the other entry points use.
     */
    void postRaw(String requestPath, String jsonBody, RsCallback<String> callback) {
        roomServer.postRaw(requestPath, jsonBody, callback);
    }

    void kickout(final long groupId, final String kickedUid, final boolean withMessage) {
        logger.severe(TAG,
                "kickout " + groupId + " " + kickedUid + " " + (withMessage ? "with" : "without") +
                        " send message");
        if (!checkNotDestroyed("kickout")) {
            return;
        }
        // Final copies captured by the queued task; the log lines inside use these same values.
        final long rid = groupId;
        final String uid = kickedUid;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                logger.severe(TAG, "doKickout start " + rid + " " + uid);
                doKickout(rid, uid, withMessage);
                logger.severe(TAG, "doKickout finish " + rid + " " + uid);
            }
        });
    }

    void forceShutdown() {
        logger.severe(TAG, "forceShutdown");
        if (!checkNotDestroyed("forceShutdown")) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                logger.severe(TAG, "doForceShutdown start");
                doForceShutdown();
                logger.severe(TAG, "doForceShutdown finish");
            }
        });
    }

    /**
     * Marks the peer destroyed first so later entry points refuse work, then tears down all
     * players and the push side and runs cleanUp once the teardown callbacks are counted.
     */
    private void doForceShutdown() {
        if (!checkNotDestroyed("doForceShutDown")) {
            return;
        }
        destroyed = true;
        // The count must equal the number of callbacks the removals below invoke: one per mapped
        // player plus one for destroyTranscoder, which removePush reaches only when isPaused() is
        // true. Example: two players and isPaused() true gives total 3.
        int total = playerMap.size();
        if (pusher.isPaused()) {
            total++;
        }
        // One extra count for removing the push side
        ThresholdTrigger trigger = new ThresholdTrigger(executor, total) {
            @Override
            public void onThreshold() {
                cleanUp();
            }
        };
        if (total > 0) {
            ArrayList<PeerKey> keys = new ArrayList<PeerKey>(playerMap.keySet());
            for (PeerKey key : keys) {
                // Iterates over a copy of the keys because removePlay removes entries from
                // playerMap in its stop callback.
                removePlay(key, true, trigger);
            }
            removePush(trigger);
        } else {
            // With nothing to remove no callback would ever fire, so cleanUp is triggered
            // directly.
            trigger.onThreshold();
        }
    }

    Statistics getStatistics() {
        return statistics;
    }

    /**
     * Replaces the overrides read in configure; they apply to the next addPush and resolveUrl, not
     * to streams already running.
     */
    void setUrlParams(String pushParams, String encUrlParams, String linkUrlParams) {
        pushUrlParams = pushParams;
        this.encUrlParams = encUrlParams;
        this.linkUrlParams = linkUrlParams;
    }

    void setPeerHook(PeerHook peerHook) {
        this.peerHook = peerHook;
    }

    /**
     * Only a failed refresh schedules its own retry; a successful one relies on the refresh
     * interval in the result, through applyResult.
     */
    private void doRefreshBehavior() {
        logger.severe(TAG, "doRefreshBehavior start");
        if (!checkNotDestroyed("doRefreshBehavior")) {
            return;
        }
        // statistics.put(1) before the request is paired with statistics.put(2) in both callback
        // branches, so each request is recorded as started and finished.
        statistics.put(1);
        roomServer.refreshRoom(PIiRoomShared.getGroupId(), userId, new RsCallback<ChangeRefreshResult>() {
            @Override
            public void onResponse(ChangeRefreshResult result) {
                statistics.put(2);
                applyResult(result, MODE_REFRESH);
            }

            @Override
            public void onFailure(int code) {
                scheduleRefresh(RETRY_DELAY_S);
                statistics.put(2);
                peerCallback.onError(code, "");
            }
        });
        logger.severe(TAG, "doRefreshBehavior finish");
    }

    private void doChangeBehavior(
            boolean all, List<Cmd> cmd, String debugMessage, String disableRawAudio) {
        if (!checkNotDestroyed("doChangeBehavior")) {
            return;
        }

        // Records each room's play stream mode before the request, so JOIN messages handled later
        // by doInputMessage can copy it into their play targets.
        for (Cmd c : cmd) {
            LegacyCmd legacyCmd = jsonConverter.parseLegacyCmd(c.getCmd());
            playStreamModes.put(c.getRid(), legacyCmd.getPlay_stream_mode());
        }
        statistics.put(1);
        roomServer.changeRoom(PIiRoomShared.getGroupId(), userId, all, cmd, debugMessage, disableRawAudio,
                new RsCallback<ChangeRefreshResult>() {
                    @Override
                    public void onResponse(ChangeRefreshResult result) {
                        statistics.put(2);
                        applyResult(result, MODE_CHANGE);
                    }

                    @Override
                    public void onFailure(int code) {
                        // Unlike a refresh, a failed change is reported but not retried.
                        statistics.put(2);
                        peerCallback.onError(code, "");
                    }
                });
    }

    /**
     * Applies a change or refresh result in a fixed order: reschedule refresh, report a non-zero
     * server code, announce rooms left, replace joinedRooms, relay signalling and private data,
     * then either shut down or sync players and push and announce rooms joined.
     */
    private void applyResult(ChangeRefreshResult result, int mode) {
        int refresh = result.getRefresh();
        if (mode == MODE_CHANGE) {
            cancelRefresh();
        }
        // Control by RS.
        scheduleRefresh(refresh);
        int code = result.getRs_result();
        List<Long> newJoinedRooms = result.getJoined_rooms();
        // A non-zero server result is reported, but the rest of the result is still applied.
        if (code != 0) {
            peerCallback.onError(code, "");
        }
        // Compares the old list with the new one; a null room list counts as leaving every room.
        // Example: previous [1, 2] and new [2, 3] calls onLeftiRoom(1) here and onJoinediRoom(3)
        // at the end.
        for (Long rid : joinedRooms) {
            if (newJoinedRooms == null || !CollectionUtils.containsLong(newJoinedRooms, rid)) {
                peerCallback.onLeftiRoom(rid);
            }
        }
        // Copy taken before clearing so the loop at the end can tell which rooms are new.
        List<Long> prevJoinedRooms = new ArrayList<Long>(joinedRooms);
        joinedRooms.clear();
        if (newJoinedRooms != null) {
            joinedRooms.addAll(newJoinedRooms);
        }
        ChangeRefreshResult.SigCmd header = result.getSigcmd();
        handleSigCmd(header);
        peerCallback.onReceiveAppPrivateData(result.getApp_private_data());
        // An empty room list ends the peer: doForceShutdown removes all players and the push side
        // and then runs cleanUp.
        if (joinedRooms.size() == 0) {
            doForceShutdown();
            return;
        }
        // Called on every applied result; startStateCheckTask itself ignores the call when the
        // checks are already scheduled.
        startStateCheckTask();
        List<PlayTarget> playTargets = result.getPlay_targets();
        handlePlayTarget(playTargets);
        // When play targets exist but no push target is given, the local push is removed; with no
        // play targets either, an existing push is left running.
        handlePushTarget(result.getPush_targets(), playTargets != null && !playTargets.isEmpty());
        handleStreamEventCmd(result.getStream_event_cmd());
        for (Long rid : joinedRooms) {
            if (!CollectionUtils.containsLong(prevJoinedRooms, rid)) {
                peerCallback.onJoinediRoom(rid);
            }
        }
    }

    /**
     * Acts only when exactly one stream event command is present; an empty list or several
     * commands are logged and ignored.
     */
    private void handleStreamEventCmd(
            List<ChangeRefreshResult.StreamEventCmd> streamEventCommands) {
        logger.severe(TAG, "handleStreamEventCmd " + streamEventCommands);
        if (streamEventCommands != null && streamEventCommands.size() == 1) {
            final ChangeRefreshResult.StreamEventCmd command = streamEventCommands.get(0);
            pusher.sendStreamEvent(command.getRid(), command.getSlot(), command.getEvents());
        }
    }

    private void handleSigCmd(ChangeRefreshResult.SigCmd header) {
        logger.severe(TAG, "handleSigCmd " + header);
        if (header == null) {
            return;
        }
        // The message starts as the header-wide cmsg; a destination's bc replaces it and a user
        // entry's msg replaces it again. Replacements are never reset, so an override carries into
        // later destinations and users. Example: cmsg A, first dst bc B, second dst without bc:
        // both destinations output B.
        PIiRoomMessage global = header.getCmsg();
        List<ChangeRefreshResult.SigCmd.Dst> dsts = header.getDst();
        if (dsts == null || dsts.size() == 0) {
            return;
        }
        for (ChangeRefreshResult.SigCmd.Dst dst : dsts) {
            PIiRoomMessage localGlobal = dst.getBc();
            if (localGlobal != null) {
                global = localGlobal;
            }
            long rid = dst.getRid();
            List<ChangeRefreshResult.SigCmd.Dst.Uc> ucs = dst.getUc();
            if (ucs != null && ucs.size() > 0) {
                for (ChangeRefreshResult.SigCmd.Dst.Uc uc : ucs) {
                    String uid = uc.getUid();
                    PIiRoomMessage local = uc.getMsg();
                    if (local != null) {
                        global = local;
                    }
                    // Each listed user gets a unicast output tagged with that uid.
                    outputMessage(global, rid, false, uid);
                }
            } else {
                boolean broadcast = true;
                // A destination without user entries gets a broadcast output with an empty uid.
                outputMessage(global, rid, broadcast, "");
            }
        }
    }

    /**
     * Null messages are logged and dropped; otherwise the JSON form goes to onMessageOutput and a
     * destroyed-room message also fires oniRoomDestroyed for the message's room id.
     */
    private void outputMessage(PIiRoomMessage message, long rid, boolean bc, String localUid) {
        if (message == null) {
            logger.error(TAG, "output message is null");
            return;
        }
        String json = jsonConverter.messageToJson(message);
        logger.severe(TAG, EnumNames.messageOutputDescription(rid, bc, localUid, message.getType(), json));
        peerCallback.onMessageOutput(rid, localUid, json);
        if (message.getType() == PIiRoomMessage.IROOM_DESTROYED) {
            peerCallback.oniRoomDestroyed(message.getRoom_id());
        }
    }

    /**
     * Only the first push target is used; a missing list, an empty list or a null first entry
     * counts as no push target.
     */
    private void handlePushTarget(List<PushTarget> pushTargets, boolean checkStateImmediately) {
        logger.severe(TAG, "handlePushTarget " + pushTargets);
        if (pushTargets == null || pushTargets.size() <= 0 || pushTargets.get(0) == null) {
            if (checkStateImmediately) {
                removePush(ThresholdTrigger.NO_OP);
            }
            return;
        }
        pushTarget = pushTargets.get(0);
        addPush(pushTarget);
        startStateCheckTask();
    }

    /**
     * Does nothing unless isPaused() returns true; in that case it stops streaming, turns AEC off
     * and stops it, and destroyTranscoder later calls callback, which doForceShutdown counts on.
     */
    private void removePush(final Action callback) {
        if (pusher.isPaused()) {
            logger.severe(TAG, "removePush");
            pusher.stopStreaming(1);
            aecManager.setMode(AecManager.MODE_OFF);
            aecManager.stopAec();
            destroyTranscoder(callback);
        }
    }

    /**
     * Syncs players with the target list: mapped keys missing from the list are removed, new keys
     * are added, and existing keys are replaced, restarted or updated in place.
     */
    private void handlePlayTarget(List<PlayTarget> playTargets) {
        logger.severe(TAG, "handlePlayTarget " + playTargets);
        List<PlayTarget> targetsToBeAdded = new ArrayList<PlayTarget>();
        List<PlayTarget> targetsToBeSet = new ArrayList<PlayTarget>();
        List<PlayTarget> targetsToBeRestarted = new ArrayList<PlayTarget>();
        List<PeerKey> targetKeys = new ArrayList<PeerKey>();
        // Snapshot taken before any removal, so the classification below still sees keys whose
        // players are being stopped.
        ArrayList<PeerKey> keys = new ArrayList<PeerKey>(playerMap.keySet());
        if (playTargets != null) {
            for (PlayTarget e : playTargets) {
                targetKeys.add(new PeerKey(e.getRid(), e.getFrom_uid()));
            }
        }
        for (PeerKey k : keys) {
            if (!targetKeys.contains(k)) {
                removePlay(k, true, ThresholdTrigger.NO_OP);
            }
        }
        if (playTargets == null) {
            return;
        }
        for (PlayTarget target : playTargets) {
            PeerKey key = new PeerKey(target.getRid(), target.getFrom_uid());
            if (keys.contains(key)) {
                int diffNum = playerMap.get(key).getPlayTarget().getDiffnum();
                int newDiffNum = target.getDiffnum();
                // Replacement happens only when both diffnums are non-zero and differ. Example:
                // existing 3, new 4 replaces the player; existing 0, new 4 or 4, 4 keeps it and
                // either restarts it when force_start is set or updates its target.
                if (diffNum != 0 && newDiffNum != 0 && diffNum != newDiffNum) {
                    removePlay(key, true, ThresholdTrigger.NO_OP);
                    targetsToBeAdded.add(target);
                } else if (target.isForce_start()) {
                    targetsToBeRestarted.add(target);
                } else {
                    targetsToBeSet.add(target);
                }
            } else {
                targetsToBeAdded.add(target);
            }
        }
        // Updates run first, then restarts, then additions.
        for (PlayTarget e : targetsToBeSet) {
            PeerKey key = new PeerKey(e.getRid(), e.getFrom_uid());
            playerMap.get(key).updatePlayTarget(e);
        }
        for (PlayTarget e : targetsToBeRestarted) {
            restartPlay(e);
        }
        for (PlayTarget playTarget : targetsToBeAdded) {
            addPlay(playTarget, false);
        }
    }

    /**
     * Stops the existing player and, inside the stop callback, builds a new PeerPlayer for the
     * same key using the window currently found for that uid; an invalid target reports 2013 and a
     * missing player is only logged.
     */
    private void restartPlay(PlayTarget target) {
        logger.severe(TAG, "restartPlay");
        if (!PlayTarget.isValidAfterRefined(target, userId)) {
            peerCallback.onError(2013, "");
            logger.error(TAG, "restartPlay invalid " + target);
            return;
        }
        final String uid = target.getFrom_uid();
        final long rid = target.getRid();
        final PeerKey key = new PeerKey(rid, uid);
        PeerPlayer player = playerMap.get(key);
        if (player == null) {
            logger.error(TAG, "restartPlay but does not exist");
            return;
        }
        final PlayTarget newTarget = target;
        player.stopPlay(new Action() {
            @Override
            public void call() {
                UserWindow window = windowHost.findWindow(uid);
                PeerPlayer newPlayer = new PeerPlayer(logger, uiTaskRunner, playerManager, rid,
                        newTarget, PeerCore.this, window);
                newPlayer.start();
                playerMap.put(key, newPlayer);
            }
        });
    }

    /**
     * Changes the target in place and returns the same object. Mode 1 merges encUrlParams into url
     * index 0; mode 2 merges linkUrlParams into index 1.
     */
    private PlayTarget resolveUrl(PlayTarget target) {
        String urlParam = "";
        int playStreamMode = target.getPlay_stream_mode();
        List<String> urls = target.getUrl();
        if (playStreamMode == 1) {
            urlParam = encUrlParams;
        } else if (playStreamMode == 2) {
            urlParam = linkUrlParams;
        }
        urls.set(playStreamMode - 1, CollectionUtils.mergeQuery(urls.get(playStreamMode - 1), urlParam));
        target.setUrl(urls);
        return target;
    }

    /**
     * Window cleanup, map removal and callback all happen in the stop callback, after the player
     * has stopped. If no player is mapped for the key it returns without calling callback.
     */
    private void removePlay(final PeerKey key, final boolean refresh, final Action callback) {
        logger.severe(TAG, "removePlay start " + key.getUserId() + " " + key.getStreamId());
        final String streamId = key.getStreamId();
        // Read before stopping because the window is detached later; if it was fullscreen,
        // fullscreen is handed back to the local user after detaching.
        final boolean hasFullscreenUserWindow = windowHost.isFullscreen(streamId);
        PeerPlayer player = playerMap.get(key);
        if (player == null) {
            logger.error(TAG, "removePlay but does not exist");
            return;
        }
        player.stopPlay(new Action() {
            @Override
            public void call() {
                UserWindow window = windowHost.detachWindow(streamId);
                if (hasFullscreenUserWindow) {
                    playerManager.toggleFullscreen(windowHost, userId, userId);
                }
                windowHost.releaseWindow(window);
                playerMap.remove(key);
                // Passing false skips the AEC and target delay update, as addPlay does when it
                // replaces a player and will update both itself.
                if (refresh) {
                    updateAecMode();
                    pusher.setTargetDelay(
                            playerMap.size() == 0 ? idleTargetDelay : activeTargetDelay);
                }
                logger.severe(TAG, "removePlay finish");
                callback.call();
            }
        });
    }

    /**
     * Rewrites the target's URL first, then validates it, rejects duplicate keys, and creates and
     * starts the player on the UI thread.
     */
    private void addPlay(final PlayTarget target, boolean replaceSmallWindow) {
        logger.severe(TAG, "addPlay start");
        final PlayTarget resolvedTarget = resolveUrl(target);
        if (!PlayTarget.isValidAfterRefined(target, userId)) {
            peerCallback.onError(2013, "");
            logger.error(TAG, "restartPlay invalid " + target);
            return;
        }
        final String uid = resolvedTarget.getFrom_uid();
        final long rid = resolvedTarget.getRid();
        if (playerMap.containsKey(new PeerKey(rid, uid))) {
            logger.error(TAG, "addPlay already exist");
            return;
        }
        // Set for players added from JOIN messages: the first existing player in the same room and
        // slot is removed without refresh to make room for the new one.
        if (replaceSmallWindow) {
            for (PeerKey key : playerMap.keySet()) {
                PlayTarget existingTarget = playerMap.get(key).getPlayTarget();
                if (existingTarget.getSlot() == resolvedTarget.getSlot() &&
                        existingTarget.getRid() == resolvedTarget.getRid()) {
                    removePlay(key, false, ThresholdTrigger.NO_OP);
                    break;
                }
            }
        }
        // Runs synchronously on the UI thread; if no window can be allocated, checkWindow reports
        // error 2022 and no player is created.
        uiTaskRunner.runOnUiThreadSync(new Runnable() {
            @Override
            public void run() {
                UserWindow window = windowHost.allocWindow(uid, false);
                if (checkWindow(window, uid)) {
                    return;
                }
                PeerPlayer player =
                        new PeerPlayer(logger, uiTaskRunner, playerManager, rid, resolvedTarget,
                                PeerCore.this, window);
                // The player is mapped before updateAecMode and setTargetDelay run, so both see
                // the new size and the active delay is chosen.
                playerMap.put(new PeerKey(rid, uid), player);
                windowHost.attachWindow(window);
                updateAecMode();
                player.start();
                pusher.setTargetDelay(
                        playerMap.size() == 0 ? idleTargetDelay : activeTargetDelay);
                logger.severe(TAG, "addPlay finish");
            }
        });
    }

    /**
     * Synchronized because it is called both on the UI thread (addPlay) and from player stop
     * callbacks. In mode 3 it selects MODE_AUTO when isPaused() is true and players exist, MODE_ON
     * when isPaused() is true with no players, and MODE_OFF otherwise.
     */
    private synchronized void updateAecMode() {
        switch (config.aecMode()) {
            // Mode 2 passes isPaused() straight to applyAec; any mode other than 2 or 3 forces
            // applyAec(false).
            case 2:
                aecManager.applyAec(pusher.isPaused());
                break;
            case 3:
                if (pusher.isPaused()) {
                    if (playerMap.size() > 0) {
                        aecManager.setMode(AecManager.MODE_AUTO);
                    } else {
                        aecManager.setMode(AecManager.MODE_ON);
                    }
                } else {
                    aecManager.setMode(AecManager.MODE_OFF);
                }
                break;
            default:
                aecManager.applyAec(false);
        }
    }

    /**
     * Must run on the UI thread, either from start or from addPush. It returns false only when the
     * local window cannot be allocated.
     */
    private boolean createTranscoder() {
        logger.severe(TAG, "createTranscoder");
        UserWindow window = windowHost.allocWindow(userId, false);
        if (checkWindow(window, userId)) {
            return false;
        }
        playerManager.createTranscoder(pusher, window);
        peerCallback.onTranscoderCreated();
        windowHost.attachWindow(window);
        // While in background the pusher is created but not resumed; doResume resumes it later.
        if (foreground) {
            pusher.resume();
        }
        aecManager.setAecToggler(aecToggler);
        // AEC is started only for aecMode 2 or 3.
        aecManager.startAec(
                config.aecMode() == 3 ||
                        config.aecMode() == 2);
        return true;
    }

    /**
     * Returns true on failure, so callers return early; the error carries the uid whose window
     * failed.
     */
    private boolean checkWindow(UserWindow window, String uid) {
        if (window == null) {
            logger.error(TAG, "allocWindow fail: " + uid);
            peerCallback.onError(2022, uid);
        }
        return window == null;
    }

    /**
     * Applies delay overrides and URL parameters from the target, then either starts streaming on
     * the existing pusher or, when isPaused() is false, creates the transcoder first on the UI
     * thread and starts there.
     */
    private void addPush(final PushTarget target) {
        applyTargetDelays(CollectionUtils.extractDelays(target));
        target.setUrl(CollectionUtils.mergeQuery(target.getUrl(), pushUrlParams));
        logger.severe(TAG, "addPush " + target);
        pusher.reconfigure(target);
        if (pusher.isPaused()) {
            updateAecMode();
            // A destroyed pusher is reconfigured but not started.
            if (!pusher.isDestroyed()) {
                startPush(target);
            }
        } else {
            // If transcoder creation fails, neither AEC nor streaming is touched.
            uiTaskRunner.runOnUiThreadSync(new Runnable() {
                @Override
                public void run() {
                    if (!createTranscoder()) {
                        return;
                    }
                    updateAecMode();
                    startPush(target);
                }
            });
        }
    }

    /**
     * Attaches the target's pzb data, with null replaced by an empty value, to the URL before
     * streaming to that URL.
     */
    private void startPush(PushTarget target) {
        pusher.addPzbcInfo(target.getUrl(), CollectionUtils.nullToEmpty(target.getPush_pzb_data()));
        pusher.startStreaming(target.getUrl());
    }

    /**
     * Runs on the executor; a message passes parsing, validity, capability and room membership
     * checks before its type is handled.
     */
    private void doInputMessage(String content) {
        if (!checkNotDestroyed("doInputMessage")) {
            return;
        }
        PIiRoomMessage message = jsonConverter.parseMessage(content);
        if (message == null) {
            logger.error(TAG, "onMessageInput null message");
            peerCallback.onError(2004, "");
            return;
        }
        // Any non-zero policy drops the message; only policy 2 also reports error 2004 to the
        // callback.
        int errorPolicy = message.isValid(userId);
        if (errorPolicy != 0) {
            logger.error(TAG, "onMessageInput invalid message " + EnumNames.errorPolicyName(errorPolicy));
            if (errorPolicy == 2) {
                peerCallback.onError(2004, "");
            }
            return;
        }
        int messageType = message.getType();
        // Every type except 57 needs the group chat capability; a destroyed-room message is
        // processed without it.
        if (messageType != 57) {
            if (!capabilityChecker.checkGroupChatCapability("onMessageInput", config,
                    peerCallback)) {
                return;
            }
        }
        // Messages for rooms not in joinedRooms are silently ignored.
        if (!CollectionUtils.containsLong(joinedRooms, message.getRoom_id())) {
            return;
        }
        switch (messageType) {
            case 54:
                logger.severe(TAG, "onMessageInput JOIN " + message.getRoom_id() + " " + message.getUid());
                // A PeerHook can veto a join; returning false skips both push and play handling
                // for it.
                if (peerHook != null && !peerHook.onPeerJoined(message.getRoom_id(), message.getUid())) {
                    logger.severe(TAG, "PeerHook choose ignore this message");
                    break;
                }
                List<PushTarget> pushTargets = message.getPush_targets();
                for (PushTarget pushTarget : pushTargets) {
                    addPush(pushTarget);
                }
                List<PlayTarget> playTargets = message.getPlay_targets();
                for (PlayTarget target : playTargets) {
                    // Fills fields the message may leave out: the room id from the message, the
                    // URL list and pzb list from the separate enc and link fields, and the play
                    // stream mode recorded by doChangeBehavior for that room.
                    if (target.getRid() == 0) {
                        target.setRid(message.getRoom_id());
                    }
                    if (target.getUrl() == null) {
                        target.setUrl(Arrays.asList(target.getEnc_url(), target.getLink_url()));
                    }
                    if (target.getPzb_data() == null) {
                        target.setPzb_data(
                                Arrays.asList(target.getEnc_pzb_data(), target.getLink_pzb_data()));
                    }
                    target.setPlay_stream_mode(playStreamModes.get(target.getRid()));
                    ArrayList<PeerKey> keys = new ArrayList<PeerKey>(playerMap.keySet());
                    PeerKey key = new PeerKey(target.getRid(), target.getFrom_uid());
                    // Same diffnum rule as handlePlayTarget, but an existing player with equal or
                    // zero diffnums is left untouched here instead of updated or restarted.
                    if (keys.contains(key)) {
                        int diffNum = playerMap.get(key).getPlayTarget().getDiffnum();
                        int newDiffNum = target.getDiffnum();
                        if (diffNum != 0 && newDiffNum != 0 && diffNum != newDiffNum) {
                            removePlay(key, true, ThresholdTrigger.NO_OP);
                            addPlay(target, true);
                        }
                    } else {
                        addPlay(target, true);
                    }
                }
                break;
            case 56:
                logger.severe(TAG, "onMessageInput LEFT " + message.getRoom_id() + " " + message.getUid());
                // A LEFT message about the local user triggers a refresh, and only while
                // isPaused() is true; for anyone else the matching player is removed and
                // onPeerLeft is reported.
                if (TextUtils.equals(userId, message.getUid())) {
                    if (pusher.isPaused()) {
                        logger.severe(TAG, "kickout by admin " + message.getRoom_id());
                        refreshBehavior();
                    }
                } else {
                    removePlay(new PeerKey(message.getRoom_id(), message.getUid()), true,
                            ThresholdTrigger.NO_OP);
                    peerCallback.onPeerLeft(message.getRoom_id(), message.getUid());
                }
                break;
            case 57:
                logger.severe(TAG, "onMessageInput DESTROYED " + message.getRoom_id());
                // Refreshes so the server result can update rooms and players, which may end in
                // shutdown when no rooms remain.
                refreshBehavior();
                peerCallback.oniRoomDestroyed(message.getRoom_id());
                break;
            default:
                break;
        }
    }

    /**
     * Sends a leave command on behalf of the kicked user for that one room; on success the local
     * player for that user is removed and, if requested, the returned signalling is relayed.
     */
    private void doKickout(
            final long rid, final String kickedUid, final boolean sendMessage) {
        if (!checkNotDestroyed("doKickout")) {
            return;
        }
        roomServer
                .changeRoom(PIiRoomShared.getGroupId(), kickedUid, true,
                        Collections.singletonList(new Cmd(rid, jsonConverter.legacyCmdToJson(LegacyCmd.leaveiRoomCmd()))),
                        null, null, new RsCallback<ChangeRefreshResult>() {
                            @Override
                            public void onResponse(ChangeRefreshResult result) {
                                removePlay(new PeerKey(rid, kickedUid), true, ThresholdTrigger.NO_OP);
                                if (sendMessage) {
                                    handleSigCmd(result.getSigcmd());
                                }
                            }

                            @Override
                            public void onFailure(int code) {
                                peerCallback.onError(code, "");
                            }
                        });
    }

    /**
     * Marks the peer as foreground and restarts state checks, unless the pusher was active and the
     * time in background reached the push fail timeout.
     */
    private void doResume() {
        if (!checkNotDestroyed("doResume")) {
            return;
        }
        boolean overtime = false;
        long background = 0L;
        if (pausedAt != 0L) {
            background = System.currentTimeMillis() - pausedAt;
        }
        logger.severe(TAG, "doResume paused " + background);
        liveBaseApi.setForegroundStatus(1);
        foreground = true;
        // Compares whole seconds in background with config.pushFailTimeout(). Example: 45000 ms
        // away with a timeout of 30 gives 45 ≥ 30, so error 2012 is reported and state checks are
        // not restarted.
        if (background / 1000 >= config.pushFailTimeout()) {
            overtime = true;
        }
        if (joinedRooms.size() > 0) {
            if (pusher.isPaused() && !pusher.isDestroyed()) {
                if (overtime) {
                    logger.error(TAG, "background timeout");
                    peerCallback.onError(2012, "");
                } else {
                    startStateCheckTask();
                }
            } else {
                startStateCheckTask();
            }
        }
        applyResumeState();
    }

    /**
     * Undoes doPause: resumes the pusher if isPaused() is true, then either calls release or pause
     * on each player based on isRunning, or re-enables AEC for aecMode 3, and finally recomputes
     * the AEC mode.
     */
    private void applyResumeState() {
        if (pusher.isPaused()) {
            pusher.resume();
        }
        if (config.stopPlayOnPause()) {
            for (PeerKey k : playerMap.keySet()) {
                PeerPlayer player = playerMap.get(k);
                if (player.isRunning()) {
                    player.release();
                } else {
                    player.pause();
                }
            }
        } else {
            if (pusher.isPaused()) {
                aecManager.setAecEnabled(config.aecMode() == 3);
            }
        }
        updateAecMode();
    }

    /**
     * Records the pause time for doResume, disables AEC, sends the pusher to background with the
     * configured behavior, and stops the state checks unless the pusher is already destroyed.
     */
    private void doPause() {
        if (!checkNotDestroyed("doPause")) {
            return;
        }
        foreground = false;
        pausedAt = System.currentTimeMillis();
        liveBaseApi.setForegroundStatus(0);
        aecManager.setAecEnabled(false);
        if (pusher.isPaused()) {
            int behavior = config.backgroundBehavior();
            pusher.stopWithBackground(0, behavior);
        }
        if (config.stopPlayOnPause()) {
            // Mirrors applyResumeState: with stopPlayOnPause each player gets resume here, and
            // release or pause there.
            for (PeerKey k : playerMap.keySet()) {
                playerMap.get(k).resume();
            }
        } else {
            if (!pusher.isDestroyed()) {
                aecManager.applyAec(false);
            }
        }
        if (!pusher.isDestroyed()) {
            stopStateCheckTask();
        }
    }

    /**
     * Schedules the one-second state check and the 60-second alive report, both on the executor.
     */
    private void startStateCheckTask() {
        logger.severe(TAG, "startStateCheckTask");
        if (!checkNotDestroyed("startStateCheckTask")) {
            return;
        }
        // The check makes repeated calls from applyResult and handlePushTarget harmless;
        // stopStateCheckTask clears both futures so a later call can schedule again.
        if (stateCheckFuture != null || aliveFuture != null) {
            logger.error(TAG, "startStateCheckTask: task already started");
            return;
        }
        stateCheckFuture = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Exceptions are caught because a periodic task that throws is not run again by
                // ScheduledExecutorService.
                try {
                    stateCheck();
                } catch (Exception exception) {
                    logger.error(TAG, "stateCheck exception");
                }
            }
        }, STATE_CHECK_PERIOD_S, STATE_CHECK_PERIOD_S, TimeUnit.SECONDS);
        aliveFuture = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    aliveCheck();
                } catch (Exception exception) {
                    logger.error(TAG, "stateCheck exception");
                }
            }
        }, ALIVE_INTERVAL_S, ALIVE_INTERVAL_S, TimeUnit.SECONDS);
        // Restarts the heartbeat clock, so the timeout counts from the moment checks start and not
        // from the last report before a pause.
        lastAliveMs = System.currentTimeMillis();
    }

    private void stopStateCheckTask() {
        logger.severe(TAG, "stopStateCheckTask");
        if (stateCheckFuture != null) {
            stateCheckFuture.cancel(false);
            stateCheckFuture = null;
        }
        if (aliveFuture != null) {
            aliveFuture.cancel(false);
            aliveFuture = null;
        }
    }

    /**
     * Runs once teardown completes; it disposes the player manager, stops checks, stops the
     * executor with any pending refresh, clears the AEC toggler, notifies the destroy action and
     * clears Peer.running before reporting onLeftAlliRoom.
     */
    private void cleanUp() {
        logger.error(TAG, "cleanUp");
        releaseTranscoder();
        stopStateCheckTask();
        executor.shutdownNow();
        liveBaseApi.togglePzvtFrequency(1);
        aecManager.setAecToggler(null);
        refreshFuture = null;
        Action onDestroyed = callbackRef.get();
        if (onDestroyed != null) {
            onDestroyed.call();
        }
        Peer.running = false;
        peerCallback.onLeftAlliRoom();
    }

    /**
     * Blocks the calling thread until the UI-thread destroy callback has detached and released the
     * local window, or until DEFAULT_TIMEOUT_MS passes.
     */
    private void destroyTranscoder(final Action callback) {
        logger.severe(TAG, "destroyTranscoder start");
        final CountDownLatch latch = new CountDownLatch(1);
        pusher.stopWithBackground(1, 0);
        aecManager.applyAec(false);
        uiTaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pusher.destroy(new Action() {
                    @Override
                    public void call() {
                        boolean hasFullscreenUserWindow = windowHost.isFullscreen(userId);
                        UserWindow window = windowHost.detachWindow(userId);
                        // If the local window was fullscreen, fullscreen moves to the host's
                        // default uid before the window is released.
                        if (hasFullscreenUserWindow) {
                            playerManager.toggleFullscreen(windowHost, "", windowHost.defaultFullscreenUid());
                        }
                        windowHost.releaseWindow(window);
                        logger.severe(TAG, "doDestroyTranscoder onFinished");
                        latch.countDown();
                    }
                });
            }
        });
        if (!AwaitUtils.awaitLatchTimed(latch, DEFAULT_TIMEOUT_MS)) {
            logger.error(TAG, "destroyTranscoder timeout");
        }
        // Called after the wait whether it ended by latch or timeout, so shutdown counting in
        // doForceShutdown still advances.
        callback.call();
        logger.severe(TAG, "destroyTranscoder finish");
    }

    private void releaseTranscoder() {
        uiTaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playerManager.dispose();
            }
        });
    }

    /**
     * Runs every second: logs volume info on sampled ticks, checks the heartbeat timeout, then,
     * only while isPaused() is true, scores push stats.
     */
    private void stateCheck() {
        if (samplingCounter == null) {
            samplingCounter = new SamplingCounter(5);
        }
        if (samplingCounter.shouldSample()) {
            logger.severe(TAG, audioDeviceManager.getVolumeInfo());
        }
        // Resetting lastAliveMs after reporting means the heartbeat error repeats at most once per
        // 180 seconds while reports keep failing.
        if (System.currentTimeMillis() - lastAliveMs > ALIVE_TIMEOUT_MS) {
            stateCheckFail(HB_REASON);
            lastAliveMs = System.currentTimeMillis();
            return;
        }
        if (!pusher.isPaused()) {
            return;
        }
        StreamStats stats = pusher.getStats();
        // Missing stats leave failCount unchanged for that tick.
        if (stats == null) {
            return;
        }
        // A tick counts as bad when delay reaches the threshold or count is zero or less. Example:
        // with pushFailTimeout 5, five bad ticks in a row raise error 2011; one good tick in
        // between resets the count.
        if (stats.delay >= config.pushDelayThreshold() || stats.count <= 0) {
            failCount++;
        } else {
            failCount = 0;
        }
        if (failCount >= config.pushFailTimeout()) {
            stateCheckFail(PUSH_REASON);
        }
    }

    /**
     * Reports the error that matches the reason and restarts the push failure count, so the push
     * error needs another full run of bad ticks to repeat.
     */
    private void stateCheckFail(final String reason) {
        logger.error(TAG, "stateCheckFail " + reason);
        if (TextUtils.equals(reason, PUSH_REASON)) {
            peerCallback.onError(2011, "");
        } else if (TextUtils.equals(reason, HB_REASON)) {
            peerCallback.onError(2010, "");
        }
        failCount = 0;
    }

    /**
     * lastAliveMs advances on a successful report, and stateCheck restarts it after reporting a
     * timeout. A failure is dropped here and surfaces later through the timeout in stateCheck.
     */
    private void aliveCheck() {
        // Nothing is reported while the pusher is inactive and no player is mapped; stateCheck
        // still checks the timeout in that state.
        if (!pusher.isPaused() && playerMap.size() == 0) {
            return;
        }
        roomServer.reportAlive(PIiRoomShared.getGroupId(), userId, joinedRooms, new RsCallback<ReportAliveResult>() {
            @Override
            public void onResponse(ReportAliveResult result) {
                lastAliveMs = System.currentTimeMillis();
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    @Override
    public void onReceiveAudio(PlayTarget target) {
        logger.severe(TAG, "onReceivePeerAudioSuccess " + target.getRid() + " " + target.getFrom_uid());
        peerCallback.onReceivePeerAudioSuccess(target.getRid(), target.getFrom_uid());
    }

    @Override
    public void onReceiveVideo(PlayTarget target) {
        logger.severe(TAG, "onReceivePeerVideoSuccess " + target.getRid() + " " + target.getFrom_uid());
        peerCallback.onReceivePeerVideoSuccess(target.getRid(), target.getFrom_uid());
    }

    @Override
    public void onIaEvent(PlayTarget target, String message) {
        logger.severe(TAG, "onIAEvent " + target.getRid() + " " + target.getFrom_uid() + " " + message);
        peerCallback.onIAEvent(target.getRid(), target.getFrom_uid(), message);
    }

    /**
     * Expects the active delay first and the idle delay second; both strings must be non-empty or
     * neither changes.
     */
    private void applyTargetDelays(Pair<String, String> delays) {
        String activeTargetDelayString = delays.first;
        String idleTargetDelayString = delays.second;
        if (TextUtils.isEmpty(activeTargetDelayString) ||
                TextUtils.isEmpty(idleTargetDelayString)) {
            return;
        }
        // Parsing is sequential, so "800" with "abc" sets the active delay to 800 and leaves the
        // idle delay as it was.
        try {
            activeTargetDelay = Integer.parseInt(activeTargetDelayString);
            idleTargetDelay = Integer.parseInt(idleTargetDelayString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
