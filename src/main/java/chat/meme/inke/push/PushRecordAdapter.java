package chat.meme.inke.push;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.r;
import com.raizlabs.android.dbflow.sql.language.t;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.g;

/**
 * Maps PushRecord to the `PushRecord` table, with id as the auto-increment key. ownUid plus pushId
 * has no unique constraint, so duplicates are kept out only by the lookup before saving.
 */
public final class PushRecordAdapter extends com.raizlabs.android.dbflow.structure.d {
      public static final com.raizlabs.android.dbflow.sql.language.property.b_2<Integer> ID = new com.raizlabs.android.dbflow.sql.language.property.b_2<Integer>(PushRecord.class, "id");
  
      public static final com.raizlabs.android.dbflow.sql.language.property.b_2<Long> OWN_UID = new com.raizlabs.android.dbflow.sql.language.property.b_2<Long>(PushRecord.class, "ownUid");
  
      public static final com.raizlabs.android.dbflow.sql.language.property.b_2<String> PUSH_ID = new com.raizlabs.android.dbflow.sql.language.property.b_2<String>(PushRecord.class, "pushId");
  
      /**
       * The order id, ownUid, pushId matches the column order in the insert statements.
       */
      public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID,OWN_UID,PUSH_ID};
  
  @Override
  public void a(g cursor, Object model) {
    loadFields(cursor, (PushRecord) model);
  }
  
  @Override
  public boolean a(Object model, DatabaseWrapper wrapper) {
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
    bindOwnUidAndPushId(statement, (PushRecord) model, start);
  }
  
  @Override
  public void bindToInsertValues(ContentValues contentValues, Object model) {
    putValues(contentValues, (PushRecord) model);
  }
  
  @Override
  public void bindToStatement(DatabaseStatement statement, Object model) {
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
  public r s(Object model) {
    return getPrimaryKeyCondition((PushRecord) model);
  }
  
  @Override
  public void updateAutoIncrement(Object model, Number id) {
    setId((PushRecord) model, id);
  }
  
  @Override
  public final Class<PushRecord> pE() {
    return PushRecord.class;
  }
  
  public final PushRecord createRecord() {
    return new PushRecord();
  }
  
  /**
   * This expects a name quoted with backticks. Any unknown column throws.
   */
  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.b_2 bC(String quoted) {
    String columnName = com.raizlabs.android.dbflow.sql.b_2.qG(quoted);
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
  
  /**
   * The id is narrowed to int, so values above Integer.MAX_VALUE would wrap.
   */
  public final void setId(PushRecord model, Number id) {
    model.id = id.intValue();
  }
  
  public final Number getId(PushRecord model) {
    return model.id;
  }
  
  @Override
  public final com.raizlabs.android.dbflow.sql.a.d<PushRecord> sb() {
    return new com.raizlabs.android.dbflow.sql.a.a_2<>();
  }
  
  @Override
  public final IProperty[] pG() {
    return ALL_COLUMN_PROPERTIES;
  }
  
  public final void putValues(ContentValues contentValues, PushRecord model) {
    contentValues.put("`ownUid`", model.ownUid);
    contentValues.put("`pushId`", model.pushId);
  }
  
  public final void putAllValues(ContentValues contentValues, PushRecord model) {
    contentValues.put("`id`", model.id);
    putValues(contentValues, model);
  }
  
  /**
   * start shifts the positions. With 0 (auto-increment insert), ownUid is at 1 and pushId at 2.
   * bindWithId passes 1, so they land at 2 and 3 after id.
   */
  public final void bindOwnUidAndPushId(DatabaseStatement statement, PushRecord model, int start) {
    statement.bindLong(1 + start, model.ownUid);
    statement.bindStringOrNull(2 + start, model.pushId);
  }
  
  public final void bindWithId(DatabaseStatement statement, PushRecord model) {
    statement.bindLong(1, model.id);
    bindOwnUidAndPushId(statement, model, 1);
  }
  
  /**
   * id is bound twice, once as the new value and once for the WHERE clause of the update
   * statement.
   */
  public final void bindUpdate(DatabaseStatement statement, PushRecord model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.ownUid);
    statement.bindStringOrNull(3, model.pushId);
    statement.bindLong(4, model.id);
  }
  
  public final void bindDelete(DatabaseStatement statement, PushRecord model) {
    statement.bindLong(1, model.id);
  }
  
  public final void loadFields(g cursor, PushRecord model) {
    model.id = cursor.rh("id");
    model.ownUid = cursor.rk("ownUid");
    model.pushId = cursor.rg("pushId");
  }
  
  public final boolean existsInDb(PushRecord model, DatabaseWrapper wrapper) {
    // A record whose id is 0 or less counts as not stored, without a query.
    return model.id > 0 && t.k().aG(PushRecord.class).a(getPrimaryKeyCondition(model)).hasData(wrapper);
  }
  
  public final r getPrimaryKeyCondition(PushRecord model) {
    r clause = r.bcs();
    clause.c(ID.eq(model.id));
    return clause;
  }
  
  @Override
  public final String getTableName() {
    return "`PushRecord`";
  }
  
  @Override
  public final String pH() {
    return "INSERT INTO `PushRecord`(`id`,`ownUid`,`pushId`) VALUES (?,?,?)";
  }
  
  @Override
  public final String pI() {
    return "UPDATE `PushRecord` SET `id`=?,`ownUid`=?,`pushId`=? WHERE `id`=?";
  }
  
  @Override
  public final String pJ() {
    return "DELETE FROM `PushRecord` WHERE `id`=?";
  }
  
  @Override
  public final String pK() {
    // pushId is TEXT and may be null, as bindStringOrNull allows.
    return "CREATE TABLE IF NOT EXISTS `PushRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ownUid` INTEGER, `pushId` TEXT)";
  }
  
  @Override
  public final String sc() {
    return "INSERT INTO `PushRecord`(`ownUid`,`pushId`) VALUES (?,?)";
  }
  
  @Override
  public final String sa() {
    return "id";
  }
  
  public PushRecordAdapter(com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
  }
}
