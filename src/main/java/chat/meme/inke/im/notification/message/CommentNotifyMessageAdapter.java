/*
 * Persists comment notification messages in a SQLite table through DBFlow's ModelAdapter contract.
 * The Object-typed overrides cast to CommentNotifyMessage and hand off to typed helpers. Those
 * helpers bind the fields to insert, update and delete statements, fill ContentValues, or read a
 * row back from a cursor. The bindings, the SQL strings and the properties array all share one
 * fixed column order, and a row is identified by the pair fromAccount plus commentId. The linked
 * NotifyUserInfo is saved first through saveForeignKeys, stored only as its account in the
 * userInfo_account foreign-key column, and queried again by that account when a row is loaded.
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

public final class CommentNotifyMessageAdapter extends ModelAdapter {
    /**
     * Typed column handles used to build queries; each name matches a column in the creation
     * query, and userInfoAccount stands for the foreign-key column userInfo_account rather than
     * for a plain field of the model.
     */
    public static final Property<String> fromAccount = new Property<>(CommentNotifyMessage.class, "fromAccount");
    public static final Property<String> operation = new Property<>(CommentNotifyMessage.class, "operation");
    public static final Property<String> userInfoAccount = new Property<>(CommentNotifyMessage.class, "userInfo_account");
    public static final Property<Boolean> readState = new Property<>(CommentNotifyMessage.class, "readState");
    public static final Property<Long> time = new Property<>(CommentNotifyMessage.class, "time");
    public static final Property<String> ownId = new Property<>(CommentNotifyMessage.class, "ownId");
    public static final Property<Long> replyTo = new Property<>(CommentNotifyMessage.class, "replyTo");
    public static final Property<String> replyToName = new Property<>(CommentNotifyMessage.class, "replyToName");
    public static final Property<String> coverUrl = new Property<>(CommentNotifyMessage.class, "coverUrl");
    public static final Property<Long> authorUid = new Property<>(CommentNotifyMessage.class, "authorUid");
    public static final Property<String> content = new Property<>(CommentNotifyMessage.class, "content");
    public static final Property<Long> commentId = new Property<>(CommentNotifyMessage.class, "commentId");
    public static final Property<Long> momentId = new Property<>(CommentNotifyMessage.class, "momentId");
    public static final Property<Long> ctime = new Property<>(CommentNotifyMessage.class, "ctime");
    /**
     * The order here matches the INSERT column list and the positions used in bindInsertArgs;
     * getAllColumnProperties hands out this same shared array.
     */
    public static final IProperty[] properties = {fromAccount, operation, userInfoAccount, readState, time, ownId, replyTo, replyToName, coverUrl, authorUid, content, commentId, momentId, ctime};

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        // Each Object-typed override casts without a check, so a model of another type fails with
        // ClassCastException.
        loadFromCursor(cursor, (CommentNotifyMessage) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return existsInDb((CommentNotifyMessage) model, wrapper);
    }

    @Override
    public void saveForeignKeys(Object model, DatabaseWrapper wrapper) {
        // Stores the related NotifyUserInfo row before this row is written, so the account put
        // into userInfo_account has a row to point at in that table.
        saveUserInfo((CommentNotifyMessage) model, wrapper);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement databaseStatement, Object model) {
        bindDeleteArgs(databaseStatement, (CommentNotifyMessage) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement databaseStatement, Object model, int id) {
        bindInsertArgs(databaseStatement, (CommentNotifyMessage) model, id);
    }

    @Override
    public void bindToInsertValues(ContentValues contentValues, Object model) {
        putValues(contentValues, (CommentNotifyMessage) model);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement databaseStatement, Object model) {
        bindUpdateArgs(databaseStatement, (CommentNotifyMessage) model);
    }

    @Override
    public Object newInstance() {
        // Empty model that loadFromCursor fills when rows are read back.
        return newCommentNotifyMessage();
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        // Same two-column key condition that existsInDb counts against.
        return primaryKeyCondition((CommentNotifyMessage) model);
    }

    public CommentNotifyMessageAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public final Class<CommentNotifyMessage> getModelClass() {
        return CommentNotifyMessage.class;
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
            case "`replyTo`":
                return replyTo;
            case "`replyToName`":
                return replyToName;
            case "`coverUrl`":
                return coverUrl;
            case "`authorUid`":
                return authorUid;
            case "`content`":
                return content;
            case "`commentId`":
                return commentId;
            case "`momentId`":
                return momentId;
            case "`ctime`":
                return ctime;
            default:
                // Any name outside these fourteen columns, such as a column of the NotifyUserInfo
                // table, ends up here.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final String getTableName() {
        // The backticks are part of the returned name, matching the quoted table name in the SQL
        // strings below.
        return "`CommentNotifyMessage`";
    }

    public final void saveUserInfo(CommentNotifyMessage model, DatabaseWrapper wrapper) {
        // A null userInfo saves nothing, and the foreign-key column is then written as null.
        if (model.userInfo != null) {
            model.userInfo.save(wrapper);
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return properties;
    }

    public final void putValues(ContentValues contentValues, CommentNotifyMessage model) {
        contentValues.put("`fromAccount`", model.fromAccount);
        contentValues.put("`operation`", model.operation);
        // Only the account of the user info goes into this table; the rest of NotifyUserInfo lives
        // in its own table.
        if (model.userInfo != null) {
            contentValues.put("`userInfo_account`", model.userInfo.account);
        } else {
            contentValues.putNull("`userInfo_account`");
        }
        // The readState column is INTEGER, so true is stored as 1 and false as 0; loadFromCursor
        // turns the number back into a boolean.
        contentValues.put("`readState`", Integer.valueOf(model.readState ? 1 : 0));
        contentValues.put("`time`", Long.valueOf(model.time));
        contentValues.put("`ownId`", model.ownId);
        contentValues.put("`replyTo`", Long.valueOf(model.replyTo));
        contentValues.put("`replyToName`", model.replyToName);
        contentValues.put("`coverUrl`", model.coverUrl);
        contentValues.put("`authorUid`", Long.valueOf(model.authorUid));
        contentValues.put("`content`", model.content);
        contentValues.put("`commentId`", Long.valueOf(model.commentId));
        contentValues.put("`momentId`", Long.valueOf(model.momentId));
        contentValues.put("`ctime`", Long.valueOf(model.ctime));
    }

    /**
     * id offsets every position; with id 0, fromAccount binds to 1 and ctime to 14, the same slots
     * as the fourteen placeholders of getCompiledStatementQuery.
     */
    public final void bindInsertArgs(DatabaseStatement databaseStatement, CommentNotifyMessage model, int id) {
        databaseStatement.bindStringOrNull(1 + id, model.fromAccount);
        databaseStatement.bindStringOrNull(2 + id, model.operation);
        if (model.userInfo != null) {
            databaseStatement.bindStringOrNull(3 + id, model.userInfo.account);
        } else {
            // Binding an explicit null keeps position 3 filled, so the later arguments stay
            // aligned.
            databaseStatement.bindNull(3 + id);
        }
        databaseStatement.bindLong(4 + id, model.readState ? 1L : 0L);
        databaseStatement.bindLong(5 + id, model.time);
        databaseStatement.bindStringOrNull(6 + id, model.ownId);
        databaseStatement.bindLong(7 + id, model.replyTo);
        databaseStatement.bindStringOrNull(8 + id, model.replyToName);
        databaseStatement.bindStringOrNull(9 + id, model.coverUrl);
        databaseStatement.bindLong(10 + id, model.authorUid);
        databaseStatement.bindStringOrNull(11 + id, model.content);
        databaseStatement.bindLong(12 + id, model.commentId);
        databaseStatement.bindLong(13 + id, model.momentId);
        databaseStatement.bindLong(14 + id, model.ctime);
    }

    public final void bindUpdateArgs(DatabaseStatement databaseStatement, CommentNotifyMessage model) {
        // id and index leapfrog as two counters, each bind using one and advancing the other;
        // traced through, fromAccount lands at 1, operation at 2 and so on up to ctime at 14, in
        // the order of getUpdateStatementQuery.
        int id = 1 + 1;
        databaseStatement.bindStringOrNull(1, model.fromAccount);
        int index = id + 1;
        databaseStatement.bindStringOrNull(id, model.operation);
        // Both branches leave index at 4, so readState binds to position 4 whether or not userInfo
        // is null.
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
        databaseStatement.bindStringOrNull(index, model.ownId);
        index = id + 1;
        databaseStatement.bindLong(id, model.replyTo);
        id = index + 1;
        databaseStatement.bindStringOrNull(index, model.replyToName);
        index = id + 1;
        databaseStatement.bindStringOrNull(id, model.coverUrl);
        id = index + 1;
        databaseStatement.bindLong(index, model.authorUid);
        index = id + 1;
        databaseStatement.bindStringOrNull(id, model.content);
        id = index + 1;
        databaseStatement.bindLong(index, model.commentId);
        index = id + 1;
        databaseStatement.bindLong(id, model.momentId);
        id = index + 1;
        databaseStatement.bindLong(index, model.ctime);
        // The last two arguments fill the WHERE clause with the primary key.
        index = id + 1;
        // Positions 15 and 16 take the model's current key values, so if fromAccount or commentId
        // were changed on the model, the WHERE clause matches the row with the new key, not the
        // old one.
        databaseStatement.bindStringOrNull(id, model.fromAccount);
        databaseStatement.bindLong(index, model.commentId);
    }

    public final void bindDeleteArgs(DatabaseStatement databaseStatement, CommentNotifyMessage model) {
        // Positions 1 and 2 match the two placeholders of getDeleteStatementQuery, in the same key
        // order.
        databaseStatement.bindStringOrNull(1, model.fromAccount);
        databaseStatement.bindLong(2, model.commentId);
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `CommentNotifyMessage`(`fromAccount`,`operation`,`userInfo_account`,`readState`,`time`,`ownId`,`replyTo`,`replyToName`,`coverUrl`,`authorUid`,`content`,`commentId`,`momentId`,`ctime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // The composite key lets one fromAccount own many rows as long as their commentId values
        // differ. The referenced table name is resolved at runtime through FlowManager, and NO
        // ACTION means changing or deleting a user info row makes no cascading change to these
        // rows.
        return "CREATE TABLE IF NOT EXISTS `CommentNotifyMessage`(`fromAccount` TEXT, `operation` TEXT, `userInfo_account` TEXT, `readState` INTEGER, `time` INTEGER, `ownId` TEXT, `replyTo` INTEGER, `replyToName` TEXT, `coverUrl` TEXT, `authorUid` INTEGER, `content` TEXT, `commentId` INTEGER, `momentId` INTEGER, `ctime` INTEGER, PRIMARY KEY(`fromAccount`, `commentId`), FOREIGN KEY(`userInfo_account`) REFERENCES " + FlowManager.getTableName(NotifyUserInfo.class) + "(`account`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The update needs sixteen arguments: the fourteen SET columns, then the two key columns
        // of the WHERE clause.
        return "UPDATE `CommentNotifyMessage` SET `fromAccount`=?,`operation`=?,`userInfo_account`=?,`readState`=?,`time`=?,`ownId`=?,`replyTo`=?,`replyToName`=?,`coverUrl`=?,`authorUid`=?,`content`=?,`commentId`=?,`momentId`=?,`ctime`=? WHERE `fromAccount`=? AND `commentId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `CommentNotifyMessage` WHERE `fromAccount`=? AND `commentId`=?";
    }

    public final void loadFromCursor(FlowCursor cursor, CommentNotifyMessage model) {
        // Columns that are missing from the cursor or hold null fall back to the cursor's default,
        // null for strings and 0 for longs.
        model.fromAccount = cursor.getStringOrDefault("fromAccount");
        model.operation = cursor.getStringOrDefault("operation");
        int columnIndex = cursor.getColumnIndex("userInfo_account");
        // A missing column (index -1) and a SQL null both leave the message without a linked user.
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            model.userInfo = null;
        } else {
            // This runs one extra query for each loaded row; querySingle gives null when no
            // NotifyUserInfo has that account, so a dangling foreign key also leaves userInfo
            // null.
            model.userInfo = (NotifyUserInfo) SQLite.select().from(NotifyUserInfo.class).where().and(NotifyUserInfoAdapter.ACCOUNT.eq(cursor.getString(columnIndex))).querySingle();
        }
        columnIndex = cursor.getColumnIndex("readState");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            model.readState = false;
        } else {
            // Reads back the 1 or 0 written by putValues and the binders; a missing or null value
            // falls back to false above.
            model.readState = cursor.getBoolean(columnIndex);
        }
        model.time = cursor.getLongOrDefault("time");
        model.ownId = cursor.getStringOrDefault("ownId");
        model.replyTo = cursor.getLongOrDefault("replyTo");
        model.replyToName = cursor.getStringOrDefault("replyToName");
        model.coverUrl = cursor.getStringOrDefault("coverUrl");
        model.authorUid = cursor.getLongOrDefault("authorUid");
        model.content = cursor.getStringOrDefault("content");
        model.commentId = cursor.getLongOrDefault("commentId");
        model.momentId = cursor.getLongOrDefault("momentId");
        model.ctime = cursor.getLongOrDefault("ctime");
    }

    public final boolean existsInDb(CommentNotifyMessage model, DatabaseWrapper wrapper) {
        // Counts the rows that match both key columns and is true when the count is above zero,
        // which the composite key limits to one row.
        return SQLite.selectCountOf().from(CommentNotifyMessage.class).where(primaryKeyCondition(model)).hasData(wrapper);
    }

    public final OperatorGroup primaryKeyCondition(CommentNotifyMessage model) {
        // Both key columns are joined with AND; matching on fromAccount alone would cover every
        // comment row from that account.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(fromAccount.eq(model.fromAccount));
        clause.and(commentId.eq(Long.valueOf(model.commentId)));
        return clause;
    }

    public final CommentNotifyMessage newCommentNotifyMessage() {
        return new CommentNotifyMessage();
    }
}
