/*
 * Turns a past Unix time in seconds into a relative label in the largest whole unit of days, hours
 * or minutes, or into a dotted date once more than 30 days have passed.
 */
package chat.meme.inke.utils;

import android.content.Context;

import chat.meme.china.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeFormatUtils {
    public static final String DATE_FORMAT = "yyyy.MM.dd";
    public static final String FILE_TIMESTAMP_FORMAT = "yyyy_MM_dd_HH_mm_ss_";

    /**
     * Thresholds use truncated units: a difference of 7,200 seconds gives 2 hours and the
     * many-hours string with 2. A difference of 100 seconds truncates to 1 minute and falls
     * through to the one-minute string, as does any time in the future.
     */
    public static String formatTimeAgo(Context context, long unixSeconds) {
        long now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        long diff = now - unixSeconds;
        if (TimeUnit.SECONDS.toDays(diff) > 30) {
            // SimpleDateFormat formats in the device's default time zone and locale.
            Date date = new Date(TimeUnit.SECONDS.toMillis(unixSeconds));
            return new SimpleDateFormat(DATE_FORMAT).format(date);
        }
        if (TimeUnit.SECONDS.toDays(diff) > 1) {
            return context.getString(R.string.many_days_ago, TimeUnit.SECONDS.toDays(diff));

        }
        // Exactly 1 day covers 86,400 to 172,799 seconds.
        if (TimeUnit.SECONDS.toDays(diff)  == 1) {
            return context.getString(R.string.one_day_ago);

        }
        if (TimeUnit.SECONDS.toHours(diff)  > 1) {
            return context.getString(R.string.many_hours_ago, TimeUnit.SECONDS.toHours(diff));

        }
        if (TimeUnit.SECONDS.toHours(diff)  == 1) {
            return context.getString(R.string.one_hour_ago);

        }
        if (TimeUnit.SECONDS.toMinutes(diff)  > 1) {
            return context.getString(R.string.many_minutes_ago, TimeUnit.SECONDS.toMinutes(diff));

        }
        return context.getString(R.string.one_minute_ago);
    }
}
