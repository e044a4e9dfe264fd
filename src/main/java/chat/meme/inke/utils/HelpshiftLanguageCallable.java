package chat.meme.inke.utils;

import android.content.Context;

import com.helpshift.support.Metadata;
import com.helpshift.support.MetadataCallable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives the help desk the user's app language with each conversation, as metadata and as a tag,
 * so that it is answered in that language.
 */
public class HelpshiftLanguageCallable implements MetadataCallable {
    private static final String KEY_LANGUAGE = "language";

    private final WeakReference<Context> contextRef;

    public HelpshiftLanguageCallable(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public Metadata call() {
        Context context = contextRef.get();
        String language = context != null ? LocaleUtils.getLanguageCode(context) : LocaleUtils.getCurrentLanguage();
        Map<String, Object> data = new HashMap<>();
        data.put(KEY_LANGUAGE, language);
        return new Metadata(data, new String[]{language});
    }
}
