/*
 * Declares the payment order cache database for DBFlow, with its one table and a migration, under
 * PayCacheDatabase's name and version.
 */
package com.raizlabs.android.dbflow.config;

import chat.meme.inke.pay.google.CachePayOrder;
import chat.meme.inke.pay.google.CachePayOrderAdapter;
import chat.meme.inke.pay.google.PayCacheDatabase;

/**
 * PayCacheDatabase: the store orders not yet confirmed by the server.
 */
public final class PayCacheDatabase_Database extends DatabaseDefinition {

    public PayCacheDatabase_Database(DatabaseHolder holder) {
        // Unlike the other adapters shown, this one is also given the holder.
        addModelAdapter(new CachePayOrderAdapter(holder, this), holder);
        // The migration is registered at the current version, so it runs on an upgrade to that
        // version.
        addMigration(PayCacheDatabase.VERSION, new PayCacheDatabase.AddIsSubsMigration(CachePayOrder.class));
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return PayCacheDatabase.class;
    }

    @Override
    public int getDatabaseVersion() {
        return PayCacheDatabase.VERSION;
    }

    @Override
    public String getDatabaseName() {
        return PayCacheDatabase.NAME;
    }
}
