// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * A ModelSaver for tables with an auto-incremented id: a model whose id is still 0 is inserted
 * without it, so that SQLite assigns one; a model with an id is inserted with it.
 */
public class AutoIncrementModelSaver<TModel> extends ModelSaver<TModel> {

    @Override
    public long insert(TModel model, DatabaseWrapper wrapper) {
        ModelAdapter<TModel> adapter = getModelAdapter();
        boolean hasAutoIncrement = adapter.hasAutoIncrement(model);
        adapter.saveForeignKeys(model, wrapper);
        DatabaseStatement statement = hasAutoIncrement
                ? adapter.getCompiledStatement(wrapper) : adapter.getInsertStatement(wrapper);
        try {
            if (hasAutoIncrement) {
                adapter.bindToStatement(statement, model);
            } else {
                adapter.bindToInsertStatement(statement, model);
            }
            return executeInsert(statement, model);
        } finally {
            statement.close();
        }
    }
}
