/*
 * Converts between date strings, Date objects, Calendar values and numeric times, and formats
 * durations and countdowns. Most formatters build a fresh SimpleDateFormat on each call and return
 * null when the input is empty or zero or when formatting fails, printing the exception instead of
 * throwing it. Units differ by method: formatTimestamp, formatMillis and formatDetailedTimestamp
 * take milliseconds, while formatLocalizedDateTime, formatCountdown, formatDuration,
 * formatPatternTime and formatMinutesSeconds take seconds. formatStringDate reads its input
 * through parseDate with the RFC-like pattern, and formatLocalizedDateTime falls back to
 * formatDate for non-Chinese languages.
 */
package chat.meme.inke.utils;

import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * theme: date utils
 */

public class DateUtils2 {
    public static final String DATE_FORMAT_DAY = "yyyy-MM-dd";
    public static final String DATE_FORMAT_MINUTE = "yyyy-MM-dd HH:mm";
    /**
     * Pattern that formatStringDate expects its input in: weekday, month and zone laid out as
     * Date.toString prints them, with English names.
     */
    public static final String DATE_FORMAT_RFC_LIKE = "E MMM dd HH:mm:ss Z yyyy";
    public static final String DATE_FORMAT_MILLIS = "dd/MM/yyyy hh:mm:ss.SSS";

