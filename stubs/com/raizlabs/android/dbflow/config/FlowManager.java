// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.util.Log;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.InstanceAdapter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashSet;
import java.util.Set;

/**
 * Entry point: {@link #init(FlowConfig)} loads the app's database holders (the generated
 * {@code com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder} when the app has one, and every
 * holder added to the config); the lookups find a database or a table's adapter by class.
 */
public final class FlowManager {

    private static final String TAG = "FlowManager";
    private static final String DEFAULT_DATABASE_HOLDER_CLASSNAME =
            FlowManager.class.getPackage().getName() + ".GeneratedDatabaseHolder";

    private static final DatabaseHolder globalDatabaseHolder = new DatabaseHolder() {
    };
    private static final Set<Class<? extends DatabaseHolder>> loadedModules = new HashSet<>();
    private static FlowConfig config;

    private FlowManager() {
    }

    public static void init(Context context) {
        init(new FlowConfig.Builder(context).build());
    }

    public static synchronized void init(FlowConfig flowConfig) {
        config = flowConfig;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends DatabaseHolder> defaultHolder =
                    (Class<? extends DatabaseHolder>) Class.forName(DEFAULT_DATABASE_HOLDER_CLASSNAME);
            loadDatabaseHolder(defaultHolder);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "Could not find the default GeneratedDatabaseHolder");
        }
        for (Class<? extends DatabaseHolder> holder : flowConfig.databaseHolders()) {
            loadDatabaseHolder(holder);
        }
        if (flowConfig.openDatabasesOnInit()) {
            for (DatabaseDefinition definition : globalDatabaseHolder.getDatabaseDefinitions()) {
                definition.getWritableDatabase();
            }
        }
    }

    /** Loads one more database holder, for example that of a library module. */
    public static synchronized void initModule(Class<? extends DatabaseHolder> databaseHolderClass) {
        loadDatabaseHolder(databaseHolderClass);
    }

    private static void loadDatabaseHolder(Class<? extends DatabaseHolder> holderClass) {
        if (loadedModules.contains(holderClass)) {
            return;
        }
        try {
            globalDatabaseHolder.add(holderClass.getDeclaredConstructor().newInstance());
            loadedModules.add(holderClass);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + holderClass, e);
        }
    }

    public static Context getContext() {
        if (config == null) {
            throw new IllegalStateException("You must provide a valid FlowConfig instance. "
                    + "We recommend calling init() in your application class.");
        }
        return config.getContext();
    }

    public static FlowConfig getConfig() {
        return config;
    }

    /** Closes every database and forgets every holder; init must be called again. */
    public static synchronized void destroy() {
        for (DatabaseDefinition definition : globalDatabaseHolder.getDatabaseDefinitions()) {
            definition.close();
        }
        globalDatabaseHolder.clear();
        loadedModules.clear();
        config = null;
    }

    private static DatabaseHolder getDatabaseHolder() {
        if (loadedModules.isEmpty()) {
            throw new IllegalStateException("The global database holder is not initialized. "
                    + "Ensure you call FlowManager.init() before accessing the database.");
        }
        return globalDatabaseHolder;
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = getDatabaseHolder().getDatabase(databaseClass);
        if (definition == null) {
            throw new IllegalArgumentException("Database: " + databaseClass.getName()
                    + " is not a registered Database. Did you forget the @Database annotation?");
        }
        return definition;
    }

    public static DatabaseDefinition getDatabase(String databaseName) {
        DatabaseDefinition definition = getDatabaseHolder().getDatabase(databaseName);
        if (definition == null) {
            throw new IllegalArgumentException("The specified database " + databaseName + " was not found.");
        }
        return definition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = getDatabaseHolder().getDatabaseForTable(table);
        if (definition == null) {
            throw new IllegalArgumentException("Model object: " + table.getName()
                    + " is not registered with a Database. Did you forget an annotation?");
        }
        return definition;
    }

    public static DatabaseWrapper getWritableDatabase(Class<?> databaseClass) {
        return getDatabase(databaseClass).getWritableDatabase();
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = getDatabaseForTable(modelClass).getModelAdapterForTable(modelClass);
        if (adapter == null) {
            throw new IllegalArgumentException("Cannot find ModelAdapter for " + modelClass.getName());
        }
        return adapter;
    }

    public static <T> InstanceAdapter<T> getInstanceAdapter(Class<T> modelClass) {
        // Only table adapters are looked up here, so a class with no table adapter throws
        // IllegalArgumentException, unlike DBFlow, whose getInstanceAdapter also tries model view
        // and query model adapters before it fails.
        return getModelAdapter(modelClass);
    }

    /** The quoted table name of the model class, as its adapter gives it. */
    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    public static TypeConverter getTypeConverterForClass(Class<?> objectClass) {
        return getDatabaseHolder().getTypeConverterForClass(objectClass);
    }
}
