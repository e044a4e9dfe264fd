// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** Starts the query statements: {@code SQLite.select().from(Model.class).where(...)}. */
public class SQLite {

    /** SELECT of the given columns, or of all columns when none are given. */
    public static Select select(IProperty... properties) {
        return new Select(false, properties);
    }

    /** SELECT COUNT(*) (or COUNT of the given columns). */
    public static Select selectCountOf(IProperty... properties) {
        return new Select(true, properties);
    }

    /** DELETE FROM the table of the given model class. */
    public static <T> From<T> delete(Class<T> table) {
        return new Delete().from(table);
    }

    public static Delete delete() {
        return new Delete();
    }
}
