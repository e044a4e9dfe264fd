/*
 * Maps GiftBagDbTable to a SQLite table through DBFlow's ModelAdapter. It names the table and its
 * columns, supplies SQL text for create, insert, update and delete, and binds model fields to
 * statement placeholders or ContentValues. It also reads rows back from a cursor. The typed
 * methods do the work, and the Object overrides at the bottom cast and forward to them, so passing
 * any other model type throws ClassCastException. The id column is the autoincrement primary key:
 * plain inserts leave it out so SQLite assigns it, and updateAutoIncrement stores a key back into
 * model.id.
 */
package chat.meme.inke.gift.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class GiftBagDbTableAdapter extends ModelAdapter {
    /**
     * Column handles for DBFlow's query builder; each column name matches the model field of the
     * same name, which loadFromCursor and the SQL strings rely on.
     */
    public static final Property<Integer> idProperty = new Property<>(GiftBagDbTable.class, "id");

    public static final Property<Long> uidProperty = new Property<>(GiftBagDbTable.class, "uid");

    public static final Property<Integer> bagCountProperty = new Property<>(GiftBagDbTable.class, "bagCount");

    public static final Property<Long> bagIdProperty = new Property<>(GiftBagDbTable.class, "bagId");

    public static final Property<Long> endTimeProperty = new Property<>(GiftBagDbTable.class, "endTime");

    /**
     * Kept in the same order as the columns of the create and compiled insert queries: id, uid,
     * bagCount, bagId, endTime.
     */
    public static final IProperty[] ALL_PROPERTIES = new IProperty[]{idProperty, uidProperty, bagCountProperty, bagIdProperty, endTimeProperty};

    public GiftBagDbTableAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseHolder) {
        super(databaseHolder);
    }

    @Override
    public final Class<GiftBagDbTable> getModelClass() {
        return GiftBagDbTable.class;
    }

    @Override
    public final String getTableName() {
        return "`GiftBagDbTable`";
    }

    public final GiftBagDbTable newGiftBagDbTable() {
        return new GiftBagDbTable();
    }

    @Override
    public final Property getProperty(String fieldName) {
        // quoteIfNeeded wraps a bare name in backticks, so both "uid" and "`uid`" resolve to
        // uidProperty; any other name, including one that differs only in case, reaches the
        // default branch and throws IllegalArgumentException.
        String quotedFieldName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(fieldName);
        switch (quotedFieldName) {
            case "`id`": {
                return idProperty;
            }
            case "`uid`": {
                return uidProperty;
            }
            case "`bagCount`": {
                return bagCountProperty;
            }
            case "`bagId`": {
                return bagIdProperty;
            }
            case "`endTime`": {
                return endTimeProperty;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    public final void updateAutoIncrement(GiftBagDbTable model, Number id) {
        // model.id is an int, so intValue keeps only the low 32 bits of a larger key; a Long of
        // 2147483648 would be stored as -2147483648.
        model.id = id.intValue();
    }

    public final Number getAutoIncrementingId(GiftBagDbTable model) {
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Returned without backticks, unlike the quoted names inside the SQL strings.
        return "id";
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<GiftBagDbTable> createSingleModelSaver() {
        // The auto-increment saver pairs with the id-less insert query and with
        // updateAutoIncrement below.
        return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<GiftBagDbTable>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_PROPERTIES;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Five placeholders including id; bindInsertColumns fills them by putting id at 1 and
        // calling bindNonIdColumns with start 1, so uid to endTime land at 2 to 5.
        return "INSERT INTO `GiftBagDbTable`(`id`,`uid`,`bagCount`,`bagId`,`endTime`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Four placeholders with no id, so SQLite picks the key; bindToInsertStatement fills them
        // at start+1 to start+4.
        return "INSERT INTO `GiftBagDbTable`(`uid`,`bagCount`,`bagId`,`endTime`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Six placeholders: five SET values, then id again for the WHERE; bindUpdateColumns binds
        // model.id at both 1 and 6, so a row keeps its key.
        return "UPDATE `GiftBagDbTable` SET `id`=?,`uid`=?,`bagCount`=?,`bagId`=?,`endTime`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `GiftBagDbTable` WHERE `id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run against a database where the table already exists without
        // failing.
        return "CREATE TABLE IF NOT EXISTS `GiftBagDbTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` INTEGER, `bagCount` INTEGER, `bagId` INTEGER, `endTime` INTEGER)";
    }

    /**
     * Keys are backtick-quoted column names; id is left out so an insert through ContentValues
     * also lets the database assign it.
     */
    public final void putNonIdValues(ContentValues contentValues, GiftBagDbTable model) {
        contentValues.put("`uid`", model.uid);
        contentValues.put("`bagCount`", model.bagCount);
        contentValues.put("`bagId`", model.bagId);
        contentValues.put("`endTime`", model.endTime);
    }

    public final void putAllValues(ContentValues contentValues, GiftBagDbTable model) {
        contentValues.put("`id`", model.id);
        putNonIdValues(contentValues, model);
    }

    /**
     * start shifts every index: with 0, uid to endTime fill placeholders 1 to 4 of the insert
     * query; with 1, they fill 2 to 5 after id. The int bagCount is widened to long by bindLong.
     */
    public final void bindNonIdColumns(DatabaseStatement sqLiteStatement, GiftBagDbTable model, int start) {
        sqLiteStatement.bindLong(1 + start, model.uid);
        sqLiteStatement.bindLong(2 + start, model.bagCount);
        sqLiteStatement.bindLong(3 + start, model.bagId);
        sqLiteStatement.bindLong(4 + start, model.endTime);
    }

    public final void bindInsertColumns(DatabaseStatement sqLiteStatement, GiftBagDbTable model) {
        sqLiteStatement.bindLong(1, model.id);
        bindNonIdColumns(sqLiteStatement, model, 1);
    }

    public final void bindUpdateColumns(DatabaseStatement sqLiteStatement, GiftBagDbTable model) {
        sqLiteStatement.bindLong(1, model.id);
        sqLiteStatement.bindLong(2, model.uid);
        sqLiteStatement.bindLong(3, model.bagCount);
        sqLiteStatement.bindLong(4, model.bagId);
        sqLiteStatement.bindLong(5, model.endTime);
        sqLiteStatement.bindLong(6, model.id);
    }

    public final void bindDeleteId(DatabaseStatement sqLiteStatement, GiftBagDbTable model) {
        sqLiteStatement.bindLong(1, model.id);
    }

    /**
     * Each getter falls back to a default when the column is absent or null, so a partial
     * projection leaves the remaining fields at that default instead of throwing.
     */
    public final void loadFromCursor(FlowCursor cursor, GiftBagDbTable model) {
        model.id = cursor.getIntOrDefault("id");
        model.uid = cursor.getLongOrDefault("uid");
        model.bagCount = cursor.getIntOrDefault("bagCount");
        model.bagId = cursor.getLongOrDefault("bagId");
        model.endTime = cursor.getLongOrDefault("endTime");
    }

    public final boolean exists(GiftBagDbTable model, DatabaseWrapper wrapper) {
        // An id of 0 or below, as on a model never saved, returns false without touching the
        // database; otherwise a count query filtered by the id decides.
        return model.id > 0 && SQLite.selectCountOf().from(GiftBagDbTable.class).where(createPrimaryKeyCondition(model)).hasData(wrapper);
    }

    public final OperatorGroup createPrimaryKeyCondition(GiftBagDbTable model) {
        // The key condition is the single id equality, shared by exists and
        // getPrimaryConditionClause.
        OperatorGroup where = OperatorGroup.clause();
        where.and(idProperty.eq(model.id));
        return where;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Object model) {
        return createPrimaryKeyCondition((GiftBagDbTable) model);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (GiftBagDbTable) model);
    }

    @Override
    public final boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((GiftBagDbTable) model, wrapper);
    }

    @Override
    public final Object newInstance() {
        return newGiftBagDbTable();
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, Object model) {
        putAllValues(contentValues, (GiftBagDbTable) model);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, Object model) {
        bindDeleteId(sqLiteStatement, (GiftBagDbTable) model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, Object model, int start) {
        // Unlike bindToStatement below, this binds only the four non-id columns, offset by start,
        // to match the id-less insert query.
        bindNonIdColumns(sqLiteStatement, (GiftBagDbTable) model, start);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, Object model) {
        putNonIdValues(contentValues, (GiftBagDbTable) model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement sqLiteStatement, Object model) {
        // Binds all five columns, id first, for the compiled insert query.
        bindInsertColumns(sqLiteStatement, (GiftBagDbTable) model);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, Object model) {
        bindUpdateColumns(sqLiteStatement, (GiftBagDbTable) model);
    }

    @Override
    public final Number getAutoIncrementingId(Object model) {
        return getAutoIncrementingId((GiftBagDbTable) model);
    }

    @Override
    public final void updateAutoIncrement(Object model, Number objectId) {
        updateAutoIncrement((GiftBagDbTable) model, objectId);
    }
}
