package chat.meme.inke;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats shared by the app's logs.
 */
public final class DateFormats {
    /** Date and time to the second, e.g. "2018-01-31 20:15:00". */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private DateFormats() {
    }
}
