package chat.meme.inke.handler;

import android.text.TextUtils;

import com.obterex.EmptyIfaceImpl;
import com.obterex.RTMClient;
import com.obterex.duplex.RequestCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import chat.meme.inke.bean.response.HostInfo;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.rtm.AddVariableCallback;
import chat.meme.inke.rtm.ByeCallback;
import chat.meme.inke.rtm.PushDispatcher;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.logagent.LogAgent;
import timber.log.Timber;

/**
 * The app's side of the real-time messaging (RTM) connection: which stream the user is in (its
 * owner, its id, and whether this device streams it), the one connection to the RTM gateway named
 * by the system config, the room messages sent on it, and the pushes it receives, which go to the
 * push dispatcher's listeners. Connecting and joining run on one background thread, in order.
 */
public class RtmHandler {
    private static final String TAG = "Rtm";
    /** The connection variable that names the stream whose group messages this client receives. */
    private static final String VARIABLE_STREAM_ID = "streamId";

    private static final RtmHandler INSTANCE = new RtmHandler();
    private static final PushDispatcher pushDispatcher = new PushDispatcher();
    private static final StreamTracker streamTracker = new StreamTracker();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private static volatile long hostId;
    private static volatile long currentStreamId;
    private static volatile boolean streamFlag;
    /** Server clock minus device clock, in ms. */
    private static volatile long timeOffset;

    private RtmHandler() {
    }

    public static RtmHandler getInstance() {
        return INSTANCE;
    }

    public static PushDispatcher getPushDispatcher() {
        return pushDispatcher;
    }

    public static StreamTracker getStreamTracker() {
        return streamTracker;
    }

    public void addPushHandler(EmptyIfaceImpl handler) {
        pushDispatcher.registerListener(handler);
    }

    public void removePushHandler(EmptyIfaceImpl handler) {
        pushDispatcher.removeListener(handler);
    }

    public static long getCurrentStreamId() {
        return currentStreamId;
    }

    /**
     * The uid of the owner of the current stream; 0 outside a stream.
     */
    public static long getHostId() {
        return hostId;
    }

    public static long getLiveOwnerUid() {
        return hostId;
    }

    public static long getCurrentStreamerUid() {
        return hostId;
    }

    /**
     * True while this device streams the current stream.
     */
    public static boolean getStreamFlag() {
        return streamFlag;
    }

    /**
     * Records the current stream without telling the gateway.
     */
    public static void setStreamIds(long uid, long streamId, boolean flag) {
        if (streamId != currentStreamId) {
            streamTracker.reset(currentStreamId);
        }
        hostId = uid;
        currentStreamId = streamId;
        streamFlag = flag;
    }

