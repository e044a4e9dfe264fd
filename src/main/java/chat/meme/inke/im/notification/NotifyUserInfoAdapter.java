/*
 * Persists NotifyUserInfo objects in a SQLite table keyed by account, mapping each field to a
 * column and back through DBFlow. The SQL strings, the column properties and the bind methods all
 * use the same seven-column order (account, portraitUrl, gender, description, nickName, level,
 * performLevel), so each placeholder position matches one field. Writes go through the bind
 * methods, reads through loadFromCursor. Update, delete and existence checks find a row by account
 * alone, the table's only primary key column.
 */
package chat.meme.inke.im.notification;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * DBFlow model adapter for {@link NotifyUserInfo}; the untyped overrides delegate to the typed methods below.
 */
public final class NotifyUserInfoAdapter extends ModelAdapter {
    /**
     * Typed column handles used to build queries; the second argument is the unquoted column name
     * that getProperty matches after quoting.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> ACCOUNT = new com.raizlabs.android.dbflow.sql.language.property.Property<>(NotifyUserInfo.class, "account");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> PORTRAIT_URL = new com.raizlabs.android.dbflow.sql.language.property.Property<>(NotifyUserInfo.class, "portraitUrl");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> GENDER = new com.raizlabs.android.dbflow.sql.language.property.Property<>(NotifyUserInfo.class, "gender");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> DESCRIPTION = new com.raizlabs.android.dbflow.sql.language.property.Property<>(NotifyUserInfo.class, "description");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> NICK_NAME = new com.raizlabs.android.dbflow.sql.language.property.Property<>(NotifyUserInfo.class, "nickName");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> LEVEL = new com.raizlabs.android.dbflow.sql.language.property.Property<>(NotifyUserInfo.class, "level");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> PERFORM_LEVEL = new com.raizlabs.android.dbflow.sql.language.property.Property<>(NotifyUserInfo.class, "performLevel");
    /**
     * Same order as the INSERT column list, so code walking this array lines up with placeholder
     * positions.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ACCOUNT, PORTRAIT_URL, GENDER, DESCRIPTION, NICK_NAME, LEVEL, PERFORM_LEVEL};

    @Override
    public void loadFromCursor(FlowCursor cursor, Object obj) {
        loadFromCursor(cursor, (NotifyUserInfo) obj);
    }

    @Override
    public boolean exists(Object obj, DatabaseWrapper databaseWrapper) {
        return exists((NotifyUserInfo) obj, databaseWrapper);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object obj) {
        bindDeleteStatement(statement, (NotifyUserInfo) obj);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object obj, int i) {
        bindInsertStatement(statement, (NotifyUserInfo) obj, i);
    }

    @Override
    public void bindToInsertValues(ContentValues contentValues, Object obj) {
        bindInsertValues(contentValues, (NotifyUserInfo) obj);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object obj) {
        bindUpdateStatement(statement, (NotifyUserInfo) obj);
    }

    @Override
    public Object newInstance() {
        return newNotifyUserInfo();
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object obj) {
        return getPrimaryConditionClause((NotifyUserInfo) obj);
    }

    /**
     * The definition is handed to ModelAdapter, which ties this adapter to the database that owns
     * the table.
     */
    public NotifyUserInfoAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public final Class<NotifyUserInfo> getModelClass() {
        return NotifyUserInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`NotifyUserInfo`";
    }

