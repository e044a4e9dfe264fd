// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.List;

/**
 * A condition of a WHERE clause. Values are never written into the SQL text: each one is appended
 * as a "?" placeholder and its value added to {@code bindArgs}, in order.
 */
public interface SQLOperator {

    void appendConditionToQuery(QueryBuilder queryBuilder, List<Object> bindArgs);

    /** The conjunction ("AND" or "OR") that joins this condition to the one before it. */
    String separator();

    SQLOperator separator(String separator);
}
