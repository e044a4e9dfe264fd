// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

/** A statement with its WHERE conditions, joined by AND unless {@link #or} is used. */
public class Where<T> extends BaseModelQueriable<T> {

    private final From<T> from;
    private final OperatorGroup operatorGroup = OperatorGroup.nonGroupingClause();
    private int limit = -1;

    Where(From<T> from) {
        super(from.getTable());
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        operatorGroup.and(condition);
        return this;
    }

    public Where<T> or(SQLOperator condition) {
        operatorGroup.or(condition);
        return this;
    }

    /** The first row as a model (the query is limited to one row), or null. */
    @Override
    public T querySingle(DatabaseWrapper wrapper) {
        limit = 1;
        try {
            return super.querySingle(wrapper);
        } finally {
            limit = -1;
        }
    }

    @Override
    boolean isCountQuery() {
        return from.isCountQuery();
    }

    @Override
    boolean isSelect() {
        return from.isSelect();
    }

    @Override
    void appendQuery(QueryBuilder queryBuilder, List<Object> bindArgs) {
        from.appendQuery(queryBuilder, bindArgs);
        if (operatorGroup.size() > 0) {
            queryBuilder.append(" WHERE ");
            operatorGroup.appendConditionToQuery(queryBuilder, bindArgs);
        }
        if (limit >= 0 && isSelect()) {
            queryBuilder.append(" LIMIT ").append(limit);
        }
    }
}
