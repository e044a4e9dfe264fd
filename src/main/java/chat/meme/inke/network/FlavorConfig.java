package chat.meme.inke.network;

import chat.meme.inke.utils.LoginSession;

/**
 * Build-flavour settings: the config server the app starts from, and the values derived from it.
 */
public class FlavorConfig {
    /**
     * System property that points the app at a config server, e.g. "http://127.0.0.1:8090".
     */
    public static final String CONFIG_SERVER_PROPERTY = "meme.config.server";

    private static final String DEFAULT_CONFIG_SERVER = "http://127.0.0.1:8090";

    /**
     * Returns the config server base without a trailing slash, because callers append paths such
     * as "/rest/system/splash". The system property wins over the flavour's default.
     */
    public static String getConfigServer() {
        String server = System.getProperty(CONFIG_SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return DEFAULT_CONFIG_SERVER;
        }
        server = server.trim();
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /**
     * The id the help desk files conversations under: the logged-in uid, "0" when nobody is.
     */
    public static String getUserIdentifier() {
        return String.valueOf(LoginSession.getUid());
    }

    /**
     * The promotion page is served by the flavour's config server.
     */
    public static String getPromotionUrl() {
        return getConfigServer();
    }
}
