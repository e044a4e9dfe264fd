/*
 * DBFlow model adapter that maps CachePayOrder to the CachePayOrder table, with eleven columns and
 * googleOrderId as the primary key. The untyped overrides cast the model and forward it to typed
 * methods. The bind methods fill statement placeholders in the same column order as the SQL
 * strings at the end, and loadFromCursorModel reads the columns back by name. isSubs is a nullable
 * Boolean stored as an integer through the BooleanConverter taken from the database holder; a null
 * value is written as 0. checkTimes has no column.
 */
package chat.meme.inke.pay.google;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CachePayOrderAdapter extends ModelAdapter {
    /**
     * Set once in the constructor; isSubsProperty also reaches it through the registered adapter
     * instance.
     */
    private final BooleanConverter booleanConverter;

    public CachePayOrderAdapter(com.raizlabs.android.dbflow.config.DatabaseHolder databaseHolder,
            com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Looks up the converter registered for Boolean; the cast requires that converter to be a
        // BooleanConverter.
        booleanConverter = (BooleanConverter) databaseHolder.getTypeConverterForClass(Boolean.class);
    }

    // Untyped entry points of the base adapter, forwarding to the typed methods below.
    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursorModel(cursor, (CachePayOrder) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((CachePayOrder) model, wrapper);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindPrimaryKeyToDeleteStatement(statement, (CachePayOrder) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object model, int offset) {
        bindToInsertStatementAtOffset(statement, (CachePayOrder) model, offset);
    }

    @Override
    public void bindToInsertValues(ContentValues values, Object model) {
        bindToContentValues(values, (CachePayOrder) model);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        // The cast selects the typed overload below, so this call does not recurse.
        bindToUpdateStatement(statement, (CachePayOrder) model);
    }

    @Override
    public Object newInstance() {
        return createModel();
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((CachePayOrder) model);
    }

    @Override
    public final Class<CachePayOrder> getModelClass() {
        return CachePayOrder.class;
    }

    public final CachePayOrder createModel() {
        return new CachePayOrder();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded adds backticks to bare names, so "mcoin" and "`mcoin`" both resolve to
        // mcoinProperty; unknown names throw.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`googleOrderId`":
                return googleOrderIdProperty;
            case "`uid`":
                return uidProperty;
            case "`packageName`":
                return packageNameProperty;
            case "`productId`":
                return productIdProperty;
            case "`purchaseToken`":
                return purchaseTokenProperty;
            case "`amount`":
                return amountProperty;
            case "`currency`":
                return currencyProperty;
            case "`receipt`":
                return receiptProperty;
            case "`mcoin`":
                return mcoinProperty;
            case "`microPrice`":
                return microPriceProperty;
            case "`isSubs`":
                return isSubsProperty;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return CachePayOrderAdapter.allProperties;
    }

    /**
     * Binds this ContentValues to this object.
     *
     * @param values The Values to bind
     * @param model  The model to bind from
     */
    public final void bindToContentValues(ContentValues values,
            CachePayOrder model) {
        // Keys are the backtick-quoted column names, in the same order as the insert query.
        values.put("`googleOrderId`", model.googleOrderId);
        values.put("`uid`", model.uid);
        values.put("`packageName`", model.packageName);
        values.put("`productId`", model.productId);
        values.put("`purchaseToken`", model.purchaseToken);
        values.put("`amount`", model.amount);
        values.put("`currency`", model.currency);
        values.put("`receipt`", model.receipt);
        values.put("`mcoin`", model.mcoin);
        values.put("`microPrice`", model.microPrice);
        Integer refconvertedIsSubs = null;
        if (model.isSubs != null) {
            refconvertedIsSubs = booleanConverter.getDBValue(model.isSubs);
        }
        // A null isSubs is stored as 0, not SQL NULL, so it reads back as the converted value of
        // 0.
        values.put("`isSubs`", refconvertedIsSubs != null ? refconvertedIsSubs : 0);
    }

    /**
     * Binds this statement to this object starting at the given offset
     *
     * @param statement The statement to bind
     * @param model     The model to convert.
     */
    public final void bindToInsertStatementAtOffset(
            DatabaseStatement statement,
            CachePayOrder model, final int offset) {
        // Placeholders 1 to 11 follow the INSERT column order, and offset shifts them for a
        // statement with earlier placeholders. With offset 0, googleOrderId binds at 1 and isSubs
        // at 11; with offset 11, they bind at 12 and 22.
        statement.bindStringOrNull(1 + offset, model.googleOrderId);
        statement.bindStringOrNull(2 + offset, model.uid);
        statement.bindStringOrNull(3 + offset, model.packageName);
        statement.bindStringOrNull(4 + offset, model.productId);
        statement.bindStringOrNull(5 + offset, model.purchaseToken);
        // amount binds as a double to the REAL column; mcoin and microPrice bind as longs to
        // INTEGER columns.
        statement.bindDouble(6 + offset, model.amount);
        statement.bindStringOrNull(7 + offset, model.currency);
        statement.bindStringOrNull(8 + offset, model.receipt);
        statement.bindLong(9 + offset, model.mcoin);
        statement.bindLong(10 + offset, model.microPrice);
        Integer refconvertedIsSubs = null;
        if (model.isSubs != null) {
            refconvertedIsSubs = booleanConverter.getDBValue(model.isSubs);
        }
        // Same null-to-0 rule as in bindToContentValues, so both insert paths store the same
        // value.
        if (refconvertedIsSubs != null) {
            statement.bindNumber(11 + offset, refconvertedIsSubs);
        } else {
            statement.bindLong(11 + offset, 0);
        }
    }

    /**
     * Binds this statement to this object
     *
     * @param statement The statement to bind
     * @param model     The model to convert.
     */
    public final void bindToUpdateStatement(DatabaseStatement statement,
            CachePayOrder model) {
        // Positions 1 to 11 fill the SET clause in column order.
        statement.bindStringOrNull(1, model.googleOrderId);
        statement.bindStringOrNull(2, model.uid);
        statement.bindStringOrNull(3, model.packageName);
        statement.bindStringOrNull(4, model.productId);
        statement.bindStringOrNull(5, model.purchaseToken);
        statement.bindDouble(6, model.amount);
        statement.bindStringOrNull(7, model.currency);
        statement.bindStringOrNull(8, model.receipt);
        statement.bindLong(9, model.mcoin);
        statement.bindLong(10, model.microPrice);
        Integer refconvertedIsSubs = null;
        if (model.isSubs != null) {
            refconvertedIsSubs = booleanConverter.getDBValue(model.isSubs);
        }
        if (refconvertedIsSubs != null) {
            statement.bindNumber(11, refconvertedIsSubs);
        } else {
            statement.bindLong(11, 0);
        }
        // Position 12 is the WHERE key. It takes the same googleOrderId as the SET clause, so an
        // update never moves a row to a new key.
        statement.bindStringOrNull(12, model.googleOrderId);
    }

    /**
     * Binds the primary key into the delete statement of this object.
     *
     * @param statement The statement to bind
     * @param model     The model to convert.
     */
    public final void bindPrimaryKeyToDeleteStatement(
            DatabaseStatement statement,
            CachePayOrder model) {
        // The delete query has only the primary-key placeholder.
        statement.bindStringOrNull(1, model.googleOrderId);
    }

    /**
     * Loads the data from this {@link FlowCursor} to update the model.
     *
     * @param model  The model to load to.
     * @param cursor The cursor to load from.
     */
    public final void loadFromCursorModel(FlowCursor cursor,
            CachePayOrder model) {
        // Columns read by name; a missing or NULL column gives null for strings and 0 for the
        // numeric fields.
        model.googleOrderId = cursor.getStringOrDefault("googleOrderId");
        model.uid = cursor.getStringOrDefault("uid");
        model.packageName = cursor.getStringOrDefault("packageName");
        model.productId = cursor.getStringOrDefault("productId");
        model.purchaseToken = cursor.getStringOrDefault("purchaseToken");
        model.amount = cursor.getDoubleOrDefault("amount");
        model.currency = cursor.getStringOrDefault("currency");
        model.receipt = cursor.getStringOrDefault("receipt");
        model.mcoin = cursor.getLongOrDefault("mcoin");
        model.microPrice = cursor.getLongOrDefault("microPrice");
        // Read by index so that a missing column and a NULL value are handled alike. Both yield
        // the converted value of 0, which is false with DBFlow's BooleanConverter, so a null
        // isSubs does not survive a save and load.
        int index_isSubs = cursor.getColumnIndex("isSubs");
        if (index_isSubs != -1 && !cursor.isNull(index_isSubs)) {
            model.isSubs = booleanConverter.getModelValue(cursor.getInt(index_isSubs));
        } else {
            model.isSubs = booleanConverter.getModelValue(0);
        }
    }

    /**
     * Properties for the DB columns associated with this class
     */
    public static final Property<String> googleOrderIdProperty = new Property<>(CachePayOrder.class, "googleOrderId");

    public static final Property<String> uidProperty = new Property<>(CachePayOrder.class, "uid");

    public static final Property<String> packageNameProperty = new Property<>(CachePayOrder.class, "packageName");

    public static final Property<String> productIdProperty = new Property<>(CachePayOrder.class, "productId");

    public static final Property<String> purchaseTokenProperty = new Property<>(CachePayOrder.class, "purchaseToken");

    public static final Property<Double> amountProperty = new Property<>(CachePayOrder.class, "amount");

    public static final Property<String> currencyProperty = new Property<>(CachePayOrder.class, "currency");

    public static final Property<String> receiptProperty = new Property<>(CachePayOrder.class, "receipt");

    public static final Property<Long> mcoinProperty = new Property<>(CachePayOrder.class, "mcoin");

    public static final Property<Long> microPriceProperty = new Property<>(CachePayOrder.class, "microPrice");

    /**
     * The static property cannot read the instance field directly, so it fetches the converter
     * from the adapter that FlowManager has registered for the model class.
     */
    public static final TypeConvertedProperty<Integer, Boolean> isSubsProperty = new TypeConvertedProperty<>(CachePayOrder.class, "isSubs", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(
                        Class<?> modelClass) {
                    CachePayOrderAdapter adapter = (CachePayOrderAdapter) FlowManager.getInstanceAdapter(modelClass);
                    return adapter.booleanConverter;
                }
            });

    /**
     * Same order as the columns in the insert, update and creation queries.
     */
    public static final IProperty[] allProperties = {googleOrderIdProperty,uidProperty,packageNameProperty,productIdProperty,purchaseTokenProperty,amountProperty,currencyProperty,receiptProperty,mcoinProperty,microPriceProperty,isSubsProperty};

    public final boolean exists(CachePayOrder model,
            DatabaseWrapper wrapper) {
        // Counts rows that match the primary key; hasData is true when that count is above zero.
        return SQLite.selectCountOf().from(CachePayOrder.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(
            CachePayOrder model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Only googleOrderId identifies a row, so two models with the same order id refer to the
        // same row.
        clause.and(googleOrderIdProperty.eq(model.googleOrderId));
        return clause;
    }

    @Override
    public final String getTableName() {
        return "`CachePayOrder`";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // The placeholder order must stay in step with bindToInsertStatementAtOffset and
        // bindToContentValues.
        return "INSERT INTO `CachePayOrder`(`googleOrderId`,`uid`,`packageName`,`productId`,`purchaseToken`,`amount`,`currency`,`receipt`,`mcoin`,`microPrice`,`isSubs`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Twelve placeholders: eleven SET values, then the WHERE key bound at position 12.
        return "UPDATE `CachePayOrder` SET `googleOrderId`=?,`uid`=?,`packageName`=?,`productId`=?,`purchaseToken`=?,`amount`=?,`currency`=?,`receipt`=?,`mcoin`=?,`microPrice`=?,`isSubs`=? WHERE `googleOrderId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `CachePayOrder` WHERE `googleOrderId`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes repeated creation a no-op; the only constraint is the googleOrderId
        // primary key.
        return "CREATE TABLE IF NOT EXISTS `CachePayOrder`(`googleOrderId` TEXT, `uid` TEXT, `packageName` TEXT, `productId` TEXT, `purchaseToken` TEXT, `amount` REAL, `currency` TEXT, `receipt` TEXT, `mcoin` INTEGER, `microPrice` INTEGER, `isSubs` INTEGER, PRIMARY KEY(`googleOrderId`))";
    }
}
