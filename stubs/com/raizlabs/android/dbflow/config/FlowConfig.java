// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What {@link FlowManager#init(FlowConfig)} needs: the application context, the database holders to
 * load besides the generated one, and whether to open every database at once.
 */
public final class FlowConfig {

    private final Context context;
    private final Set<Class<? extends DatabaseHolder>> databaseHolders;
    private final boolean openDatabasesOnInit;

    FlowConfig(Builder builder) {
        context = builder.context;
        databaseHolders = Collections.unmodifiableSet(builder.databaseHolders);
        openDatabasesOnInit = builder.openDatabasesOnInit;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public Set<Class<? extends DatabaseHolder>> databaseHolders() {
        return databaseHolders;
    }

    public boolean openDatabasesOnInit() {
        return openDatabasesOnInit;
    }

    public static class Builder {
        final Context context;
        final Set<Class<? extends DatabaseHolder>> databaseHolders = new LinkedHashSet<>();
        boolean openDatabasesOnInit;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addDatabaseHolder(Class<? extends DatabaseHolder> databaseHolderClass) {
            databaseHolders.add(databaseHolderClass);
            return this;
        }

        public Builder openDatabasesOnInit(boolean openDatabasesOnInit) {
            this.openDatabasesOnInit = openDatabasesOnInit;
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
