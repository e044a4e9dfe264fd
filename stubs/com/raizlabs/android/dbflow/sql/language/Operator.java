// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.List;

/**
 * One comparison of a column with a value, such as {@code `uid`=?}. A null value compares with the
 * SQL NULL literal; a Boolean is stored as 1 or 0; with a type converter the value is converted to
 * its column value first.
 */
public class Operator<T> implements SQLOperator {

    private final NameAlias nameAlias;
    private final TypeConverter typeConverter;
    private final boolean convertToDB;
    private String operation;
    private Object value;
    private String separator;

    Operator(NameAlias nameAlias, TypeConverter typeConverter, boolean convertToDB) {
        this.nameAlias = nameAlias;
        this.typeConverter = typeConverter;
        this.convertToDB = convertToDB;
    }

    public static <T> Operator<T> op(NameAlias column) {
        return new Operator<>(column, null, false);
    }

    public static <T> Operator<T> op(NameAlias alias, TypeConverter typeConverter, boolean convertToDB) {
        return new Operator<>(alias, typeConverter, convertToDB);
    }

    public Operator<T> is(T value) {
        return operation("=", value);
    }

    public Operator<T> eq(T value) {
        return is(value);
    }

    public Operator<T> greaterThan(T value) {
        return operation(">", value);
    }

    private Operator<T> operation(String operation, Object value) {
        this.operation = operation;
        this.value = value;
        return this;
    }

    public String columnName() {
        return nameAlias.getQuery();
    }

    public String operation() {
        return operation;
    }

    public Object value() {
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void appendConditionToQuery(QueryBuilder queryBuilder, List<Object> bindArgs) {
        queryBuilder.append(columnName()).append(operation);
        Object dbValue = value;
        if (typeConverter != null && convertToDB && dbValue != null) {
            dbValue = typeConverter.getDBValue(dbValue);
        }
        dbValue = toDatabaseValue(dbValue);
        if (dbValue == null) {
            queryBuilder.append("NULL");
        } else {
            queryBuilder.append("?");
            bindArgs.add(dbValue);
        }
    }

    /** The value as SQLite stores it: booleans as 1/0, enums by name, others unchanged. */
    static Object toDatabaseValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        return value;
    }

    @Override
    public String separator() {
        return separator;
    }

    @Override
    public Operator<T> separator(String separator) {
        this.separator = separator;
        return this;
    }
}
