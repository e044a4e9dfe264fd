/*
 * Maps FollowedUser to the FollowedUser SQLite table for DBFlow. It names the three columns and
 * supplies the SQL text for create, insert, update and delete. It binds model fields to statement
 * placeholders or ContentValues in the order each SQL string expects. Because id is an
 * autoincrement key, there are two insert forms: one leaves id out for new rows and the other
 * binds it. After an insert, the key is written back through updateAutoIncrement, and exists and
 * getPrimaryConditionClause then find the row by that id alone.
 */
package chat.meme.inke.im.userinfo;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class FollowedUserAdapter extends ModelAdapter<FollowedUser> {
    /**
     * Column handles used in DBFlow queries elsewhere, for example MY_UID.is(uid) in the follow
     * queries; each name must match a column in getCreationQuery.
     */
    public static final Property<Integer> ID = new Property(FollowedUser.class, "id");
    public static final Property<Long> FOLLOWED_UID = new Property(FollowedUser.class, "followedUid");
    public static final Property<Long> MY_UID = new Property(FollowedUser.class, "myUid");
    /**
     * Same order as the table's columns (id, followedUid, myUid), which is also the bind order of
     * bindToStatement.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID, FOLLOWED_UID, MY_UID};

    public FollowedUserAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition database) {
        super(database);
    }

    public final Class<FollowedUser> getModelClass() {
        return FollowedUser.class;
    }

    public final FollowedUser newInstance() {
        return new FollowedUser();
    }

    /**
     * Only the backtick-quoted forms of the three column names match, so the name from quoteIfNeeded must
     * carry backticks; any other name throws.
     */
    public final Property getProperty(String str) {
        String columnName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(str);
        int i = -1;
        // The hash only narrows the candidates; each case still checks equals, because different
        // strings can share a hash code and would otherwise map to the wrong column.
        switch (columnName.hashCode()) {
            case -1759000004:
                if (columnName.equals("`myUid`")) {
                    i = 2;
                    break;
                }
                break;
            case 2964037:
                if (columnName.equals("`id`")) {
                    i = 0;
                    break;
                }
                break;
            case 10044064:
                if (columnName.equals("`followedUid`")) {
                    i = 1;
                    break;
                }
                break;
        }
        // A second switch turns the matched index into the static property, so a name that passed
        // neither hash nor equals keeps i = -1 and reaches the exception.
        switch (i) {
            case 0:
                return ID;
            case 1:
                return FOLLOWED_UID;
            case 2:
                return MY_UID;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Receives the key SQLite generated for a new row and stores it as int through intValue, so
     * later updates, deletes and exists checks can address that row.
     */
    public final void updateAutoIncrement(FollowedUser followedUser, Number number) {
        followedUser.id = number.intValue();
    }

    public final Number getAutoIncrementingId(FollowedUser followedUser) {
        return Integer.valueOf(followedUser.id);
    }

    /**
     * Must name the same column that getCreationQuery declares AUTOINCREMENT and that
     * getPrimaryConditionClause filters on.
     */
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    public final String getTableName() {
        return "`FollowedUser`";
    }

    /**
     * Single-model saves go through the autoincrement saver, which pairs with updateAutoIncrement
     * and getAutoIncrementingId to handle the generated id.
     */
    public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<FollowedUser> createSingleModelSaver() {
        return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
    }

    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * This insert binds all three columns including id; the insert from getInsertStatementQuery leaves id out so SQLite
     * assigns it.
     */
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `FollowedUser`(`id`,`followedUid`,`myUid`) VALUES (?,?,?)";
    }

    public final String getUpdateStatementQuery() {
        // The key column is both set and used in the WHERE clause, so this statement has four
        // placeholders, not three.
        return "UPDATE `FollowedUser` SET `id`=?,`followedUid`=?,`myUid`=? WHERE `id`=?";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `FollowedUser` WHERE `id`=?";
    }

    public final String getCreationQuery() {
        // There is no unique constraint on followedUid and myUid, so the same pair can be stored
        // more than once as separate rows with different ids.
        return "CREATE TABLE IF NOT EXISTS `FollowedUser`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `followedUid` INTEGER, `myUid` INTEGER)";
    }

    public final String getInsertStatementQuery() {
        return "INSERT INTO `FollowedUser`(`followedUid`,`myUid`) VALUES (?,?)";
    }

    /**
     * Reads by column name, and each getter falls back to the cursor's default when the column is
     * missing or null, so a partial projection still produces a model.
     */
    public final void loadFromCursor(FlowCursor cursor, FollowedUser followedUser) {
        followedUser.id = cursor.getIntOrDefault("id");
        followedUser.followedUid = cursor.getLongOrDefault("followedUid");
        followedUser.myUid = cursor.getLongOrDefault("myUid");
    }

    /**
     * Fills only the two placeholders of the insert from getInsertStatementQuery; with i = 0 they go to positions 1 and
     * 2, and the offset shifts both.
     */
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, FollowedUser followedUser, int i) {
        databaseStatement.bindLong(i + 1, followedUser.followedUid);
        databaseStatement.bindLong(i + 2, followedUser.myUid);
    }

    /**
     * Adds the key first and then reuses bindToInsertValues, so the non-key columns are written by
     * a single method for both ContentValues forms.
     */
    public final void bindToContentValues(ContentValues contentValues, FollowedUser followedUser) {
        contentValues.put("`id`", Integer.valueOf(followedUser.id));
        bindToInsertValues(contentValues, followedUser);
    }

    public final void bindToInsertValues(ContentValues contentValues, FollowedUser followedUser) {
        contentValues.put("`followedUid`", Long.valueOf(followedUser.followedUid));
        contentValues.put("`myUid`", Long.valueOf(followedUser.myUid));
    }

    /**
     * Placeholders 1 to 3 follow the column list of getCompiledStatementQuery: id, followedUid,
     * myUid.
     */
    public final void bindToStatement(DatabaseStatement databaseStatement, FollowedUser followedUser) {
        databaseStatement.bindLong(1, (long) followedUser.id);
        databaseStatement.bindLong(2, followedUser.followedUid);
        databaseStatement.bindLong(3, followedUser.myUid);
    }

    /**
     * The fourth placeholder is the WHERE id of the update from getUpdateStatementQuery; it gets the same id as the
     * SET, so the key is rewritten unchanged.
     */
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, FollowedUser followedUser) {
        databaseStatement.bindLong(1, (long) followedUser.id);
        databaseStatement.bindLong(2, followedUser.followedUid);
        databaseStatement.bindLong(3, followedUser.myUid);
        databaseStatement.bindLong(4, (long) followedUser.id);
    }

    public final boolean exists(FollowedUser followedUser, DatabaseWrapper databaseWrapper) {
        // An id of 0 or below means the row was never inserted, so the check returns false without
        // a query; for example, a freshly created FollowedUser(5, 9) has id 0 and skips the count.
        return followedUser.id > 0 && SQLite.selectCountOf().from(FollowedUser.class).where(getPrimaryConditionClause(followedUser)).hasData(databaseWrapper);
    }

    /**
     * Only the key is matched, so two rows holding the same uid pair are still told apart by id.
     */
    public final OperatorGroup getPrimaryConditionClause(FollowedUser followedUser) {
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(ID.eq(Integer.valueOf(followedUser.id)));
        return condition;
    }
}
