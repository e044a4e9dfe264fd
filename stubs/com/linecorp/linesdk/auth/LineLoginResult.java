/*
 * Stand-in for the LINE SDK for Android (com.linecorp.linesdk:linesdk), class
 * com.linecorp.linesdk.auth.LineLoginResult: the response code of a login and, on success, its
 * credential.
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

/**
 * Keeps only code, credential and message; the SDK's result also carries the profile and
 * LineApiError.
 */
public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineCredential lineCredential;
    private final String errorMessage;

    public LineLoginResult(LineApiResponseCode responseCode, LineCredential lineCredential, String errorMessage) {
        this.responseCode = responseCode;
        this.lineCredential = lineCredential;
        this.errorMessage = errorMessage;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineCredential getLineCredential() {
        return lineCredential;
    }

    public boolean isSuccess() {
        return responseCode == LineApiResponseCode.SUCCESS;
    }

    @Override
    public String toString() {
        return "LineLoginResult{responseCode=" + responseCode + ", errorMessage=" + errorMessage + '}';
    }
}
