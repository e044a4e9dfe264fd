/*
 * Maps PushRecord objects to and from the PushRecord SQLite table for DBFlow, with id as an
 * autoincrement primary key plus ownUid and pushId. DBFlow calls the untyped overrides, which cast
 * the model and delegate to typed helpers. Those helpers bind values by position, so their order
 * must match the SQL strings returned further down. After an insert, updateAutoIncrement copies
 * the database-assigned id back into the model.
 */
package chat.meme.inke.push;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class PushRecordAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
      /**
       * Typed column references for building queries; PushServiceImpl looks up records by OWN_UID
       * and PUSH_ID.
       */
      public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> ID = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(PushRecord.class, "id");
  
      public static final com.raizlabs.android.dbflow.sql.language.property.Property<Long> OWN_UID = new com.raizlabs.android.dbflow.sql.language.property.Property<Long>(PushRecord.class, "ownUid");
  
      public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> PUSH_ID = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(PushRecord.class, "pushId");
  
      /**
       * Same order as the columns in the creation query and the compiled insert.
       */
      public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID,OWN_UID,PUSH_ID};
  
  @Override
  public void loadFromCursor(FlowCursor cursor, Object model) {
    loadFields(cursor, (PushRecord) model);
  }
  
  @Override
  public boolean exists(Object model, DatabaseWrapper wrapper) {
    return existsInDb((PushRecord) model, wrapper);
  }
  
  @Override
  public void bindToContentValues(ContentValues contentValues, Object model) {
    putAllValues(contentValues, (PushRecord) model);
  }
  
  @Override
  public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
    bindDelete(statement, (PushRecord) model);
  }
  
  @Override
  public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
    // Pairs with the insert query that has no id column: with start 0, ownUid goes to slot 1 and
    // pushId to slot 2.
    bindOwnUidAndPushId(statement, (PushRecord) model, start);
  }
  
  @Override
  public void bindToInsertValues(ContentValues contentValues, Object model) {
    putValues(contentValues, (PushRecord) model);
  }
  
  @Override
  public void bindToStatement(DatabaseStatement statement, Object model) {
    // Pairs with the compiled query that includes id: id takes slot 1, and start 1 shifts the
    // other two to slots 2 and 3.
    bindWithId(statement, (PushRecord) model);
  }
  
  @Override
  public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
    bindUpdate(statement, (PushRecord) model);
  }
  
  @Override
  public Number getAutoIncrementingId(Object model) {
    return getId((PushRecord) model);
  }
  
  @Override
  public Object newInstance() {
    return createRecord();
  }
  
  @Override
  public OperatorGroup getPrimaryConditionClause(Object model) {
    return getPrimaryKeyCondition((PushRecord) model);
  }
  
  /**
   * Stores the id SQLite assigned after an insert, so later updates and deletes can target the
   * row.
   */
  @Override
  public void updateAutoIncrement(Object model, Number id) {
    setId((PushRecord) model, id);
  }
  
  @Override
  public final Class<PushRecord> getModelClass() {
    return PushRecord.class;
  }
  
  public final PushRecord createRecord() {
    return new PushRecord();
  }
  
  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String quoted) {
    // quoteIfNeeded lets callers pass "id" or "`id`", and both match the backticked cases; any
    // other name throws IllegalArgumentException.
    String columnName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(quoted);
    switch (columnName) {
      case "`id`": {
        return ID;
      }
      case "`ownUid`": {
        return OWN_UID;
      }
      case "`pushId`": {
        return PUSH_ID;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
  
  public final void setId(PushRecord model, Number id) {
    model.id = id.intValue();
  }
  
  public final Number getId(PushRecord model) {
    return model.id;
  }
  
  @Override
  public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<PushRecord> createSingleModelSaver() {
    // Saves through DBFlow's autoincrement saver, matching the AUTOINCREMENT id column.
    return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
  }
  
  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }
  
  public final void putValues(ContentValues contentValues, PushRecord model) {
    // id is left out, so inserts built from these values let SQLite assign it.
    contentValues.put("`ownUid`", model.ownUid);
    contentValues.put("`pushId`", model.pushId);
  }
  
  public final void putAllValues(ContentValues contentValues, PushRecord model) {
    contentValues.put("`id`", model.id);
    putValues(contentValues, model);
  }
  
  public final void bindOwnUidAndPushId(DatabaseStatement statement, PushRecord model, int start) {
    statement.bindLong(1 + start, model.ownUid);
    // A null pushId is bound as SQL NULL.
    statement.bindStringOrNull(2 + start, model.pushId);
  }
  
  public final void bindWithId(DatabaseStatement statement, PushRecord model) {
    statement.bindLong(1, model.id);
    bindOwnUidAndPushId(statement, model, 1);
  }
  
  /**
   * Four slots follow getUpdateStatementQuery: the three SET values, then id again for the WHERE
   * clause, so the row keeps its id.
   */
  public final void bindUpdate(DatabaseStatement statement, PushRecord model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.ownUid);
    statement.bindStringOrNull(3, model.pushId);
    statement.bindLong(4, model.id);
  }
  
  public final void bindDelete(DatabaseStatement statement, PushRecord model) {
    // The only slot is the id in getDeleteStatementQuery.
    statement.bindLong(1, model.id);
  }
  
  public final void loadFields(FlowCursor cursor, PushRecord model) {
    // The OrDefault getters return a default for a missing or null column instead of failing.
    model.id = cursor.getIntOrDefault("id");
    model.ownUid = cursor.getLongOrDefault("ownUid");
    model.pushId = cursor.getStringOrDefault("pushId");
  }
  
  public final boolean existsInDb(PushRecord model, DatabaseWrapper wrapper) {
    // An id of 0 or below counts as not stored without running a query, since AUTOINCREMENT ids
    // start at 1; otherwise a count query on the id decides.
    return model.id > 0 && SQLite.selectCountOf().from(PushRecord.class).where(getPrimaryKeyCondition(model)).hasData(wrapper);
  }
  
  public final OperatorGroup getPrimaryKeyCondition(PushRecord model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(ID.eq(model.id));
    return clause;
  }
  
  @Override
  public final String getTableName() {
    return "`PushRecord`";
  }
  
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PushRecord`(`id`,`ownUid`,`pushId`) VALUES (?,?,?)";
  }
  
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `PushRecord` SET `id`=?,`ownUid`=?,`pushId`=? WHERE `id`=?";
  }
  
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PushRecord` WHERE `id`=?";
  }
  
  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes running the creation query again a no-op.
    return "CREATE TABLE IF NOT EXISTS `PushRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ownUid` INTEGER, `pushId` TEXT)";
  }
  
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `PushRecord`(`ownUid`,`pushId`) VALUES (?,?)";
  }
  
  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }
  
  public PushRecordAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
}
