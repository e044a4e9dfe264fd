// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.BaseModelQueriable;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

/** Runs a statement on the background transaction queue of its table's database. */
public class AsyncQuery<TModel> {

    private final BaseModelQueriable<TModel> modelQueriable;

    public AsyncQuery(BaseModelQueriable<TModel> modelQueriable) {
        this.modelQueriable = modelQueriable;
    }

    public void execute() {
        FlowManager.getDatabaseForTable(modelQueriable.getTable())
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper databaseWrapper) {
                        modelQueriable.execute(databaseWrapper);
                    }
                })
                .build()
                .execute();
    }
}
