package host;

import android.support.v4.util.SimpleArrayMap;

import com.fenvonor.meme.common.util.ClickUtil;
import com.fenvonor.meme.common.util.SpHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import butterknife.internal.DebouncingOnClickListener;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.manager.ServerControlManager;
import chat.meme.videosdk.audio.AgoraVideoLiveEngine;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;
import com.netease.nimlib.sdk.NIMClient;
import io.agora.rtc.RtcEngine;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import rx.schedulers.Schedulers;

/**
 * Host adaptation for Robolectric, run before every test's application is made (registered in
 * META-INF/services): all tests of a JVM share one sandbox, so the statics of the app and its
 * libraries live on from test to test, while Robolectric gives each test a new application, new
 * preference files and a main looper emptied of what the last test left queued. What a test would
 * otherwise find of an earlier one is put back as a new process has it:
 * <ul>
 * <li>ButterKnife's click debounce flag and EventBus's main-thread delivery are turned back on by a
 * runnable they post to the main looper; one that the last test left queued is gone, and every bound
 * click, or every main-thread event, would be dropped for good;</li>
 * <li>ClickUtil's time of the last tap is an earlier test's, on a clock that starts again near zero
 * for each test, so that a tap of the next test (the hour rank's entry) counted as a fast repeat and
 * was dropped;</li>
 * <li>the preferences that SpHelper and SettingsHandler keep open are an earlier application's, with its
 * values (a cached push token, say); SettingsHandler itself, made once, holds that application's
 * preferences (the time the update offer was last shown, so that no later test's main screen offered
 * it) and its login and config, and is made again by the next application;</li>
 * <li>RtmHandler's current stream (its id, host and whether this device casts it) is the last live an
 * earlier test left on, which the next host's PK call (StartPKParams) named instead of its own;</li>
 * <li>PersonalInfoHandler's profile (and follows and share links) is an earlier test's user: the stand-in
 * server numbers its users from 100001 again for each class, so that profile could pass for the new
 * login's (RememberedLoginTest then logged out before its own profile came, and found no remembered
 * account); its own cleanUp, as a logout does, drops it;</li>
 * <li>ServerControlManager's controls are those an earlier test's main screen fetched: with VideoChat
 * open, a live started later became a group video room (without the PK button).</li>
 * <li>the call engines (the voice and video engines, each made once, and the SDK's engine under them)
 * are an earlier test's: a room that test left open kept the voice engine in its channel, so that the
 * next room's join was refused while the engine counted itself joined (VoiceRoomsTest's viewer, after
 * its host test failed, was never on air); the SDK's destroy ends them as a process's end does.</li>
 * <li>the earlier test's background work, which posts to the main looper from its own threads after
 * that test has ended: Robolectric empties the main looper right after this plugin, but what came in
 * later ran in the next test's set-up (FreeGiftCooldownTest: AccountHandler's config-failure toast,
 * Toast.show before the new application was made, NullPointerException in ShadowToast) or body.
 * Seen coming in after a test's end: the IM stand-in's status notices and call results, RxJava's
 * main-thread deliveries (up to 1.3 s late), EventBus's main-thread events and AccountHandler's toast.
 * So that nothing comes in after this plugin, that work is ended as a process's end ends it, and
 * waited for (WAIT_MS at most): AccountHandler is stopped (as the next application's initialize
 * does: its worker takes no more tasks); the IM stand-in stops asking the server (as its init does);
 * AccountHandler's worker and RxJava's threads are waited for until none is running, and the IM
 * stand-in's one thread until it has done what was queued; then RxJava's schedulers, idle, are shut
 * down, which drops their timers and delays (an earlier screen's ticks), and started afresh. This
 * comes first: what that work does on its way out (an event posted to the main thread turns
 * EventBus's main-thread delivery off until it runs, and Robolectric drops it) is put back below.</li>
 * <li>a preference write that Robolectric's reset dropped: the reset empties QueuedWork's waits and its
 * writes one after the other, without QueuedWork's lock, so an apply() of an earlier test's thread in
 * between left a wait whose write was gone, and every later apply(), which under Robolectric waits
 * for all writes, waited for it for ever (UserGateRulesTest hung in StreamingApplication.onCreate:
 * Helpshift's install waited on its runner thread, which waited on such a write). The wait of a write
 * that is neither queued nor being written is ended, its write dropped as the reset meant.</li>
 * </ul>
 */
public class ProcessStateReset implements TestEnvironmentLifecyclePlugin {
    private static final long WAIT_MS = 10_000;

