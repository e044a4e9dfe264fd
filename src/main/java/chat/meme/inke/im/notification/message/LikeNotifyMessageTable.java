/*
 * Maps LikeNotifyMessage objects to and from rows of the `LikeNotifyMessage` SQLite table through
 * DBFlow's ModelAdapter contract. A row is identified by the pair (fromAccount, likeId): the
 * update, delete, exists and primary-clause code all match on those two columns. The linked
 * NotifyUserInfo is stored only as its account string in `userInfo_account`. saveForeignKeys saves
 * that user first, and loadFromCursor rebuilds it with a separate query. The insert and update
 * statement texts list ten columns in a fixed order, and the bind methods fill positions in that
 * same order.
 */
package chat.meme.inke.im.notification.message;

import android.content.ContentValues;

import chat.meme.inke.im.notification.NotifyUserInfo;
import chat.meme.inke.im.notification.NotifyUserInfoAdapter;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class LikeNotifyMessageTable extends com.raizlabs.android.dbflow.structure.ModelAdapter<LikeNotifyMessage> {

    /**
     * First half of the composite primary key; likeIdProperty is the second half, and both appear
     * together in every WHERE clause this adapter builds.
     */
    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> fromAccountProperty =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LikeNotifyMessage.class, "fromAccount");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> operationProperty =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LikeNotifyMessage.class, "operation");

    /**
     * Holds only the account of the attached NotifyUserInfo, not the whole object; the creation
     * query declares it as a foreign key to that table's `account` column.
     */
    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> userInfoAccountProperty =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LikeNotifyMessage.class, "userInfo_account");

    /**
     * Declared Boolean here but stored as an INTEGER column, written as 1 or 0 by the bind
     * methods.
     */
    public final static com.raizlabs.android.dbflow.sql.language.property.Property<Boolean> readStateProperty =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LikeNotifyMessage.class, "readState");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<Long> timeProperty =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LikeNotifyMessage.class, "time");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> ownIdProperty =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LikeNotifyMessage.class, "ownId");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> coverUrlProperty =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LikeNotifyMessage.class, "coverUrl");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<Long> likeIdProperty =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LikeNotifyMessage.class, "likeId");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<Long> momentIdProperty =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LikeNotifyMessage.class, "momentId");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<Long> ctimeProperty =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(LikeNotifyMessage.class, "ctime");

    /**
     * Lists the columns in the same order as the creation, insert and update queries, so a new
     * column must be added in the same place in all of them.
     */
    public final static IProperty[] properties = { fromAccountProperty, operationProperty, userInfoAccountProperty, readStateProperty, timeProperty, ownIdProperty, coverUrlProperty, likeIdProperty, momentIdProperty, ctimeProperty};

    public LikeNotifyMessageTable(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<LikeNotifyMessage> getModelClass() {
        return LikeNotifyMessage.class;
    }

    @Override
    public final String getTableName() {
        return "`LikeNotifyMessage`";
    }

    @Override
    public final LikeNotifyMessage newInstance() {
        return new LikeNotifyMessage();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String quoted) {
        // The name is backtick-quoted before matching, so plain "likeId" and quoted "`likeId`"
        // both resolve to likeIdProperty; any other name throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(quoted)) {
            case "`fromAccount`":
                return fromAccountProperty;
            case "`operation`":
                return operationProperty;
            case "`userInfo_account`":
                return userInfoAccountProperty;
            case "`readState`":
                return readStateProperty;
            case "`time`":
                return timeProperty;
            case "`ownId`":
                return ownIdProperty;
            case "`coverUrl`":
                return coverUrlProperty;
            case "`likeId`":
                return likeIdProperty;
            case "`momentId`":
                return momentIdProperty;
            case "`ctime`":
                return ctimeProperty;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return properties;
    }

    @Override
    public final String getCreationQuery() {
        // The key (fromAccount, likeId) lets the same sender appear on many rows as long as each
        // has a different likeId. The referenced table name is looked up at run time rather than
        // written out, so it follows NotifyUserInfo's own table mapping.
        return "CREATE TABLE IF NOT EXISTS `LikeNotifyMessage`(`fromAccount` TEXT, `operation` TEXT, `userInfo_account` TEXT, `readState` INTEGER, `time` INTEGER, `ownId` TEXT, `coverUrl` TEXT, `likeId` INTEGER, `momentId` INTEGER, `ctime` INTEGER, PRIMARY KEY(`fromAccount`, `likeId`), FOREIGN KEY(`userInfo_account`) REFERENCES " + com.raizlabs.android.dbflow.config.FlowManager.getTableName(NotifyUserInfo.class) + "(`account`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void saveForeignKeys(LikeNotifyMessage model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Saves the referenced user before the message row is written, so the account stored in
        // `userInfo_account` has a matching NotifyUserInfo row; when userInfo is null nothing is
        // saved and the column is bound as NULL.
        if (model.userInfo != null) { model.userInfo.save(wrapper); }
    }

    @Override
    public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement stmt, LikeNotifyMessage model, int start) {
        // Positions are offset by start so the caller can place these ten values after others in
        // one statement; with start 0 they fill placeholders 1 to 10 of getInsertStatementQuery in
        // column order.
        stmt.bindStringOrNull(1 + start, model.fromAccount);
        stmt.bindStringOrNull(2 + start, model.operation);
        if (model.userInfo != null) {
            stmt.bindStringOrNull(3 + start, model.userInfo.account);
        } else {
            stmt.bindNull(3 + start);
        }
        // Writes true as 1 and false as 0; loadFromCursor reads this back with getBoolean.
        stmt.bindLong(4 + start, model.readState ? 1L : 0L);
        stmt.bindLong(5 + start, model.time);
        stmt.bindStringOrNull(6 + start, model.ownId);
        stmt.bindStringOrNull(7 + start, model.coverUrl);
        stmt.bindLong(8 + start, model.likeId);
        stmt.bindLong(9 + start, model.momentId);
        stmt.bindLong(10 + start, model.ctime);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, LikeNotifyMessage model) {
        // Keys carry backticks to match the quoted column names used in the SQL strings; this is
        // the ContentValues route to the same ten columns that bindToInsertStatement fills.
        values.put("`fromAccount`", model.fromAccount);
        values.put("`operation`", model.operation);
        if (model.userInfo != null) {
            values.put("`userInfo_account`", model.userInfo.account);
        } else {
            values.putNull("`userInfo_account`");
        }
        values.put("`readState`", Integer.valueOf(model.readState ? 1 : 0));
        values.put("`time`", Long.valueOf(model.time));
        values.put("`ownId`", model.ownId);
        values.put("`coverUrl`", model.coverUrl);
        values.put("`likeId`", Long.valueOf(model.likeId));
        values.put("`momentId`", Long.valueOf(model.momentId));
        values.put("`ctime`", Long.valueOf(model.ctime));
    }

    @Override
    public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement stmt, LikeNotifyMessage model) {
        // Placeholders 1 to 10 match the SET list of getUpdateStatementQuery. Positions 11 and 12
        // below fill its WHERE clause, so a row whose key fields changed in memory is looked up by
        // the new key values.
        stmt.bindStringOrNull(1, model.fromAccount);
        stmt.bindStringOrNull(2, model.operation);
        if (model.userInfo != null) {
            stmt.bindStringOrNull(3, model.userInfo.account);
        } else {
            stmt.bindNull(3);
        }
        stmt.bindLong(4, model.readState ? 1L : 0L);
        stmt.bindLong(5, model.time);
        stmt.bindStringOrNull(6, model.ownId);
        stmt.bindStringOrNull(7, model.coverUrl);
        stmt.bindLong(8, model.likeId);
        stmt.bindLong(9, model.momentId);
        stmt.bindLong(10, model.ctime);

        // primary key values for the WHERE clause
        stmt.bindStringOrNull(11, model.fromAccount);
        stmt.bindLong(12, model.likeId);
    }

    @Override
    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement stmt, LikeNotifyMessage model) {

        // Binds the two WHERE placeholders of getDeleteStatementQuery, in the same order as the
        // key columns.
        stmt.bindStringOrNull(1, model.fromAccount);
        stmt.bindLong(2, model.likeId);

    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, LikeNotifyMessage model) {
        model.fromAccount = cursor.getStringOrDefault("fromAccount");
        model.operation = cursor.getStringOrDefault("operation");
        // Reading the column by index lets a missing column (index -1) and a SQL NULL both leave
        // userInfo null instead of failing.
        int index_userInfo = cursor.getColumnIndex("userInfo_account");
        if (index_userInfo != -1 && !cursor.isNull(index_userInfo)) {
            // Runs one extra query per loaded row to fetch the NotifyUserInfo whose account equals
            // the stored string, so loading many messages costs that many lookups.
            model.userInfo = SQLite.select().from(NotifyUserInfo.class).where()
                    .and(NotifyUserInfoAdapter.ACCOUNT.eq(cursor.getString(index_userInfo))).querySingle();
        } else {
            model.userInfo = null;
        }

        int index_readState = cursor.getColumnIndex("readState");
        // A missing or NULL readState column is read as false (unread) rather than raising an
        // error.
        if (index_readState != -1 && !cursor.isNull(index_readState)) {
            model.readState = cursor.getBoolean(index_readState);
        } else {
            model.readState = false;
        }
        model.time = cursor.getLongOrDefault("time");
        model.ownId = cursor.getStringOrDefault("ownId");
        model.coverUrl = cursor.getStringOrDefault("coverUrl");
        model.likeId = cursor.getLongOrDefault("likeId");
        model.momentId = cursor.getLongOrDefault("momentId");
        model.ctime = cursor.getLongOrDefault("ctime");
    }

    @Override
    public final boolean exists(LikeNotifyMessage model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Counts rows that match this model's fromAccount and likeId; any count above zero means
        // the row is already stored.
        return SQLite.selectCountOf().from(LikeNotifyMessage.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(LikeNotifyMessage model) {
        // Both key conditions are joined with AND; matching on fromAccount alone would hit every
        // like from that sender.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(LikeNotifyMessageTable.fromAccountProperty.eq(model.fromAccount));
        clause.and(LikeNotifyMessageTable.likeIdProperty.eq(model.likeId));
        return clause;
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `LikeNotifyMessage`(`fromAccount`,`operation`,`userInfo_account`,`readState`,`time`,`ownId`,`coverUrl`,`likeId`,`momentId`,`ctime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The WHERE part repeats the key columns; bindToUpdateStatement fills them at positions 11
        // and 12.
        return "UPDATE `LikeNotifyMessage` SET `fromAccount`=?,`operation`=?,`userInfo_account`=?,`readState`=?,`time`=?,`ownId`=?,`coverUrl`=?,`likeId`=?,`momentId`=?,`ctime`=? WHERE `fromAccount`=? AND `likeId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `LikeNotifyMessage` WHERE `fromAccount`=? AND `likeId`=?";
    }
}
