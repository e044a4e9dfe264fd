// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Saves a model through its adapter: an update when its row exists, else an insert. It holds no lock
 * of its own: a transaction on the transaction thread keeps the database's connection while it saves,
 * and a save on another thread that held a lock here while it waited for that connection would leave
 * both waiting for good.
 */
public class ModelSaver<TModel> {

    public static final int INSERT_FAILED = -1;

    private ModelAdapter<TModel> modelAdapter;

    public void setModelAdapter(ModelAdapter<TModel> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<TModel> getModelAdapter() {
        return modelAdapter;
    }

    public boolean save(TModel model, DatabaseWrapper wrapper) {
        boolean exists = modelAdapter.exists(model, wrapper);
        if (exists) {
            exists = update(model, wrapper);
        }
        if (!exists) {
            exists = insert(model, wrapper) > INSERT_FAILED;
        }
        return exists;
    }

    public boolean update(TModel model, DatabaseWrapper wrapper) {
        modelAdapter.saveForeignKeys(model, wrapper);
        DatabaseStatement statement = modelAdapter.getUpdateStatement(wrapper);
        try {
            modelAdapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    public long insert(TModel model, DatabaseWrapper wrapper) {
        modelAdapter.saveForeignKeys(model, wrapper);
        DatabaseStatement statement = modelAdapter.getInsertStatement(wrapper);
        try {
            modelAdapter.bindToInsertStatement(statement, model);
            return executeInsert(statement, model);
        } finally {
            statement.close();
        }
    }

    /** Runs the bound insert and hands the new row id to the model's auto-increment field. */
    protected long executeInsert(DatabaseStatement statement, TModel model) {
        long id = statement.executeInsert();
        if (id > INSERT_FAILED) {
            modelAdapter.updateAutoIncrement(model, id);
        }
        return id;
    }

    public boolean delete(TModel model, DatabaseWrapper wrapper) {
        modelAdapter.deleteForeignKeys(model, wrapper);
        DatabaseStatement statement = modelAdapter.getDeleteStatement(wrapper);
        try {
            modelAdapter.bindToDeleteStatement(statement, model);
            boolean success = statement.executeUpdateDelete() != 0;
            if (success) {
                modelAdapter.updateAutoIncrement(model, 0);
            }
            return success;
        } finally {
            statement.close();
        }
    }
}
