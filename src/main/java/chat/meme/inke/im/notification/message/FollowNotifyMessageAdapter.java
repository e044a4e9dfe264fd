/*
 * Persists follow notification messages in a SQLite table through DBFlow's ModelAdapter contract.
 * The Object-typed overrides cast to FollowNotifyMessage and hand off to typed helpers, which bind
 * the six columns to statements, fill ContentValues, or read a cursor row back into a model. The
 * primary key is fromAccount alone, so the table holds at most one row per account. The linked
 * NotifyUserInfo is saved first through saveForeignKeys, kept as its account in userInfo_account,
 * and looked up again by that account when a row is loaded.
 */
package chat.meme.inke.im.notification.message;

import android.content.ContentValues;

import chat.meme.inke.im.notification.NotifyUserInfo;
import chat.meme.inke.im.notification.NotifyUserInfoAdapter;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class FollowNotifyMessageAdapter extends ModelAdapter {
    public static final Property<String> fromAccount = new Property<>(FollowNotifyMessage.class, "fromAccount");
    public static final Property<String> operation = new Property<>(FollowNotifyMessage.class, "operation");
    public static final Property<String> userInfoAccount = new Property<>(FollowNotifyMessage.class, "userInfo_account");
    public static final Property<Boolean> readState = new Property<>(FollowNotifyMessage.class, "readState");
    public static final Property<Long> time = new Property<>(FollowNotifyMessage.class, "time");
    public static final Property<String> ownId = new Property<>(FollowNotifyMessage.class, "ownId");
    /**
     * Same order as the INSERT column list and the positions in bindInsertArgs;
     * getAllColumnProperties returns this shared array.
     */
    public static final IProperty[] properties = {fromAccount, operation, userInfoAccount, readState, time, ownId};

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        // The cast is unchecked, so a model of another type fails with ClassCastException; the
        // other Object-typed overrides behave the same way.
        loadFromCursor(cursor, (FollowNotifyMessage) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return existsInDb((FollowNotifyMessage) model, wrapper);
    }

    @Override
    public void saveForeignKeys(Object model, DatabaseWrapper wrapper) {
        // Writes the related NotifyUserInfo row first, so the account stored in userInfo_account
        // has a matching row to point at.
        saveUserInfo((FollowNotifyMessage) model, wrapper);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement databaseStatement, Object model) {
        bindDeleteArgs(databaseStatement, (FollowNotifyMessage) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement databaseStatement, Object model, int id) {
        bindInsertArgs(databaseStatement, (FollowNotifyMessage) model, id);
    }

    @Override
    public void bindToInsertValues(ContentValues contentValues, Object model) {
        putValues(contentValues, (FollowNotifyMessage) model);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement databaseStatement, Object model) {
        bindUpdateArgs(databaseStatement, (FollowNotifyMessage) model);
    }

    @Override
    public Object newInstance() {
        // Empty model that loadFromCursor fills when rows are read back.
        return newFollowNotifyMessage();
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        // Key condition on fromAccount, shared with existsInDb.
        return primaryKeyCondition((FollowNotifyMessage) model);
    }

    public FollowNotifyMessageAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public final Class<FollowNotifyMessage> getModelClass() {
        return FollowNotifyMessage.class;
    }

    // Maps a (possibly unquoted) column name to its property.
    @Override
    public final Property getProperty(String columnName) {
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`fromAccount`":
                return fromAccount;
            case "`operation`":
                return operation;
            case "`userInfo_account`":
                return userInfoAccount;
            case "`readState`":
                return readState;
            case "`time`":
                return time;
            case "`ownId`":
                return ownId;
            default:
                // Only the six columns are accepted, so a column name from another table, such as
                // commentId, throws here.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final String getTableName() {
        // The backticks are part of the returned name, matching the SQL strings below.
        return "`FollowNotifyMessage`";
    }

    public final void saveUserInfo(FollowNotifyMessage model, DatabaseWrapper wrapper) {
        // A null userInfo saves nothing, and the foreign-key column is written as null.
        if (model.userInfo != null) {
            model.userInfo.save(wrapper);
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return properties;
    }

    public final void putValues(ContentValues contentValues, FollowNotifyMessage model) {
        contentValues.put("`fromAccount`", model.fromAccount);
        contentValues.put("`operation`", model.operation);
        if (model.userInfo != null) {
            // Only the account is kept in this table; the rest of the user info lives in the
            // NotifyUserInfo table.
            contentValues.put("`userInfo_account`", model.userInfo.account);
        } else {
            contentValues.putNull("`userInfo_account`");
        }
        // The INTEGER column stores true as 1 and false as 0.
        contentValues.put("`readState`", Integer.valueOf(model.readState ? 1 : 0));
        contentValues.put("`time`", Long.valueOf(model.time));
        contentValues.put("`ownId`", model.ownId);
    }

    /**
     * With id 0, fromAccount binds to 1 and ownId to 6, the same six placeholders as
     * getCompiledStatementQuery.
     */
    public final void bindInsertArgs(DatabaseStatement databaseStatement, FollowNotifyMessage model, int id) {
        databaseStatement.bindStringOrNull(1 + id, model.fromAccount);
        databaseStatement.bindStringOrNull(2 + id, model.operation);
        if (model.userInfo != null) {
            databaseStatement.bindStringOrNull(3 + id, model.userInfo.account);
        } else {
            // An explicit null keeps position 3 filled, so readState, time and ownId stay aligned.
            databaseStatement.bindNull(3 + id);
        }
        databaseStatement.bindLong(4 + id, model.readState ? 1L : 0L);
        databaseStatement.bindLong(5 + id, model.time);
        databaseStatement.bindStringOrNull(6 + id, model.ownId);
    }

    public final void bindUpdateArgs(DatabaseStatement databaseStatement, FollowNotifyMessage model) {
        // Two leapfrogging counters: traced through, the SET columns get positions 1 to 6 in the
        // order of getUpdateStatementQuery.
        int id = 1 + 1;
        databaseStatement.bindStringOrNull(1, model.fromAccount);
        int index = id + 1;
        databaseStatement.bindStringOrNull(id, model.operation);
        // Both branches leave index at 4, so readState always binds to 4.
        if (model.userInfo != null) {
            id = index + 1;
            databaseStatement.bindStringOrNull(index, model.userInfo.account);
            index = id;
        } else {
            databaseStatement.bindNull(index);
            index++;
        }
        id = index + 1;
        databaseStatement.bindLong(index, model.readState ? 1 : 0);
        index = id + 1;
        databaseStatement.bindLong(id, model.time);
        id = index + 1;
        // ownId takes position 6, and id is left at 7 for the WHERE key bound next, the seventh
        // placeholder of the update query.
        databaseStatement.bindStringOrNull(index, model.ownId);
        // The last argument fills the WHERE clause with the primary key.
        databaseStatement.bindStringOrNull(id, model.fromAccount);
    }

    public final void bindDeleteArgs(DatabaseStatement databaseStatement, FollowNotifyMessage model) {
        // Fills the single placeholder of getDeleteStatementQuery.
        databaseStatement.bindStringOrNull(1, model.fromAccount);
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `FollowNotifyMessage`(`fromAccount`,`operation`,`userInfo_account`,`readState`,`time`,`ownId`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Keying on fromAccount alone means that inserting a second message from an account that
        // already has a row violates the primary key instead of adding a row; the referenced table
        // name comes from FlowManager at runtime.
        return "CREATE TABLE IF NOT EXISTS `FollowNotifyMessage`(`fromAccount` TEXT, `operation` TEXT, `userInfo_account` TEXT, `readState` INTEGER, `time` INTEGER, `ownId` TEXT, PRIMARY KEY(`fromAccount`), FOREIGN KEY(`userInfo_account`) REFERENCES " + FlowManager.getTableName(NotifyUserInfo.class) + "(`account`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Seven arguments: the six SET columns, then fromAccount again for the WHERE clause, taken
        // from the model's current value.
        return "UPDATE `FollowNotifyMessage` SET `fromAccount`=?,`operation`=?,`userInfo_account`=?,`readState`=?,`time`=?,`ownId`=? WHERE `fromAccount`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `FollowNotifyMessage` WHERE `fromAccount`=?";
    }

    public final void loadFromCursor(FlowCursor cursor, FollowNotifyMessage model) {
        // Missing or null columns fall back to the cursor's defaults, null for strings and 0 for
        // longs.
        model.fromAccount = cursor.getStringOrDefault("fromAccount");
        model.operation = cursor.getStringOrDefault("operation");
        int columnIndex = cursor.getColumnIndex("userInfo_account");
        // A missing column (index -1) and a SQL null both leave the message without a linked user.
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            model.userInfo = null;
        } else {
            // One extra query per loaded row; querySingle gives null when no NotifyUserInfo has
            // that account.
            model.userInfo = (NotifyUserInfo) SQLite.select().from(NotifyUserInfo.class).where().and(NotifyUserInfoAdapter.ACCOUNT.eq(cursor.getString(columnIndex))).querySingle();
        }
        columnIndex = cursor.getColumnIndex("readState");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            model.readState = false;
        } else {
            // Reads back the 1 or 0 written by putValues and the binders.
            model.readState = cursor.getBoolean(columnIndex);
        }
        model.time = cursor.getLongOrDefault("time");
        model.ownId = cursor.getStringOrDefault("ownId");
    }

    public final boolean existsInDb(FollowNotifyMessage model, DatabaseWrapper wrapper) {
        // True when the count of rows with this fromAccount is above zero, which the key limits to
        // one.
        return SQLite.selectCountOf().from(FollowNotifyMessage.class).where(primaryKeyCondition(model)).hasData(wrapper);
    }

    public final OperatorGroup primaryKeyCondition(FollowNotifyMessage model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(fromAccount.eq(model.fromAccount));
        return clause;
    }

    public final FollowNotifyMessage newFollowNotifyMessage() {
        return new FollowNotifyMessage();
    }
}
