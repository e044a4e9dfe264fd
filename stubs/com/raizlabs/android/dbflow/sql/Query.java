// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.sql;

/** Anything that can be written as a piece of SQL. */
public interface Query {

    String getQuery();
}
