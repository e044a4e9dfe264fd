// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.InternalAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Saves a list of models of one table in one go. */
public class FastStoreModelTransaction<TModel> implements ITransaction {

    private final List<TModel> models;
    private final InternalAdapter<TModel> internalAdapter;

    FastStoreModelTransaction(Builder<TModel> builder) {
        models = builder.models;
        internalAdapter = builder.internalAdapter;
    }

    public static <TModel> Builder<TModel> saveBuilder(InternalAdapter<TModel> internalAdapter) {
        return new Builder<>(internalAdapter);
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        if (models != null) {
            internalAdapter.saveAll(models, databaseWrapper);
        }
    }

    public static final class Builder<TModel> {
        private final InternalAdapter<TModel> internalAdapter;
        private final List<TModel> models = new ArrayList<>();

        Builder(InternalAdapter<TModel> internalAdapter) {
            this.internalAdapter = internalAdapter;
        }

        public Builder<TModel> addAll(Collection<? extends TModel> models) {
            if (models != null) {
                this.models.addAll(models);
            }
            return this;
        }

        public FastStoreModelTransaction<TModel> build() {
            return new FastStoreModelTransaction<>(this);
        }
    }
}
