package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.BooleanConverter;

/**
 * The app's databases for DBFlow (FlowManager.init loads this class): the gift bag, the cached
 * payment orders, and the IM notifications with the other local tables.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        typeConverters.put(Boolean.class, new BooleanConverter());
        new GiftDatabase_Database(this);
        new PayCacheDatabase_Database(this);
        new NotifyProtocolVersion_Database(this);
    }
}
