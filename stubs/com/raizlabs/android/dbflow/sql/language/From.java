// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.List;

/** The FROM part of a statement; {@link #where} adds its conditions. */
public class From<T> extends BaseModelQueriable<T> {

    private final Query queryBase;

    From(Query queryBase, Class<T> table) {
        super(table);
        this.queryBase = queryBase;
    }

    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    @Override
    boolean isCountQuery() {
        return queryBase instanceof Select && ((Select) queryBase).isCount();
    }

    @Override
    boolean isSelect() {
        return queryBase instanceof Select;
    }

    @Override
    void appendQuery(QueryBuilder queryBuilder, List<Object> bindArgs) {
        queryBuilder.append(queryBase.getQuery()).append(" FROM ")
                .append(FlowManager.getTableName(getTable()));
    }
}
