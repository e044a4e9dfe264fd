// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

/** A column (or table) name as written in SQL, quoted with backticks. */
public class NameAlias implements Query {

    private final String name;

    private NameAlias(String name) {
        this.name = QueryBuilder.stripQuotes(name);
    }

    public static NameAlias of(String name) {
        return new NameAlias(name);
    }

    /** The unquoted name. */
    public String name() {
        return name;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(name);
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
