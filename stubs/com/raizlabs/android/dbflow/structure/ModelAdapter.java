// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The adapter of one table (in DBFlow, generated as Model_Table): its SQL, the binding of a model's
 * fields to statements and the loading of rows. Saving goes through its {@link ModelSaver}.
 */
public abstract class ModelAdapter<TModel> extends InstanceAdapter<TModel> implements InternalAdapter<TModel> {

    private ModelSaver<TModel> modelSaver;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /** The CREATE TABLE statement. */
    public abstract String getCreationQuery();

    public abstract IProperty[] getAllColumnProperties();

    /** The property of the column of the given (quoted or unquoted) name. */
    public abstract Property getProperty(String columnName);

    /** The INSERT statement of all columns, bound by {@link #bindToStatement}. */
    protected String getCompiledStatementQuery() {
        throw new IllegalStateException(getClass().getName() + " has no compiled insert statement");
    }

    /** The INSERT statement bound by {@link #bindToInsertStatement}; by default the compiled one. */
    protected String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    protected abstract String getUpdateStatementQuery();

    protected abstract String getDeleteStatementQuery();

    public DatabaseStatement getInsertStatement(DatabaseWrapper databaseWrapper) {
        return databaseWrapper.compileStatement(getInsertStatementQuery());
    }

    public DatabaseStatement getCompiledStatement(DatabaseWrapper databaseWrapper) {
        return databaseWrapper.compileStatement(getCompiledStatementQuery());
    }

    public DatabaseStatement getUpdateStatement(DatabaseWrapper databaseWrapper) {
        return databaseWrapper.compileStatement(getUpdateStatementQuery());
    }

    public DatabaseStatement getDeleteStatement(DatabaseWrapper databaseWrapper) {
        return databaseWrapper.compileStatement(getDeleteStatementQuery());
    }

    private DatabaseWrapper getWritableDatabase() {
        return FlowManager.getWritableDatabaseForTable(getModelClass());
    }

    public ModelSaver<TModel> createSingleModelSaver() {
        return new ModelSaver<>();
    }

    public synchronized ModelSaver<TModel> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    @Override
    public boolean save(TModel model) {
        return getModelSaver().save(model, getWritableDatabase());
    }

    @Override
    public boolean save(TModel model, DatabaseWrapper databaseWrapper) {
        return getModelSaver().save(model, databaseWrapper);
    }

    @Override
    public void saveAll(Collection<TModel> models) {
        saveAll(models, getWritableDatabase());
    }

    @Override
    public void saveAll(Collection<TModel> models, DatabaseWrapper databaseWrapper) {
        for (TModel model : models) {
            getModelSaver().save(model, databaseWrapper);
        }
    }

    @Override
    public long insert(TModel model) {
        return getModelSaver().insert(model, getWritableDatabase());
    }

    @Override
    public long insert(TModel model, DatabaseWrapper databaseWrapper) {
        return getModelSaver().insert(model, databaseWrapper);
    }

    @Override
    public boolean update(TModel model) {
        return getModelSaver().update(model, getWritableDatabase());
    }

    @Override
    public boolean update(TModel model, DatabaseWrapper databaseWrapper) {
        return getModelSaver().update(model, databaseWrapper);
    }

    @Override
    public boolean delete(TModel model) {
        return getModelSaver().delete(model, getWritableDatabase());
    }

    @Override
    public boolean delete(TModel model, DatabaseWrapper databaseWrapper) {
        return getModelSaver().delete(model, databaseWrapper);
    }

    /** Saves the models this one refers to, before this one is inserted or updated. */
    public void saveForeignKeys(TModel model, DatabaseWrapper wrapper) {
    }

    /** Deletes the models this one refers to, before this one is deleted. */
    public void deleteForeignKeys(TModel model, DatabaseWrapper wrapper) {
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement sqLiteStatement, TModel model) {
        bindToInsertStatement(sqLiteStatement, model, 0);
    }

    @Override
    public void bindToStatement(DatabaseStatement sqLiteStatement, TModel model) {
        bindToInsertStatement(sqLiteStatement, model, 0);
    }

    @Override
    public void bindToContentValues(ContentValues contentValues, TModel model) {
        bindToInsertValues(contentValues, model);
    }

    /**
     * Binds the values of {@link #getPrimaryConditionClause} in order, which are the placeholders
     * of the delete statement's WHERE clause.
     */
    @Override
    public void bindToDeleteStatement(DatabaseStatement deleteStatement, TModel model) {
        List<Object> values = new ArrayList<>();
        getPrimaryConditionClause(model).appendConditionToQuery(new QueryBuilder(), values);
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            if (value instanceof Number) {
                deleteStatement.bindNumber(i + 1, (Number) value);
            } else if (value instanceof byte[]) {
                deleteStatement.bindBlob(i + 1, (byte[]) value);
            } else {
                deleteStatement.bindString(i + 1, String.valueOf(value));
            }
        }
    }

    @Override
    public void updateAutoIncrement(TModel model, Number id) {
    }

    @Override
    public Number getAutoIncrementingId(TModel model) {
        throw new IllegalStateException(getClass().getName() + " has no autoincrementing column");
    }

    public String getAutoIncrementingColumnName() {
        throw new IllegalStateException(getClass().getName() + " has no autoincrementing column");
    }

    /** Whether the model already has an auto-incremented id above 0. */
    public boolean hasAutoIncrement(TModel model) {
        Number id = getAutoIncrementingId(model);
        if (id == null) {
            throw new IllegalStateException("An autoincrementing column field cannot be null.");
        }
        return id.longValue() > 0;
    }
}
