/*
 * Registers the gift bag table with DBFlow under GiftDatabase's name and version. Raising
 * GiftDatabase.VERSION therefore raises the schema version this definition reports.
 */
package com.raizlabs.android.dbflow.config;

import chat.meme.inke.gift.db.GiftBagDbTable;
import chat.meme.inke.gift.db.GiftBagDbTableAdapter;
import chat.meme.inke.gift.db.GiftDatabase;

/**
 * GiftDatabase: the gifts in the user's bag.
 */
public final class GiftDatabase_Database extends DatabaseDefinition {

    public GiftDatabase_Database(DatabaseHolder holder) {
        addModelAdapter(new GiftBagDbTableAdapter(this), holder);
        // The migration is keyed to the current version, so it runs when an installed database is
        // upgraded to that version.
        addMigration(GiftDatabase.VERSION, new GiftDatabase.GiftBagMigration(GiftBagDbTable.class));
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return GiftDatabase.class;
    }

    @Override
    public int getDatabaseVersion() {
        return GiftDatabase.VERSION;
    }

    @Override
    public String getDatabaseName() {
        return GiftDatabase.NAME;
    }
}
