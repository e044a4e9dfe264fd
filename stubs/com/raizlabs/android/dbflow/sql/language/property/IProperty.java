// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

/** A column of a table, as used in a SELECT list or a condition. */
public interface IProperty<P extends IProperty> extends Query {

    NameAlias getNameAlias();

    /** The name under which a cursor holds the column. */
    String getCursorKey();

    Class<?> getTable();
}
