// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Conditions joined by AND or OR; a clause is written in parentheses, the top level of a WHERE is
 * not.
 */
public class OperatorGroup implements SQLOperator, Iterable<SQLOperator> {

    private final List<SQLOperator> conditions = new ArrayList<>();
    private final boolean useParenthesis;
    private String separator;

    protected OperatorGroup(boolean useParenthesis) {
        this.useParenthesis = useParenthesis;
    }

    public static OperatorGroup clause() {
        return new OperatorGroup(true);
    }

    public static OperatorGroup clause(SQLOperator... conditions) {
        OperatorGroup group = clause();
        for (SQLOperator condition : conditions) {
            group.and(condition);
        }
        return group;
    }

    public static OperatorGroup nonGroupingClause() {
        return new OperatorGroup(false);
    }

    public OperatorGroup and(SQLOperator sqlOperator) {
        return operator("AND", sqlOperator);
    }

    public OperatorGroup or(SQLOperator sqlOperator) {
        return operator("OR", sqlOperator);
    }

    private OperatorGroup operator(String separator, SQLOperator sqlOperator) {
        if (sqlOperator != null) {
            sqlOperator.separator(separator);
            conditions.add(sqlOperator);
        }
        return this;
    }

    public int size() {
        return conditions.size();
    }

    @Override
    public Iterator<SQLOperator> iterator() {
        return conditions.iterator();
    }

    /**
     * DBFlow's version of this method takes only the QueryBuilder and writes values inline; here
     * each condition adds its values to bindArgs in the order they appear in the text.
     */
    @Override
    public void appendConditionToQuery(QueryBuilder queryBuilder, List<Object> bindArgs) {
        if (conditions.isEmpty()) {
            return;
        }
        if (useParenthesis) {
            queryBuilder.append("(");
        }
        for (int i = 0; i < conditions.size(); i++) {
            SQLOperator condition = conditions.get(i);
            if (i > 0) {
                queryBuilder.append(" ").append(condition.separator()).append(" ");
            }
            condition.appendConditionToQuery(queryBuilder, bindArgs);
        }
        if (useParenthesis) {
            queryBuilder.append(")");
        }
    }

    @Override
    public String separator() {
        return separator;
    }

    @Override
    public OperatorGroup separator(String separator) {
        this.separator = separator;
        return this;
    }
}