    /**
     * Makes streamId the current stream and joins it on the gateway (stream 0 leaves the room),
     * connecting first when needed.
     */
    public static void switchStream(long uid, final long streamId, boolean flag) {
        setStreamIds(uid, streamId, flag);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (connect()) {
                    joinStream(streamId);
                }
            }
        });
    }

    /**
     * Starts a connection unless one is up; once the gateway accepts it, the current stream is
     * joined.
     */
    public static void connectIfNeeded() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    /**
     * Connects again when the connection was lost; the current stream is joined once the gateway
     * accepts it.
     */
    public static void reconnectIfNeeded() {
        connectIfNeeded();
    }

    /**
     * Says goodbye to the gateway; the connection closes when the gateway answers.
     */
    public static void closeConnection() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                RTMClient client = RTMClient.getInstance();
                try {
                    if (client.isConnected()) {
                        client.bye(new ByeCallback(client));
                    } else {
                        client.close();
                    }
                } catch (RTMClient.RTMException e) {
                    Timber.tag(TAG).e(e, "closeConnection");
                }
            }
        });
    }

    /**
     * Closes the connection (so that the next one uses the present login), trying up to
     * retryTimes times.
     */
    public static void closeWithRetry(final int retryTimes) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < Math.max(1, retryTimes); i++) {
                    try {
                        RTMClient.getInstance().close();
                        return;
                    } catch (RTMClient.RTMException e) {
                        Timber.tag(TAG).e(e, "close, try %d", i + 1);
                    }
                }
            }
        });
    }

    /**
     * Forgets the current stream.
     */
    public static void clear() {
        setStreamIds(0, 0, false);
    }

    /**
     * A message to everyone in the stream's room.
     */
    public static void sendMessage(long streamId, long mid, byte type, String message, RequestCallback callback) {
        try {
            RTMClient.getInstance().sendBroadcastGroupMessage(streamId, mid, type, message, callback);
        } catch (RTMClient.RTMException e) {
            Timber.tag(TAG).e(e, "sendMessage %d", streamId);
            if (callback != null) {
                callback.onError();
            }
        }
    }

    /**
     * A message to the stream's group.
     */
    public static void sendGroupMessage(long streamId, long mid, byte type, String message, RequestCallback callback) {
        try {
            RTMClient.getInstance().sendGroupMessage(streamId, mid, type, message, callback);
        } catch (RTMClient.RTMException e) {
            Timber.tag(TAG).e(e, "sendGroupMessage %d", streamId);
            if (callback != null) {
                callback.onError();
            }
        }
    }

    public static void setTimeOffset(long offset) {
        timeOffset = offset;
    }

    /**
     * A server time (ms) on the device's clock.
     */
    public static long toLocalTime(long serverTime) {
        return serverTime - timeOffset;
    }

    public static long toLocalTimestamp(long serverTime) {
        return toLocalTime(serverTime);
    }

    /**
     * True when connected. Otherwise starts connecting to the gateway of the system config with
     * the logged-in user's RTM token (when there is a login and a config) and returns false; the
     * current stream is joined once the gateway accepts the token.
     */
    private static boolean connect() {
        RTMClient client = RTMClient.getInstance();
        if (client.isConnected()) {
            return true;
        }
        SystemConfig config = SettingsHandler.getSystemConfig();
        long uid = LoginSession.getUid();
        String token = LoginSession.getRtmToken();
        if (config == null || uid <= 0 || TextUtils.isEmpty(token)) {
            return false;
        }
        HostInfo gate = config.needWhich() ? config.getRtmInfo() : config.getBakRtmInfo();
        if (gate == null || !gate.isValid()) {
            return false;
        }
        try {
            client.connect(gate.getHost() + ":" + gate.getPort(), (int) gate.getProjectId(), uid, token,
                    pushDispatcher, new RTMClient.RTMConnectionBrokenNotification() {
                        @Override
                        public void onBroken(String message) {
                            Timber.tag(TAG).w("connection broken: %s", message);
                        }
                    }, new RequestCallback() {
                        @Override
                        public void onComplete(Object response) {
                            worker.execute(new Runnable() {
                                @Override
                                public void run() {
                                    joinStream(currentStreamId);
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            Timber.tag(TAG).w("gateway refused the token");
                        }
                    });
            return false;
        } catch (RTMClient.RTMException e) {
            Timber.tag(TAG).e(e, "connect");
            return false;
        }
    }

    private static void joinStream(long streamId) {
        Map<String, String> vars = new HashMap<>();
        vars.put(VARIABLE_STREAM_ID, String.valueOf(streamId));
        RTMClient client = RTMClient.getInstance();
        try {
            client.addVariable(vars, new AddVariableCallback(client.getGatedClient(), streamId, true));
        } catch (RTMClient.RTMException e) {
            Timber.tag(TAG).e(e, "join %d", streamId);
        }
    }

    /**
     * Counts the message types received in a stream; the counts are reported when the stream is
     * left.
     */
    public static class StreamTracker {
        private final Map<Byte, Integer> counts = new HashMap<>();

        public synchronized void recordMessageType(byte mtype) {
            Integer count = counts.get(mtype);
            counts.put(mtype, count == null ? 1 : count + 1);
        }

        synchronized void reset(long streamId) {
            if (streamId > 0 && !counts.isEmpty()) {
                Map<String, String> fields = new HashMap<>();
                for (Map.Entry<Byte, Integer> count : counts.entrySet()) {
                    fields.put("mtype-" + count.getKey(), String.valueOf(count.getValue()));
                }
                Map<String, String> tags = new HashMap<>();
                tags.put("stream-id", String.valueOf(streamId));
                LogAgent.getInstance().report("rtm.stream", tags, fields);
            }
            counts.clear();
        }
    }
}
