/*
 * Builds one OkHttpClient on first use, with a 15-second connect timeout and 30-second read and
 * write timeouts, and hands out that client or builders that start from its settings.
 */
package chat.meme.inke.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One shared OkHttp client: its connection pool and dispatcher are shared by every client built
 * from newBuilder().
 */
public final class OkHttp {
    private static final int CONNECT_TIMEOUT_SECONDS = 15;
    private static final int READ_WRITE_TIMEOUT_SECONDS = 30;

    private static OkHttpClient defaultClient;

    private OkHttp() {
    }

    /**
     * Synchronized so that two threads making the first call cannot each build a client; every
     * call after the first returns the same instance.
     */
    public static synchronized OkHttpClient getDefaultClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(READ_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(READ_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return defaultClient;
    }

    /**
     * Each call gives a fresh builder, so changing it leaves the default client as it is.
     */
    public static OkHttpClient.Builder newBuilder() {
        return getDefaultClient().newBuilder();
    }
}
