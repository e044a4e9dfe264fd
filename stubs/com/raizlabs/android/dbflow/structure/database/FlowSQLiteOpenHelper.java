// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

/**
 * Opens the database of a DatabaseDefinition: creates its tables on first use and, when the
 * definition's version is higher than the file's, creates new tables and runs the migrations of each
 * version above the old one, in order.
 */
public class FlowSQLiteOpenHelper extends SQLiteOpenHelper {

    private final DatabaseDefinition databaseDefinition;
    private AndroidDatabase androidDatabase;

    public FlowSQLiteOpenHelper(DatabaseDefinition databaseDefinition) {
        super(FlowManager.getContext(), databaseDefinition.getDatabaseFileName(), null,
                databaseDefinition.getDatabaseVersion());
        this.databaseDefinition = databaseDefinition;
    }

    /** The open database, opened (and created or migrated) on first use. */
    public synchronized DatabaseWrapper getDatabase() {
        SQLiteDatabase database = getWritableDatabase();
        if (androidDatabase == null || androidDatabase.getDatabase() != database) {
            androidDatabase = AndroidDatabase.from(database);
        }
        return androidDatabase;
    }

    public synchronized boolean isOpen() {
        return androidDatabase != null && androidDatabase.getDatabase().isOpen();
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        if (databaseDefinition.isForeignKeysSupported()) {
            db.setForeignKeyConstraintsEnabled(true);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        executeTableCreations(AndroidDatabase.from(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AndroidDatabase database = AndroidDatabase.from(db);
        executeTableCreations(database);
        executeMigrations(database, oldVersion, newVersion);
    }

    private void executeTableCreations(DatabaseWrapper database) {
        for (ModelAdapter adapter : databaseDefinition.getModelAdapters()) {
            database.execSQL(adapter.getCreationQuery());
        }
    }

    private void executeMigrations(DatabaseWrapper database, int oldVersion, int newVersion) {
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            List<Migration> migrations = databaseDefinition.getMigrations().get(version);
            if (migrations == null) {
                continue;
            }
            for (Migration migration : migrations) {
                migration.onPreMigrate();
                migration.migrate(database);
                migration.onPostMigrate();
            }
        }
    }
}
