// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.sql;

/** The SQLite column types (type affinities). */
public enum SQLiteType {
    INTEGER,
    REAL,
    TEXT,
    BLOB
}