    /**
     * quoteIfNeeded wraps a bare name in backticks, so "level" and "`level`" both resolve to
     * LEVEL; any other name, including a different letter case, throws IllegalArgumentException.
     */
    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String str) {
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(str)) {
            case "`account`":
                return ACCOUNT;
            case "`portraitUrl`":
                return PORTRAIT_URL;
            case "`gender`":
                return GENDER;
            case "`description`":
                return DESCRIPTION;
            case "`nickName`":
                return NICK_NAME;
            case "`level`":
                return LEVEL;
            case "`performLevel`":
                return PERFORM_LEVEL;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Seven placeholders, filled by bindInsertStatement at positions i+1 through i+7.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `NotifyUserInfo`(`account`,`portraitUrl`,`gender`,`description`,`nickName`,`level`,`performLevel`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Eight placeholders: the first seven set every column and the eighth, bound to account
        // again, selects the row to change.
        return "UPDATE `NotifyUserInfo` SET `account`=?,`portraitUrl`=?,`gender`=?,`description`=?,`nickName`=?,`level`=?,`performLevel`=? WHERE `account`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // One placeholder, bound to account by bindDeleteStatement.
        return "DELETE FROM `NotifyUserInfo` WHERE `account`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run on every open without failing; PRIMARY KEY(account) means a
        // second plain INSERT with the same account violates the constraint.
        return "CREATE TABLE IF NOT EXISTS `NotifyUserInfo`(`account` TEXT, `portraitUrl` TEXT, `gender` INTEGER, `description` TEXT, `nickName` TEXT, `level` INTEGER, `performLevel` INTEGER, PRIMARY KEY(`account`))";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    public final NotifyUserInfo newNotifyUserInfo() {
        return new NotifyUserInfo();
    }

    /**
     * Keys carry backticks to match the quoted column names; the int fields are boxed because
     * ContentValues stores objects.
     */
    public final void bindInsertValues(ContentValues contentValues, NotifyUserInfo notifyUserInfo) {
        contentValues.put("`account`", notifyUserInfo.account);
        contentValues.put("`portraitUrl`", notifyUserInfo.portraitUrl);
        contentValues.put("`gender`", Integer.valueOf(notifyUserInfo.gender));
        contentValues.put("`description`", notifyUserInfo.description);
        contentValues.put("`nickName`", notifyUserInfo.nickName);
        contentValues.put("`level`", Integer.valueOf(notifyUserInfo.level));
        contentValues.put("`performLevel`", Integer.valueOf(notifyUserInfo.performLevel));
    }

    /**
     * i shifts every position by the same offset; with i = 0 the fields fill placeholders 1 to 7
     * in column order, and null strings bind as SQL NULL.
     */
    public final void bindInsertStatement(DatabaseStatement statement, NotifyUserInfo notifyUserInfo, int i) {
        statement.bindStringOrNull(i + 1, notifyUserInfo.account);
        statement.bindStringOrNull(i + 2, notifyUserInfo.portraitUrl);
        statement.bindLong(i + 3, notifyUserInfo.gender);
        statement.bindStringOrNull(i + 4, notifyUserInfo.description);
        statement.bindStringOrNull(i + 5, notifyUserInfo.nickName);
        statement.bindLong(i + 6, notifyUserInfo.level);
        statement.bindLong(i + 7, notifyUserInfo.performLevel);
    }

    /**
     * Positions 1 to 7 follow the SET list and 8 is the WHERE key, so the update rewrites the row
     * whose account equals the object's current account.
     */
    public final void bindUpdateStatement(DatabaseStatement statement, NotifyUserInfo notifyUserInfo) {
        statement.bindStringOrNull(1, notifyUserInfo.account);
        statement.bindStringOrNull(2, notifyUserInfo.portraitUrl);
        statement.bindLong(3, notifyUserInfo.gender);
        statement.bindStringOrNull(4, notifyUserInfo.description);
        statement.bindStringOrNull(5, notifyUserInfo.nickName);
        statement.bindLong(6, notifyUserInfo.level);
        statement.bindLong(7, notifyUserInfo.performLevel);
        statement.bindStringOrNull(8, notifyUserInfo.account);
    }

    /**
     * Only the key is bound; the other fields play no part in choosing the row.
     */
    public final void bindDeleteStatement(DatabaseStatement statement, NotifyUserInfo notifyUserInfo) {
        statement.bindStringOrNull(1, notifyUserInfo.account);
    }

    /**
     * Reads by column name, so cursor column order does not matter; a missing or NULL column gives
     * null for strings and 0 for ints.
     */
    public final void loadFromCursor(FlowCursor cursor, NotifyUserInfo notifyUserInfo) {
        notifyUserInfo.account = cursor.getStringOrDefault("account");
        notifyUserInfo.portraitUrl = cursor.getStringOrDefault("portraitUrl");
        notifyUserInfo.gender = cursor.getIntOrDefault("gender");
        notifyUserInfo.description = cursor.getStringOrDefault("description");
        notifyUserInfo.nickName = cursor.getStringOrDefault("nickName");
        notifyUserInfo.level = cursor.getIntOrDefault("level");
        notifyUserInfo.performLevel = cursor.getIntOrDefault("performLevel");
    }

    /**
     * Counts rows matching the account clause; hasData is true when at least one row matches, so a
     * null account takes the same path as any other value.
     */
    public final boolean exists(NotifyUserInfo notifyUserInfo, DatabaseWrapper databaseWrapper) {
        return SQLite.selectCountOf().from(NotifyUserInfo.class).where(getPrimaryConditionClause(notifyUserInfo)).hasData(databaseWrapper);
    }

    /**
     * Builds a single equality on account, which is the whole primary key; exists uses this clause
     * to look up the row.
     */
    public final OperatorGroup getPrimaryConditionClause(NotifyUserInfo notifyUserInfo) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(ACCOUNT.eq(notifyUserInfo.account));
        return clause;
    }
}
