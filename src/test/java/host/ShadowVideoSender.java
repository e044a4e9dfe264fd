package host;

import com.quavatro.meelivevideo.VideoSender;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the push SDK's native sender (libQuavaTroVideo, not in the project), registered for
 * every run in robolectric.properties; its other native methods answer default values. While it
 * sends, it reports an RTMP keep-alive (event 4096) every 5 s from its own thread, as the library
 * does on a device: without them the cast screen's push watchdog warns of a bad network after 15 s
 * and ends a video live after a minute. No frame is encoded or sent.
 */
@Implements(VideoSender.class)
public class ShadowVideoSender {
    private static final AtomicLong CONTEXTS = new AtomicLong();
    private static final Map<Long, VideoSender> SENDERS = new ConcurrentHashMap<>();
    private static final Map<Long, ScheduledFuture<?>> SENDING = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService PUSH = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "push-keep-alive");
        thread.setDaemon(true);
        return thread;
    });

    @Implementation
    protected static long native_setup(WeakReference<VideoSender> self) {
        long context = CONTEXTS.incrementAndGet();
        SENDERS.put(context, self.get());
        return context;
    }

    @Implementation
    protected static void native_startSend(long context, boolean hardwareEncoded) {
        VideoSender sender = SENDERS.get(context);
        SENDING.put(context, PUSH.scheduleAtFixedRate(() -> ReflectionHelpers.callInstanceMethod(sender, "postEvent",
                ClassParameter.from(int.class, 4096)), 5, 5, TimeUnit.SECONDS));
    }

    @Implementation
    protected static void native_stopSend(long context) {
        ScheduledFuture<?> sending = SENDING.remove(context);
        if (sending != null) {
            sending.cancel(false);
        }
    }

    @Implementation
    protected static void native_release(long context) {
        native_stopSend(context);
        SENDERS.remove(context);
    }
}
