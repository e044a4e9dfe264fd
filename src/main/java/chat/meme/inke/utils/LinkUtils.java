package chat.meme.inke.utils;

import android.content.Context;

/**
 * Opens the app's own schema links (first charge is not among them: it needs a web callback).
 */
public final class LinkUtils {
    private LinkUtils() {
    }

    /**
     * False when url is none of the app's schema links, so the caller can route it otherwise.
     */
    public static boolean openSchemaUrl(Context context, String url) {
        return SchemaRouter.handleSchema(context, url, null);
    }
}
