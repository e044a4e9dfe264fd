/*
 * Turns message timestamps into chat-list labels. Today shows only the time, yesterday shows a
 * localized word, earlier days in the current week show the weekday name, and older dates show the
 * full date, with the time optionally appended. isSameWeek decides between weekday and full date.
 * The class also maps a message type to a label and adds a day-period prefix to an hour.
 */
package chat.meme.inke.im.utils;

import android.content.Context;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.LocaleUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {

    /**
     * Only type 2 has its own label; every other value gets the unknown-type label.
     */
    public static String getMessageTypeText(Context context, int type) {
        switch (type) {
            case 2:
                return context.getResources().getString(R.string.msg_type_image);
            default:
                return context.getResources().getString(R.string.msg_type_unknown);
        }
    }

    public static String formatTime(long timestamp, boolean appendTimestamp) {
        Date inputDate = new Date(timestamp);
        Date today = new Date();
        // getInstance starts at the current time in the default zone, and zeroing the time fields
        // gives local midnight today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date startOfDay = calendar.getTime();
        // startOfYesterday is exactly 24 hours before midnight today.
        Date startOfYesterday = new Date(startOfDay.getTime() - 24 * 60 * 60 * 1000);
        Date startOfDayBeforeYesterday = new Date(startOfYesterday.getTime() - 24 * 60 * 60 * 1000);

        String dateStr = "";
        // Example, on a Wednesday at 10:00: a Monday 15:30 message falls before yesterday. In the
        // same week it gives the weekday name, plus " 15:30" when appendTimestamp is set. A
        // Tuesday 20:00 message gets the yesterday word. A future timestamp is not before midnight
        // today, so it is treated as today.
        if (inputDate.before(startOfDay)) { // before today
            if (inputDate.before(startOfYesterday)) { // before yesterday: weekday in the same week, otherwise full date
                if (isSameWeek(inputDate, today)) {
                    dateStr = formatWeekday(inputDate);
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                    dateStr = format.format(inputDate);
                }
            } else { // yesterday
                dateStr = StreamingApplication.getMultiLangContext().getString(R.string.msg_time_in_yesterday);
            }
        } else { // today
            dateStr = StreamingApplication.getMultiLangContext().getString(R.string.msg_time_in_today);
        }

        String timeStr = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(inputDate);
        // Today's messages return only HH:mm, so the today word set above is never part of the
        // result.
        if (inputDate.before(startOfDay)) {
            if (appendTimestamp) {
                return dateStr + " " + timeStr;
            } else {
                return dateStr;
            }
        } else {
            return timeStr;
        }
    }

    public static String formatWeekday(Date date) {
        // The weekday name uses the app locale from LocaleUtils, while the other formats here use
        // Locale.getDefault().
        return new SimpleDateFormat("EEEE", LocaleUtils.getLocale(StreamingApplication.getContext())).format(date);
    }

    /**
     * KK gives hours 0 to 11 for the two morning periods. hh gives 1 to 12 for the two later
     * periods, so 12:40 stays 12:40 and 19:05 becomes 07:05.
     */
    public static String formatDayPeriod(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        SimpleDateFormat sdfMorning = new SimpleDateFormat("KK:mm", Locale.getDefault()); // 0-11 hour
        SimpleDateFormat sdfNoon = new SimpleDateFormat("hh:mm", Locale.getDefault()); // 12hour
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        String timePeriodString = null;
        if (hourOfDay >= 0 && hourOfDay < 5) {
            timePeriodString = "凌晨 " + sdfMorning.format(date);
        } else if (hourOfDay >= 5 && hourOfDay < 12) {
            timePeriodString = "上午 " + sdfMorning.format(date);
        } else if (hourOfDay >= 12 && hourOfDay < 18) {
            timePeriodString = "下午 " + sdfNoon.format(date);
        } else if (hourOfDay >= 18 && hourOfDay < 24) {
            timePeriodString = "晚上 " + sdfNoon.format(date);
        } else {
            timePeriodString = "";
        }

        return timePeriodString;
    }

    /**
     * Compares WEEK_OF_YEAR under the default locale's week rules. Across New Year, a
     * late-December day counted in week 1 matches an early-January day of the next year; within
     * one year the two months must be adjacent.
     */
    public static boolean isSameWeek(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        calendar1.setTime(date1);
        calendar2.setTime(date2);

        // i is the year of date1 minus the year of date2.
        int i = calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR);
        if (0 == i) {
            // Example: an early-January day and a late-December day of the same year can both be
            // in week 1. Their month gap of 11 makes the result false.
            if (calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(calendar1.get(Calendar.MONTH) - calendar2.get(Calendar.MONTH)) <= 1) {
                return true;
            }
        } else if (1 == i && 11 == calendar2.get(Calendar.MONTH)) { // 跨年
            if (calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2.get(Calendar.WEEK_OF_YEAR)) {
                return true;
            }
        } else if (-1 == i && 11 == calendar1.get(Calendar.MONTH)) { // 跨年
            if (calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2.get(Calendar.WEEK_OF_YEAR)) {
                return true;
            }
        }

        return false;
    }

}
