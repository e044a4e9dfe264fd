// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One SQLite database: its name and version, its tables (one ModelAdapter each) and its
 * migrations by version. A subclass (generated per database class in DBFlow) registers its
 * adapters and migrations in its constructor:
 * <pre>
 * public GiftDatabaseDefinition(DatabaseHolder holder) {
 *     addModelAdapter(new GiftBagDbTableAdapter(this), holder);
 *     addMigration(10, new GiftDatabase.GiftBagMigration(GiftBagDbTable.class));
 * }
 * </pre>
 */
public abstract class DatabaseDefinition {

    private final Map<Class<?>, ModelAdapter> modelAdapters = new LinkedHashMap<>();
    private final Map<Integer, List<Migration>> migrations = new HashMap<>();
    private FlowSQLiteOpenHelper openHelper;

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract int getDatabaseVersion();

    public String getDatabaseName() {
        return getAssociatedDatabaseClassFile().getSimpleName();
    }

    public String getDatabaseExtensionName() {
        return ".db";
    }

    /** The file name of the database, or null for a database kept in memory. */
    public String getDatabaseFileName() {
        return isInMemory() ? null : getDatabaseName() + getDatabaseExtensionName();
    }

    public boolean isInMemory() {
        return false;
    }

    public boolean isForeignKeysSupported() {
        return false;
    }

    protected <T> void addModelAdapter(ModelAdapter<T> modelAdapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(modelAdapter.getModelClass(), this);
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    protected void addMigration(int version, Migration migration) {
        List<Migration> list = migrations.get(version);
        if (list == null) {
            list = new ArrayList<>();
            migrations.put(version, list);
        }
        list.add(migration);
    }

    public List<ModelAdapter> getModelAdapters() {
        return new ArrayList<>(modelAdapters.values());
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return modelAdapters.get(table);
    }

    public Map<Integer, List<Migration>> getMigrations() {
        return migrations;
    }

    public synchronized FlowSQLiteOpenHelper getHelper() {
        if (openHelper == null) {
            openHelper = new FlowSQLiteOpenHelper(this);
        }
        return openHelper;
    }

    /** Opens (creating or migrating as needed) and returns the database. */
    public DatabaseWrapper getWritableDatabase() {
        return getHelper().getDatabase();
    }

    /**
     * Returns a builder for a transaction that runs {@code transaction} on the background
     * transaction queue once {@link Transaction#execute()} is called.
     */
    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }

    /** Runs {@code transaction} on the calling thread inside one SQLite transaction. */
    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper database = getWritableDatabase();
        database.beginTransaction();
        try {
            transaction.execute(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized void close() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
    }

    /** Closes the database and deletes its file; the next access creates it anew. */
    public void reset() {
        close();
        String fileName = getDatabaseFileName();
        if (fileName != null) {
            FlowManager.getContext().deleteDatabase(fileName);
        }
    }
}
