// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a statement on the database of its table (or on a given DatabaseWrapper) and turns the rows
 * into models through the table's ModelAdapter. Values are bound as parameters.
 */
public abstract class BaseModelQueriable<T> {

    private final Class<T> table;

    BaseModelQueriable(Class<T> table) {
        this.table = table;
    }

    public Class<T> getTable() {
        return table;
    }

    abstract boolean isCountQuery();

    abstract boolean isSelect();

    abstract void appendQuery(QueryBuilder queryBuilder, List<Object> bindArgs);

    private DatabaseWrapper database() {
        return FlowManager.getWritableDatabaseForTable(table);
    }

    public FlowCursor query() {
        return query(database());
    }

    /**
     * Unlike DBFlow, which writes condition values into the SQL text and runs it without
     * arguments, this stub binds them as ? parameters, each turned into a string with
     * String.valueOf, so a Long 5 is passed as "5".
     */
    public FlowCursor query(DatabaseWrapper wrapper) {
        List<Object> bindArgs = new ArrayList<>();
        QueryBuilder queryBuilder = new QueryBuilder();
        appendQuery(queryBuilder, bindArgs);
        String[] args = new String[bindArgs.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(bindArgs.get(i));
        }
        return wrapper.rawQuery(queryBuilder.getQuery(), args);
    }

    public List<T> queryList() {
        return queryList(database());
    }

    public List<T> queryList(DatabaseWrapper wrapper) {
        List<T> list = new ArrayList<>();
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        FlowCursor cursor = query(wrapper);
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The first row as a model, or null when there is none. */
    public T querySingle() {
        return querySingle(database());
    }

    public T querySingle(DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        FlowCursor cursor = query(wrapper);
        try {
            if (cursor.moveToFirst()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                return model;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /** The number of rows the statement selects (for selectCountOf, the counted value). */
    public long count() {
        return count(database());
    }

    public long count(DatabaseWrapper wrapper) {
        List<Object> bindArgs = new ArrayList<>();
        QueryBuilder queryBuilder = new QueryBuilder();
        appendQuery(queryBuilder, bindArgs);
        String sql = isCountQuery() ? queryBuilder.getQuery()
                : "SELECT COUNT(*) FROM (" + queryBuilder.getQuery() + ")";
        DatabaseStatement statement = compile(wrapper, sql, bindArgs);
        try {
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    /** Whether the statement finds anything: a count above 0, or at least one row. */
    public boolean hasData() {
        return hasData(database());
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        if (isCountQuery()) {
            return count(wrapper) > 0;
        }
        FlowCursor cursor = query(wrapper);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** Runs the statement, such as a DELETE, without reading results. */
    public void execute() {
        execute(database());
    }

    public void execute(DatabaseWrapper wrapper) {
        if (isSelect()) {
            query(wrapper).close();
            return;
        }
        List<Object> bindArgs = new ArrayList<>();
        QueryBuilder queryBuilder = new QueryBuilder();
        appendQuery(queryBuilder, bindArgs);
        DatabaseStatement statement = compile(wrapper, queryBuilder.getQuery(), bindArgs);
        try {
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** Runs this statement on the background transaction queue. */
    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this);
    }

    private static DatabaseStatement compile(DatabaseWrapper wrapper, String sql, List<Object> bindArgs) {
        DatabaseStatement statement = wrapper.compileStatement(sql);
        for (int i = 0; i < bindArgs.size(); i++) {
            Object value = bindArgs.get(i);
            if (value instanceof Double || value instanceof Float) {
                statement.bindDouble(i + 1, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                statement.bindLong(i + 1, ((Number) value).longValue());
            } else if (value instanceof byte[]) {
                statement.bindBlob(i + 1, (byte[]) value);
            } else {
                statement.bindString(i + 1, String.valueOf(value));
            }
        }
        return statement;
    }

    /**
     * The collected arguments are dropped here, so the text keeps its ? placeholders where
     * DBFlow's query string would show the values.
     */
    @Override
    public String toString() {
        QueryBuilder queryBuilder = new QueryBuilder();
        appendQuery(queryBuilder, new ArrayList<>());
        return queryBuilder.getQuery();
    }
}
