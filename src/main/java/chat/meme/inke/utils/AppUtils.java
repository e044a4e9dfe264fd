/*
 * Static helpers that map gender values to drawable and string resource ids, format counts and
 * durations for display, and read the install channel and tracker token through
 * WalleChannelReader. They also decide whether to show the notification-permission prompt. The
 * only state is held in lazily filled static fields: the shared number formatter and the cached
 * channel and token strings. showNotificationPop uses isNotificationsEnabled and a timestamp in
 * the app's shared preferences to limit the prompt to one launch per 24 hours.
 */
package chat.meme.inke.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.PopNotificationActivity;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.inkelog.StringUtils2;
import chat.meme.inke.schema.Gender;

import com.meituan.android.walle.WalleChannelReader;

import java.text.DecimalFormat;
import java.util.Calendar;

public class AppUtils {

    /**
     * Null and any enum value other than female or male fall back to the secret icon.
     */
    public static int getGenderIcon(Gender gender) {
        if (gender == null) {
            return R.drawable.icon_secret;
        }
        switch (gender) {
            case GENDER_FEMALE:
                return R.drawable.icon_girl;
            case GENDER_MALE:
                return R.drawable.icon_boy;
            default:
                return R.drawable.icon_secret;
        }
    }

    /**
     * Same rule as getGenderIcon, applied to string resources.
     */
    public static int getGenderString(Gender gender) {
        if (gender == null) {
            return R.string.secret;
        }
        switch (gender) {
            case GENDER_FEMALE:
                return R.string.female;
            case GENDER_MALE:
                return R.string.male;
            default:
                return R.string.secret;
        }
    }

    public static int getGenderIconAlt(Gender gender) {
        if (gender == null) {
            return R.drawable.icon_secret_2;
        }
        switch (gender) {
            case GENDER_FEMALE:
                return R.drawable.icon_girl_2;
            case GENDER_MALE:
                return R.drawable.icon_boy_2;
            default:
                return R.drawable.icon_secret_2;
        }
    }

    /**
     * Built by the first formatNumber call and reused by every later call.
     */
    private static DecimalFormat decimalFormat;