    @Override
    public void onSetupApplicationState() {
        try {
            endBackgroundWork();
            endDroppedWrites();
            set(DebouncingOnClickListener.class, "enabled", null, true);
            set(ClickUtil.class, "lastClickTime", null, 0L);
            EventBus bus = (EventBus) get(EventBus.class, "defaultInstance", null);
            Object poster = bus == null ? null : get(EventBus.class, "mainThreadPoster", bus);
            if (poster != null) {
                set(poster.getClass(), "handlerActive", poster, false);
            }
            ((SimpleArrayMap<?, ?>) get(SpHelper.class, "instances", null)).clear();
            set(SettingsHandler.class, "persistPreferences", null, null);
            set(SettingsHandler.class, "instance", null, null);
            set(RtmHandler.class, "hostId", null, 0L);
            set(RtmHandler.class, "currentStreamId", null, 0L);
            set(RtmHandler.class, "streamFlag", null, false);
            PersonalInfoHandler.cleanUp();
            ServerControlManager controls = ServerControlManager.getInstance();
            ((Map<?, ?>) get(ServerControlManager.class, "controlMap", controls)).clear();
            set(ServerControlManager.class, "requesting", controls, false);
            RtcEngine.destroy();
            set(AgoraVoiceLiveEngine.class, "voiceLiveEngine", null, null);
            set(AgoraVideoLiveEngine.class, "videoLiveEngine", null, null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void endDroppedWrites() throws ReflectiveOperationException {
        Class<?> queuedWork = Class.forName("android.app.QueuedWork");
        // QueuedWork writes under sProcessingWork and queues under sLock
        synchronized (get(queuedWork, "sProcessingWork", null)) {
            synchronized (get(queuedWork, "sLock", null)) {
                Set<Object> queued = new HashSet<>();
                for (Runnable write : (List<Runnable>) get(queuedWork, "sWork", null)) {
                    queued.add(commitOf(write));
                }
                for (Runnable wait : (List<Runnable>) get(queuedWork, "sFinishers", null)) {
                    Object commit = commitOf(wait);
                    if (commit != null && !queued.contains(commit)) {
                        ((CountDownLatch) get(commit.getClass(), "writtenToDiskLatch", commit)).countDown();
                    }
                }
            }
        }
    }

    /** The commit (SharedPreferencesImpl.MemoryCommitResult) that apply()'s write or wait holds. */
    private static Object commitOf(Runnable runnable) throws ReflectiveOperationException {
        try {
            return get(runnable.getClass(), "val$mcr", runnable);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static void endBackgroundWork() throws ReflectiveOperationException, InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        AccountHandler accounts = (AccountHandler) get(AccountHandler.class, "sInstance", null);
        if (accounts != null) {
            accounts.stop();
        }
        Object engine = get(NIMClient.class, "ENGINE", null);
        Method stopPolling = engine.getClass().getDeclaredMethod("stopPolling");
        stopPolling.setAccessible(true);
        stopPolling.invoke(engine);
        awaitIdle(end);
        try {
            ((ExecutorService) get(engine.getClass(), "io", engine)).submit(() -> { })
                    .get(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
        } catch (ExecutionException | TimeoutException e) {
            // a call that hangs past the bound is left
        }
        // no task is running now: the shutdown drops what waits to run (timers, delays); a sleeping
        // one (StreamService's location wait) ignores the interrupt and goes on, posting nothing
        Schedulers.shutdown();
        Schedulers.start();
    }

    /**
     * Waits, until end at most, until AccountHandler's worker and RxJava's threads are each waiting,
     * sleeping or ended, seen twice in a row (a task that ends may hand work to another). A worker
     * that sleeps after a failed config fetch has posted its toast already, and ends when it wakes.
     */
    private static void awaitIdle(long end) throws InterruptedException {
        // RxJava names its threads Rx...; those of another sandbox (another Config) post to that
        // sandbox's main looper
        ClassLoader sandbox = ProcessStateReset.class.getClassLoader();
        for (int idle = 0; idle < 2 && System.currentTimeMillis() < end; Thread.sleep(5)) {
            idle++;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                Thread.State state = thread.getState();
                if ((thread.getClass().getEnclosingClass() == AccountHandler.class
                        || thread.getName().startsWith("Rx") && thread.getContextClassLoader() == sandbox)
                        && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                    idle = 0;
                }
            }
        }
    }

    private static Object get(Class<?> type, String name, Object owner) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Class<?> type, String name, Object owner, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
