/*
 * Maps HotFeedCacheInfo objects to and from the SQLite table HotFeedCacheInfo for DBFlow. The
 * generic Object overrides cast the model and pass it to a typed method. That method binds values
 * or reads columns in the order the fixed SQL strings expect. The type column is the only key: it
 * alone forms the WHERE clause for update, delete and existence checks.
 */
package chat.meme.inke.feedhot.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class HotFeedCacheInfoAdapter extends ModelAdapter {

    /**
     * Type primary key
     */
    public static final Property<String> TYPE = new Property<>(HotFeedCacheInfo.class, "type");

    /**
     * jsonContent
     */
    public static final Property<String> JSON_CONTENT = new Property<>(HotFeedCacheInfo.class, "jsonContent");

    /**
     * Each generic override casts to HotFeedCacheInfo, so passing a model of another class ends in
     * a ClassCastException.
     */
    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (HotFeedCacheInfo) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return existsInDatabase((HotFeedCacheInfo) model, wrapper);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement sqLiteStatement, Object model) {
        bindToDeleteStatementValues(sqLiteStatement, (HotFeedCacheInfo) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement sqLiteStatement, Object model, int index) {
        bindToIndexedInsertStatement(sqLiteStatement, (HotFeedCacheInfo) model, index);
    }

    @Override
    public void bindToInsertValues(ContentValues contentValues, Object model) {
        bindToContentValues(contentValues, (HotFeedCacheInfo) model);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement sqLiteStatement, Object model) {
        bindToUpdateStatementValues(sqLiteStatement, (HotFeedCacheInfo) model);
    }

    @Override
    public Object newInstance() {
        return createInstance();
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionGroup((HotFeedCacheInfo) model);
    }

    @Override
    public final Class<HotFeedCacheInfo> getModelClass() {
        return HotFeedCacheInfo.class;
    }

    /**
     * The column order here matches the INSERT column list and the binding order in the bind
     * methods.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{TYPE, JSON_CONTENT};

    public final HotFeedCacheInfo createInstance() {
        return new HotFeedCacheInfo();
    }

    @Override
    public final Property getProperty(String columnName) {
        // Column names are quoted before matching, so the case labels carry backticks. For
        // example, "type" becomes "`type`" and resolves to TYPE.
        columnName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`type`": {
                return TYPE;
            }
            case "`jsonContent`": {
                return JSON_CONTENT;
            }
            default:
                // Any name other than the two columns is rejected rather than returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getTableName() {
        return "`HotFeedCacheInfo`";
    }

    public final void bindToContentValues(ContentValues contentValues, HotFeedCacheInfo model) {

        // A null field is stored as SQL NULL; keys are backticked like the SQL strings.
        contentValues.put("`type`", model.type != null ? model.type : null);
        contentValues.put("`jsonContent`", model.jsonContent != null ? model.jsonContent : null);
    }

    public final void bindToIndexedInsertStatement(DatabaseStatement sqLiteStatement, HotFeedCacheInfo model, int index) {

        // Placeholders are 1-based and shifted by index. With index 0, type binds to ?1 and
        // jsonContent to ?2, in the order of getCompiledStatementQuery.
        sqLiteStatement.bindStringOrNull(1 + index, model.type != null ? model.type : null);
        sqLiteStatement.bindStringOrNull(2 + index, model.jsonContent != null ? model.jsonContent : null);
    }

    public final void bindToUpdateStatementValues(DatabaseStatement sqLiteStatement, HotFeedCacheInfo model) {
        // The UPDATE has three placeholders. The first two set type and jsonContent, and the third
        // is the WHERE key, so model.type is bound twice. A row is only found when its key equals
        // the model's current type.
        sqLiteStatement.bindStringOrNull(1, model.type != null ? model.type : null);
        sqLiteStatement.bindStringOrNull(2, model.jsonContent != null ? model.jsonContent : null);
        sqLiteStatement.bindStringOrNull(3, model.type != null ? model.type : null);
    }

    public final void bindToDeleteStatementValues(DatabaseStatement sqLiteStatement, HotFeedCacheInfo model) {
        // Binds the single WHERE placeholder of the DELETE query.
        sqLiteStatement.bindStringOrNull(1, model.type != null ? model.type : null);
    }

    public final void loadFromCursor(FlowCursor cursor, HotFeedCacheInfo model) {
        // Values are read by column name, so the cursor's column order does not matter.
        model.type = cursor.getStringOrDefault("type");
        model.jsonContent = cursor.getStringOrDefault("jsonContent");
    }

    public final boolean existsInDatabase(HotFeedCacheInfo model, DatabaseWrapper wrapper) {
        // Counts rows whose type equals the model's type and reports whether any exist.
        return SQLite.selectCountOf().from(HotFeedCacheInfo.class).where(getPrimaryConditionGroup(model)).hasData(wrapper);
    }

    public final OperatorGroup getPrimaryConditionGroup(HotFeedCacheInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The primary key is type alone, matching PRIMARY KEY(`type`) in the creation query.
        clause.and(TYPE.eq(model.type));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `HotFeedCacheInfo`(`type`,`jsonContent`) VALUES (?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `HotFeedCacheInfo` SET `type`=?,`jsonContent`=? WHERE `type`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `HotFeedCacheInfo` WHERE `type`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table as it is. Both columns are TEXT, and at most one
        // row exists per type value.
        return "CREATE TABLE IF NOT EXISTS `HotFeedCacheInfo`(`type` TEXT, `jsonContent` TEXT, PRIMARY KEY(`type`))";
    }

    public HotFeedCacheInfoAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }
}