    /**
     * The ",###" pattern groups digits in threes with the default locale's grouping symbol, e.g.
     * 1234567 gives "1,234,567" under a comma locale.
     */
    public static String formatNumber(long count) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat(",###");
        }
        return decimalFormat.format(count);
    }

    /**
     * Above 30 the value becomes minutes:seconds, each part padded by padTwoDigits, e.g. 75 gives
     * 1 and 15, so "01:15". From 1 to 30 it stays a bare number, e.g. 30 gives "30", and zero or
     * negatives give "0".
     */
    public static String formatDuration(int duration) {
        if (duration > 30) {
            int minite, second;
            minite = duration / 60;
            second = duration % 60;
            return padTwoDigits(minite) + ":" + padTwoDigits(second);
        } else if (duration <= 0) {
            return "0";
        } else {
            return String.valueOf(duration);
        }
    }

    /**
     * 7 gives "07" and 12 gives "12"; 0 or any negative gives "00", and numbers above 99 come back
     * whole.
     */
    public static String padTwoDigits(int number) {
        if (number > 9) {
            return number + "";
        }
        if (number > 0) {
            return "0" + number;
        }
        return "00";
    }

    /**
     * Both tests compare fixed literals, so the result is always 2.
     */
    public static int getChannel() {
        if ("japan".equals("china")) {
            return 1;
        } else if ("china".equals("china")) {
            return 2;
        }
        return 0;
    }
    public static String channel;
    /**
     * Reads the channel through WalleChannelReader and caches it in the public field; each call
     * reads again while StringUtils2.isEmpty reports the cache empty.
     */
    public static String getChannelName(){

        if(StringUtils2.isEmpty(channel)){
            channel = WalleChannelReader.getChannel(StreamingApplication.getContext());
        }

        return channel ;
    }
    private static String trackerToken;
    public static String getTrackerToken(){
        if(StringUtils2.isEmpty(trackerToken)){
            trackerToken = WalleChannelReader.get(StreamingApplication.getContext(),"trackerToken");
        }
        return trackerToken ;
    }

    public static boolean isJapanFlavor(){
        return  "japan".equals("china");
    }

    public static boolean isChinaFlavor(){
        return  "china".equals("china");
    }

    public static String getChannelCode(){
        switch ("china"){
            case "defaultFlavor":   return "0";
            case "japan":        return "1";
            case "china":        return "2";
            default:
                return "0";
        }
    }

    /**
     * Stops early, in this order: when RtmHandler has no host id, when notifications are already
     * enabled, or when the prompt was shown within the last 86,400,000 ms (24 hours).
     */
    public static void showNotificationPop(long hostId, boolean fromLive) {
        // return if there is no id
        if (RtmHandler.getHostId() == 0) {
            return;
        }

        // return if notifications enabled
        if (isNotificationsEnabled()) {
            return;
        }

        // only show once for 24 hours
        SharedPreferences pref = SettingsHandler.getAllPreferences();
        long lastReqTime = pref.getLong("last_notification_pop_time", 0);
        long curTime = System.currentTimeMillis();
        // A stored time of 0 (never shown) lets the first prompt through, and a stored time later
        // than the current clock does not block either.
        if ((curTime > lastReqTime) && (curTime - lastReqTime) < 86400000L) {
            return;
        }
        // Saved before the activity starts, so the 24-hour window counts from this attempt.
        pref.edit().putLong("last_notification_pop_time", curTime).apply();

        // show pop
        Context context = StreamingApplication.getContext();
        Intent popIntent = new Intent(context, PopNotificationActivity.class);
        // Needed because the application context is not an activity.
        popIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        popIntent.putExtra(PopNotificationActivity.EXTRA_FROM_LIVE, fromLive);
        context.startActivity(popIntent);
    }

    /**
     * Below KitKat this reports true, so showNotificationPop never prompts on those versions.
     */
    public static boolean isNotificationsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            NotificationManagerCompat mgr = NotificationManagerCompat.from(StreamingApplication.getContext());
            return mgr.areNotificationsEnabled();
        } else {
            // not supported below kitkat
            return true;
        }
    }

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    public static String getAndroidId() {
        ContentResolver cr = StreamingApplication.getContext().getContentResolver();
        return android.provider.Settings.System.getString(cr, Settings.Secure.ANDROID_ID);
    }

    /**
     * Counts the midnights crossed between the two times, negated when time1 is later. day starts
     * as the number of whole 24-hour spans. The later calendar is then moved back day+1 days, and
     * if its day of month equals the earlier one's, one more midnight was crossed. Example: 23:00
     * on the 1st to 01:00 on the 2nd gives day 0, and the moved calendar lands on the 1st, so the
     * result is 1. From 01:00 to 23:00 on the same day, the calendar lands on the previous day, so
     * the result stays 0.
     */
    public static int getDaysBetween(long time1, long time2) {
        boolean future = false;
        if (time1 > time2) {
            future = true;
        }
        long smaller = future ? time2 : time1;
        long bigger = future ? time1 : time2;
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(smaller);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(bigger);

        int day = (int) ((bigger - smaller) / (1000 * 60 * 60 * 24));
        calendar2.add(Calendar.DATE, -day);
        calendar2.add(Calendar.DATE, -1);
        if (calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)) {
            day++;
        }
        return future ? -day : day;
    }

    public static String getWishUrl() {
        return "https://web.streaming.example/activity/wish";
    }

    public static String getAppName() {
        return "Nova Stream";
    }


    public static int getGenderIconRes(int gender) {
        return getGenderIconByCode(gender);
    }

    /**
     * 1 maps to the boy icon and 2 to the girl icon; 0 and every value outside 0..2 get the secret
     * icon.
     */
    public static int getGenderIconByCode(int gender) {
        if(gender > 2 || gender < 0){
            return  R.drawable.icon_secret;
        }
        switch (gender){
            case 1: return  R.drawable.icon_boy;
            case 2: return  R.drawable.icon_girl;
            case 0:
            default:
                return  R.drawable.icon_secret;
        }
    }
}
