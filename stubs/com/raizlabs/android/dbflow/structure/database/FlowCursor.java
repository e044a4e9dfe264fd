// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A Cursor with lookups by column name that give a default (0, 0L, 0.0 or null) when the column
 * is missing or NULL.
 */
public class FlowCursor extends CursorWrapper {

    private final Cursor cursor;

    private FlowCursor(Cursor cursor) {
        super(cursor);
        this.cursor = cursor;
    }

    public static FlowCursor from(Cursor cursor) {
        if (cursor instanceof FlowCursor) {
            return (FlowCursor) cursor;
        }
        return new FlowCursor(cursor);
    }

    @Override
    public Cursor getWrappedCursor() {
        return cursor;
    }

    private boolean hasValue(int index) {
        return index != -1 && !cursor.isNull(index);
    }

    public String getStringOrDefault(String columnName) {
        return getStringOrDefault(cursor.getColumnIndex(columnName));
    }

    public String getStringOrDefault(int index) {
        return hasValue(index) ? cursor.getString(index) : null;
    }

    public int getIntOrDefault(String columnName) {
        return getIntOrDefault(cursor.getColumnIndex(columnName));
    }

    public int getIntOrDefault(int index) {
        return hasValue(index) ? cursor.getInt(index) : 0;
    }

    public long getLongOrDefault(String columnName) {
        return getLongOrDefault(cursor.getColumnIndex(columnName));
    }

    public long getLongOrDefault(int index) {
        return hasValue(index) ? cursor.getLong(index) : 0L;
    }

    public double getDoubleOrDefault(String columnName) {
        return getDoubleOrDefault(cursor.getColumnIndex(columnName));
    }

    public double getDoubleOrDefault(int index) {
        return hasValue(index) ? cursor.getDouble(index) : 0D;
    }

    /** A column stored as INTEGER 1 reads as true. */
    public boolean getBoolean(int index) {
        return cursor.getInt(index) == 1;
    }
}
