// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Collection;

/** Writes models of one table: binds their values to statements and saves, updates or deletes them. */
public interface InternalAdapter<TModel> {

    /** The table's name, quoted with backticks. */
    String getTableName();

    boolean save(TModel model);

    boolean save(TModel model, DatabaseWrapper databaseWrapper);

    void saveAll(Collection<TModel> models);

    void saveAll(Collection<TModel> models, DatabaseWrapper databaseWrapper);

    long insert(TModel model);

    long insert(TModel model, DatabaseWrapper databaseWrapper);

    boolean update(TModel model);

    boolean update(TModel model, DatabaseWrapper databaseWrapper);

    boolean delete(TModel model);

    boolean delete(TModel model, DatabaseWrapper databaseWrapper);

    /** Puts the columns of the insert statement (without an auto-incremented id) into the values. */
    void bindToInsertValues(ContentValues values, TModel model);

    /** Puts all columns into the values. */
    void bindToContentValues(ContentValues contentValues, TModel model);

    /** Binds the insert statement's columns from position start + 1 on. */
    void bindToInsertStatement(DatabaseStatement sqLiteStatement, TModel model, int start);

    void bindToInsertStatement(DatabaseStatement sqLiteStatement, TModel model);

    /** Binds all columns, id included, to the compiled insert statement. */
    void bindToStatement(DatabaseStatement sqLiteStatement, TModel model);

    void bindToUpdateStatement(DatabaseStatement updateStatement, TModel model);

    void bindToDeleteStatement(DatabaseStatement deleteStatement, TModel model);

    void updateAutoIncrement(TModel model, Number id);

    Number getAutoIncrementingId(TModel model);
}
