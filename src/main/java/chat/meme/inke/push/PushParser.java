/*
 * Decodes a push JSON string into a PushBundle, reading only @Expose fields of the
 * ChinaFlavorPushContent wrapper. It tags the bundle with the first SchemaType whose matches
 * accepts the bundle's extra. A parse error, a null result or a missing bundle yields null.
 */
package chat.meme.inke.push;

import chat.meme.inke.link.SchemaType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import timber.log.Timber;

public class PushParser {
    public static final String TAG = "MeMe-Push";

    public static PushBundle parse(String content) {

        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            ChinaFlavorPushContent pushContent = gson.fromJson(content, ChinaFlavorPushContent.class);
            if (pushContent != null && pushContent.bundle != null) {
                // Falls back to the live schema when no schema matches the extra data
                pushContent.bundle.schemaType = SchemaType.SCHEMA_WATCH_LIVE;
                // Enum declaration order decides which type wins when several match.
                for (SchemaType type : SchemaType.values()) {
                    if (type.matches(pushContent.bundle.extra)) {
                        pushContent.bundle.schemaType = type;
                        break;
                    }
                }
                return pushContent.bundle;
            }
        } catch (Exception e) {
            Timber.e(e, "%s : Parse json error", TAG);
        }
        return null;
    }
}
