package host;

import android.support.v4.util.SimpleArrayMap;

import com.fenvonor.meme.common.util.SpHelper;

import java.lang.reflect.Field;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.manager.ServerControlManager;
import chat.meme.videosdk.audio.AgoraVideoLiveEngine;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;
import io.agora.rtc.RtcEngine;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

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
 * </ul>
 */
public class ProcessStateReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            set(DebouncingOnClickListener.class, "enabled", null, true);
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
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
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
