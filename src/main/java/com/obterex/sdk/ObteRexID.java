package com.obterex.sdk;

import java.util.UUID;

/**
 * Makes the FPID once (a random UUID) and keeps it in the SDK's storage.
 */
class ObteRexID implements IObteRexID {
    private static final String FPID_KEY = "fpid";
    private final SdkUtils storage;

    ObteRexID(SdkConfig config) {
        storage = ServiceLocator.getStorage(config.context);
    }

    @Override
    public synchronized String getCurrentFPID() {
        String fpid = storage.getString(FPID_KEY);
        if (fpid == null) {
            fpid = UUID.randomUUID().toString();
            storage.putString(FPID_KEY, fpid);
        }
        return fpid;
    }
}
