// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

/** Saves a model on the background transaction queue of its table's database. */
public class AsyncModel<TModel> {

    private final TModel model;

    public AsyncModel(TModel model) {
        this.model = model;
    }

    /** Queues the save and returns at once (false: nothing is saved yet). */
    @SuppressWarnings("unchecked")
    public boolean save() {
        final ModelAdapter<TModel> adapter = (ModelAdapter<TModel>) FlowManager.getModelAdapter(model.getClass());
        adapter.getDatabaseDefinition()
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper databaseWrapper) {
                        adapter.save(model, databaseWrapper);
                    }
                })
                .build()
                .execute();
        return false;
    }
}
