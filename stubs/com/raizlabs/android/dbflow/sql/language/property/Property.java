// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

/** A typed column of a table; its comparison methods make the conditions of a query. */
public class Property<T> implements IProperty<Property<T>> {

    private final Class<?> table;
    protected final NameAlias nameAlias;

    public Property(Class<?> table, NameAlias nameAlias) {
        this.table = table;
        this.nameAlias = nameAlias;
    }

    public Property(Class<?> table, String columnName) {
        this(table, NameAlias.of(columnName));
    }

    @Override
    public NameAlias getNameAlias() {
        return nameAlias;
    }

    @Override
    public String getQuery() {
        return nameAlias.getQuery();
    }

    @Override
    public String getCursorKey() {
        return nameAlias.getQuery();
    }

    @Override
    public Class<?> getTable() {
        return table;
    }

    @Override
    public String toString() {
        return getQuery();
    }

    protected Operator<T> getCondition() {
        return Operator.op(getNameAlias());
    }

    public Operator<T> is(T value) {
        return getCondition().is(value);
    }

    public Operator<T> eq(T value) {
        return getCondition().eq(value);
    }

    public Operator<T> greaterThan(T value) {
        return getCondition().greaterThan(value);
    }
}
