// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/** Reads models of one table: fills a model from a cursor row and finds whether a row exists. */
public abstract class RetrievalAdapter<TModel> {

    private final DatabaseDefinition databaseDefinition;

    public RetrievalAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract Class<TModel> getModelClass();

    /** Sets the model's fields from the cursor's current row. */
    public abstract void loadFromCursor(FlowCursor cursor, TModel model);

    public boolean exists(TModel model) {
        return exists(model, FlowManager.getWritableDatabaseForTable(getModelClass()));
    }

    /** Whether a row with the model's primary key is in the table. */
    public abstract boolean exists(TModel model, DatabaseWrapper databaseWrapper);

    /** The condition that selects the model's row by its primary key. */
    public abstract OperatorGroup getPrimaryConditionClause(TModel model);
}
