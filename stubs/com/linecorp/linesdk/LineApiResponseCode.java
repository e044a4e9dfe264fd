/*
 * Stand-in for the LINE SDK for Android (com.linecorp.linesdk:linesdk), enum
 * com.linecorp.linesdk.LineApiResponseCode: the outcome of a LINE call.
 */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    SERVER_ERROR,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
