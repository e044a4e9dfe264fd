package com.obterex.sdk;

/**
 * The device's id in the SDK (FPID), kept across app starts.
 */
public interface IObteRexID {
    String getCurrentFPID();
}
