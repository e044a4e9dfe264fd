package host;

import com.quavatro.meelivevideo.VideoSender;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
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
 * every run in robolectric.properties; its other native methods answer default values. On startSend
 * it connects to the server URL's host and port (RTMP's 1935 unless named) from its own thread and,
 * once connected, reports NETWORK_PREPARED (event 2), on which VideoManager starts the audio, then an
 * RTMP keep-alive (event 4096) every 5 s while it sends, as the library does on a device: without them
 * the cast screen's push watchdog warns of a bad network after 15 s and ends a video live after a
 * minute. A push that cannot connect reports nothing. No frame is encoded or sent.
 */
@Implements(VideoSender.class)
public class ShadowVideoSender {
    private static final AtomicLong CONTEXTS = new AtomicLong();
    private static final Map<Long, VideoSender> SENDERS = new ConcurrentHashMap<>();
    private static final Map<Long, ScheduledFuture<?>> SENDING = new ConcurrentHashMap<>();
    private static final Map<Long, String> URLS = new ConcurrentHashMap<>();
    private static final Map<Long, Socket> PUSHES = new ConcurrentHashMap<>();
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
    protected static void native_setServerUrl(long context, String url, boolean detectFastServer) {
        URLS.put(context, url);
    }

    @Implementation
    protected static void native_startSend(long context, boolean hardwareEncoded) {
        VideoSender sender = SENDERS.get(context);
        Socket push = new Socket();
        PUSHES.put(context, push);
        PUSH.execute(() -> {
            try {
                URI url = URI.create(URLS.get(context));
                push.connect(new InetSocketAddress(url.getHost(), url.getPort() < 0 ? 1935 : url.getPort()), 5000);
            } catch (IOException | RuntimeException e) {
                return;
            }
            post(sender, 2);
            SENDING.put(context, PUSH.scheduleAtFixedRate(() -> post(sender, 4096), 5, 5, TimeUnit.SECONDS));
        });
    }

    private static void post(VideoSender sender, int event) {
        ReflectionHelpers.callInstanceMethod(sender, "postEvent", ClassParameter.from(int.class, event));
    }

    @Implementation
    protected static void native_stopSend(long context) {
        PUSH.execute(() -> {
            ScheduledFuture<?> sending = SENDING.remove(context);
            if (sending != null) {
                sending.cancel(false);
            }
            Socket push = PUSHES.remove(context);
            if (push != null) {
                try {
                    push.close();
                } catch (IOException e) {
                    // closed
                }
            }
        });
    }

    @Implementation
    protected static void native_release(long context) {
        native_stopSend(context);
        SENDERS.remove(context);
        URLS.remove(context);
    }
}
