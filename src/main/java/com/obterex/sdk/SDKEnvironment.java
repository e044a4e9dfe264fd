package com.obterex.sdk;

/**
 * Which of the SDK's environments the app reports to.
 */
public enum SDKEnvironment {
    PRODUCTION,
    STAGING,
    DEVELOPMENT
}
