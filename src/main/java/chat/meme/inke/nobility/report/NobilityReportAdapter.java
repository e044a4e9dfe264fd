/*
 * Maps NobilityReport to the NobilityReport SQLite table through DBFlow. It defines the column
 * properties and SQL texts, binds the model's fields to statement parameters, and reads rows back
 * into a model. ownId is the primary key, so the table holds one row per user, and update, delete
 * and exists all match on it. The Object-typed overrides at the end cast the model and forward to
 * the typed methods, so passing any other type throws ClassCastException.
 */
package chat.meme.inke.nobility.report;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class NobilityReportAdapter extends ModelAdapter {
    public static final Property<Long> OWN_ID = new Property<>(NobilityReport.class, "ownId");
    public static final Property<String> CONTENT = new Property<>(NobilityReport.class, "content");
    public static final Property<Long> LAST_TIME = new Property<>(NobilityReport.class, "lastTime");
    public static final Property<Boolean> SHOWN = new Property<>(NobilityReport.class, "shown");
    /**
     * The order matches the column order in the insert statement.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{OWN_ID, CONTENT, LAST_TIME, SHOWN};

    public NobilityReportAdapter(DatabaseDefinition holder) {
        super(holder);
    }

    @Override
    public final Class<NobilityReport> getModelClass() {
        return NobilityReport.class;
    }

    public final NobilityReport createInstance() {
        return new NobilityReport();
    }

    @Override
    public final Property getProperty(String name) {
        // quoteIfNeeded wraps a plain name in backticks, so "ownId" and "`ownId`" both match; any
        // other name throws.
        switch(QueryBuilder.quoteIfNeeded(name)) {
            case "`ownId`":
                return OWN_ID;
            case "`content`":
                return CONTENT;
            case "`lastTime`":
                return LAST_TIME;
            case "`shown`":
                return SHOWN;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // bindInsertStatement fills the four placeholders in this same order.
        return "INSERT INTO `NobilityReport`(`ownId`,`content`,`lastTime`,`shown`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The fifth placeholder is the key in WHERE; both it and the first are bound from
        // model.ownId, so an update rewrites the row and keeps its key.
        return "UPDATE `NobilityReport` SET `ownId`=?,`content`=?,`lastTime`=?,`shown`=? WHERE `ownId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `NobilityReport` WHERE `ownId`=?";
    }

    @Override
    public final String getCreationQuery() {
        // Booleans are stored as INTEGER 0 or 1, and a second plain insert with the same ownId
        // breaks the primary key constraint.
        return "CREATE TABLE IF NOT EXISTS `NobilityReport`(`ownId` INTEGER, `content` TEXT, `lastTime` INTEGER, `shown` INTEGER, PRIMARY KEY(`ownId`))";
    }

    @Override
    public final String getTableName() {
        return "`NobilityReport`";
    }

    public final void bindValues(ContentValues values, NobilityReport model) {
        values.put("`ownId`", model.ownId);
        values.put("`content`", model.content);
        values.put("`lastTime`", model.lastTime);
        // true is stored as 1 and false as 0.
        values.put("`shown`", model.shown ? 1 : 0);
    }

    public final void bindInsertStatement(DatabaseStatement statement, NobilityReport model, int start) {
        // start shifts every parameter position; with start 0, ownId binds to parameter 1.
        statement.bindLong(1 + start, model.ownId);
        // A null content binds as SQL NULL.
        statement.bindStringOrNull(2 + start, model.content);
        statement.bindLong(3 + start, model.lastTime);
        statement.bindLong(4 + start, model.shown ? 1 : 0);
    }

    public final void bindUpdateStatement(DatabaseStatement statement, NobilityReport model) {
        statement.bindLong(1, model.ownId);
        statement.bindStringOrNull(2, model.content);
        statement.bindLong(3, model.lastTime);
        statement.bindLong(4, model.shown ? 1 : 0);
        statement.bindLong(5, model.ownId);
    }

    public final void bindDeleteStatement(DatabaseStatement statement, NobilityReport model) {
        statement.bindLong(1, model.ownId);
    }

    public final void loadFields(FlowCursor cursor, NobilityReport model) {
        // The default getters return a default value instead of failing when a column is absent or
        // null.
        model.ownId = cursor.getLongOrDefault("ownId");
        model.content = cursor.getStringOrDefault("content");
        model.lastTime = cursor.getLongOrDefault("lastTime");
        int columnIndexshown = cursor.getColumnIndex("shown");
        // shown is read only when the column exists and is not null; otherwise it is false.
        if (columnIndexshown != -1 && !cursor.isNull(columnIndexshown)) {
            model.shown = cursor.getBoolean(columnIndexshown);
        } else {
            model.shown = false;
        }
    }

    public final boolean existsInTable(NobilityReport model, DatabaseWrapper wrapper) {
        // Runs a SELECT limited to the model's ownId and reports whether any row came back.
        return SQLite.select().from(NobilityReport.class).where(this.getPrimaryKeyCondition(model)).hasData(wrapper);
    }

    public final OperatorGroup getPrimaryKeyCondition(NobilityReport model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The key condition has one clause, ownId equal to the model's value.
        clause.and(OWN_ID.eq(model.ownId));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Object model) {
        this.loadFields(cursor, (NobilityReport)model);
    }

    @Override
    public final boolean exists(Object model, DatabaseWrapper wrapper) {
        return this.existsInTable((NobilityReport)model, wrapper);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        this.bindDeleteStatement(statement, (NobilityReport)model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
        this.bindInsertStatement(statement, (NobilityReport)model, start);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, Object model) {
        this.bindValues(values, (NobilityReport)model);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        this.bindUpdateStatement(statement, (NobilityReport)model);
    }

    @Override
    public final Object newInstance() {
        return this.createInstance();
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Object model) {
        return this.getPrimaryKeyCondition((NobilityReport)model);
    }
}