    /**
     * Parses string of specified date format into date object.
     */
    public static Date parseDate(String string, String format) {
        // Returns null for an empty string or format and also when parsing fails. The English
        // locale means month and day names in the input must be English.
        if (TextUtils.isEmpty(string) || TextUtils.isEmpty(format)) {
            return null;
        }
        Date date = null;
        try {
            date = new SimpleDateFormat(format, Locale.ENGLISH).parse(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Formats the string with the given date format; returns null if formatting fails.
     */
    public static String formatStringDate(String string, String toFormat) {
        if (TextUtils.isEmpty(string) || TextUtils.isEmpty(toFormat)) {
            return null;
        }
        String outDate = null;
        try {
            // If the input does not match DATE_FORMAT_RFC_LIKE, parseDate returns null, formatting
            // that null throws, and the catch leaves the result null.
            outDate = new SimpleDateFormat(toFormat, Locale.ENGLISH).format(parseDate(string, DATE_FORMAT_RFC_LIKE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outDate;
    }

    /**
     * Formats a millisecond timestamp into a human readable date format.
     */
    public static String formatTimestamp(Long timestamp, String toFormat) {
        // Zero means no time and gives null; the Long is passed to SimpleDateFormat as a Number,
        // which it reads as epoch milliseconds.
        if (timestamp == 0) {
            return null;
        }
        String outDate = null;
        try {
            outDate = new SimpleDateFormat(toFormat, Locale.ENGLISH).format(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outDate;
    }

    /**
     * Formats millis timestamp to readable string with specified format.
     */
    public static String formatMillis(long millis, String toFormat) {
        if (millis == 0) {
            return null;
        }
        String outDate = null;
        try {
            // Unlike the other formatters, this one uses the default locale, so names follow the
            // device language.
            outDate = new SimpleDateFormat(toFormat).format(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outDate;
    }

    /**
     * Formats date object into human-readable string.
     */
    public static String formatDate(Date date, String toFormat) {
        if (date == null) {
            return null;
        }
        String outDate = null;
        try {
            outDate = new SimpleDateFormat(toFormat, Locale.ENGLISH).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outDate;
    }

    /**
     * Returns age years from birthday date.
     */
    public static int getAgeYears(Date birthday) {
        // Counts full years: the year difference drops by one when today's month and day come
        // before the birthday's, so a difference of 24 becomes 23 while the birthday is still
        // ahead this year. Null gives 0.
        if (birthday == null) {
            return 0;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(birthday);
        int year1 = cal.get(Calendar.YEAR);
        int month1 = cal.get(Calendar.MONTH);
        int day1 = cal.get(Calendar.DATE);

        cal.setTime(new Date());
        int year2 = cal.get(Calendar.YEAR);
        int month2 = cal.get(Calendar.MONTH);
        int day2 = cal.get(Calendar.DATE);

        int yearInterval = year2 - year1;
        if (month2 < month1 || month2 == month1 && day2 < day1) {
            yearInterval--;
        }
        return yearInterval;
    }

    /**
     * Formats a time long type into human-readable date and time string.
     */
    public static String formatDetailedTimestamp(long timestamp) {
        // Uses the default locale and time zone.
        SimpleDateFormat fmt = new SimpleDateFormat(DATE_FORMAT_MILLIS);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return fmt.format(calendar.getTime());
    }

    /**
     * Clears time of day in calendar
     */
    public static Calendar clearTimeOfDay(Calendar c) {
        // Changes and returns the same Calendar; clearing milliseconds as well lets two calendars
        // for the same day compare equal.
        c.set(Calendar.HOUR_OF_DAY, 0);   // 24小时!!
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * 格式化带时间的时间戳
     *
     * @param time 秒级时间戳
     */
    public static String formatLocalizedDateTime(long time) {
        Calendar calendar = Calendar.getInstance();
        // The seconds value is scaled to milliseconds.
        calendar.setTimeInMillis(time * 1000L);

        // Chinese languages get a year, month, day layout with the zero-based month plus one, an
        // unpadded hour and a two-digit minute, e.g. 9:05; all other languages use yyyy-MM-dd
        // HH:mm.
        if (LocaleUtils.getLanguageCode(StreamingApplication.getInstance()).equals("zh-cn") ||
                LocaleUtils.getLanguageCode(StreamingApplication.getInstance()).equals
                        ("zh-tw")) {
            return new StringBuilder()
                    .append(calendar.get(Calendar.YEAR)).append("年")
                    .append(calendar.get(Calendar.MONTH) + 1).append("月")
                    .append(calendar.get(Calendar.DAY_OF_MONTH)).append("日 ")
                    .append(calendar.get(Calendar.HOUR_OF_DAY)).append(":")
                    .append(calendar.get(Calendar.MINUTE) < 10 ? "0" : "")
                    .append(calendar.get(Calendar.MINUTE)).toString();
        } else {
            return DateUtils2.formatDate(calendar.getTime(), DATE_FORMAT_MINUTE);
        }
    }

    /**
     * 格式化分钟秒
     */
    public static String formatMinutesSeconds(long time) {
        // Converts seconds to mm:ss: 5 gives "00:05", 59 gives "00:59" and 125 gives "02:05";
        // minutes above 99 just gain digits, so 6000 gives "100:00".
        if (time < 60) {
            if (time < 10) {
                return "00:0" + time;
            }
            return "00:" + time;
        }
        //秒数转换成分钟表示法
        int minutes = (int) (time / 60);
        int seconds = (int) (time - minutes * 60);

        StringBuffer sb = new StringBuffer();
        if (minutes < 10) {
            sb.append("0");
            sb.append(minutes);
        } else {
            sb.append(minutes);
        }
        if (seconds < 10) {
            sb.append(":");
            sb.append("0");
            sb.append(seconds);
        } else {
            sb.append(":");
            sb.append(seconds);
        }
        return sb.toString();
    }

    public static String formatCountdown(long endTime, String suffix) {
        // endTime is in epoch seconds and is compared with the current time in seconds; an end
        // time in the past gives an empty string.
        long now = System.currentTimeMillis() / 1000;

        long remainTime = endTime - now;
        if (remainTime < 0) {
            return "";
        }
        // Splits the remaining seconds into days, hours, minutes and seconds, e.g. 90061 gives 1,
        // 1, 1 and 1 and the text "1" + suffix + "01:01:01".
        long day = remainTime / (24 * 3600);
        long hour = remainTime % (24 * 3600) / 3600;
        long minute = (remainTime - day * (24 * 3600) - hour * 3600) / 60;
        long second = remainTime % 60;

        String strDay = String.valueOf(day) + suffix;
        return String.format("%s%02d:%02d:%02d", strDay, hour, minute, second);
    }

    public static String formatDuration(long seconds, boolean countHour) {
        if (seconds < 0) {
            return "";
        }
        // Days are folded back into the hour field, so 90061 seconds give "25:01:01", or "25:01"
        // (hours and minutes) when countHour is false; negative input gives an empty string.
        long day = seconds / (24 * 3600);
        long hour = seconds % (24 * 3600) / 3600;
        long minute = (seconds - day * (24 * 3600) - hour * 3600) / 60;
        long second = seconds % 60;

        String value = String.format("%02d:%02d:%02d", (hour + 24 * day), minute, second);
        if (!countHour) {
            value = String.format("%02d:%02d", (hour + 24 * day), minute, second);
        }
        return value;
    }

    /**
     * Both values are passed as strings, so WITHOUT_MIN_PATTERN + SUFFIX must use %s-style
     * placeholders, minutes first; 125 seconds supply "2" and "5".
     */
    public static String formatPatternTime(long seconds, String WITHOUT_MIN_PATTERN, String SUFFIX) {
        long min = seconds / 60;
        long second = seconds % 60;
        return String.format(Locale.getDefault(), WITHOUT_MIN_PATTERN + SUFFIX, String.valueOf(min), String.valueOf(second));
    }

}
