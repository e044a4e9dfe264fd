/*
 * Finds the first calendar on the device through the calendar content provider and inserts an
 * event into it, followed by an alert reminder for that event. Every step reports failure as -1 or
 * null instead of throwing, and addCalendarEvent stops before inserting anything when no calendar
 * is found.
 */
package chat.meme.inke.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

public class CalendarUtils {
    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";

    /**
     * Takes the _ID of whichever row the provider returns first, since no selection or sort order
     * is given; returns -1 for a null cursor or no calendars.
     */
    public static int getFirstCalendarId(Context context) {
        Uri uri = Uri.parse(calendarsUri);
        String selection = null; // 选择器
        String[] selectionArgs = null; // 选择条件
        String sortOrder = null; // 排序
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);
        if (null == cursor) {
            if (cursor != null) cursor.close();
            return -1;
        }

        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
            return -1;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Maps every negative id to -1, so callers only need to test for a negative value.
     */
    public static int getValidCalendarId(Context context) {
        int calId = getFirstCalendarId(context);
        if (calId >= 0) {
            return calId;
        }
        return -1;
    }

    /**
     * Start and end are stored as DTSTART and DTEND, which the calendar provider reads as
     * milliseconds since the epoch in UTC. Returns null if there is no calendar or the event
     * insert fails, otherwise the reminder Uri, or the event Uri if only the reminder insert
     * returned null.
     */
    public static Uri addCalendarEvent(Context context, String calTitle, String calDesc, long startTime, long endTime) {
        int calId = getValidCalendarId(context);
        if (calId < 0) return null;

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, calTitle);
        event.put(CalendarContract.Events.DESCRIPTION, calDesc);
        event.put(CalendarContract.Events.CALENDAR_ID, calId);

        event.put(CalendarContract.Events.DTSTART, startTime);
        event.put(CalendarContract.Events.DTEND, endTime);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "GMT+0");

        Uri calUri = Uri.parse(eventsUri);
        Uri uri = context.getContentResolver().insert(calUri, event);

        if (null == uri) return null;

        ContentValues reminders = new ContentValues();
        // The new event's id is the last path segment of the Uri returned by the event insert.
        reminders.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
        reminders.put(CalendarContract.Reminders.MINUTES, 10);
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri reminderUri = Uri.parse(remindersUri);
        Uri reminderResult = context.getContentResolver().insert(reminderUri, reminders);
        return reminderResult == null ? uri : reminderResult;
    }
}
