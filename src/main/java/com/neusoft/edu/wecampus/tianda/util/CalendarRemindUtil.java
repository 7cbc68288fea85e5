/*
 * Writes an event and an alert reminder into the system calendar through the CalendarContract
 * provider. addCalendarEvent first checks both calendar permissions, then takes the first calendar
 * row from getCalendarId, or creates a local calendar with addCalendarAccount if none is found.
 * The event is inserted, and its new row ID is read from the last path segment of the returned
 * URI. That ID then links the reminder row. Every failure returns false, but if only the reminder
 * insert fails, the event row has already been written.
 */
package com.neusoft.edu.wecampus.tianda.util;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 向系统日历添加日程和提醒; 没有日历账户时先建一个本地账户
 */
public class CalendarRemindUtil {

    /**
     * Used as the calendar name, account name, display name and owner account of the local
     * calendar, and again in the sync-adapter query parameters.
     */
    private static final String ACCOUNT_NAME = "WeCampus";

    /**
     * @param remindMinutes 开始前多少分钟提醒
     * @return 日程和提醒都写入成功时为 true
     */
    public static boolean addCalendarEvent(Context context, String title, String description,
                                           long beginMillis, long endMillis, int remindMinutes) {
        // Both permissions are required because a calendar is queried before anything is inserted.
        if (context.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        long calendarId = getCalendarId(context);
        // -1 from getCalendarId means there was no cursor or no row. From addCalendarAccount, it
        // means the insert returned null.
        if (calendarId < 0) {
            calendarId = addCalendarAccount(context);
            if (calendarId < 0) {
                return false;
            }
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, beginMillis);
        event.put(CalendarContract.Events.DTEND, endMillis);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // Calendar events need a time zone, so the device default is stored. Begin and end are
        // epoch milliseconds.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return false;
        }
        ContentValues reminder = new ContentValues();
        // The insert returns a URI ending in the new event's row ID, which the reminder must
        // reference.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
        reminder.put(CalendarContract.Reminders.MINUTES, remindMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        return context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
    }

    /**
     * Returns the _ID of whichever calendar the provider lists first, not necessarily one created
     * by addCalendarAccount. Returns -1 when there is no cursor or no rows. The cursor is closed
     * in finally, even if reading fails.
     */
    private static long getCalendarId(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private static long addCalendarAccount(Context context) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // Inserting a calendar row requires acting as a sync adapter, with the account name and
        // type on the URI. The local account type needs no real account on the device.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = context.getContentResolver().insert(uri, values);
        return result == null ? -1 : Long.parseLong(result.getLastPathSegment());
    }
}
