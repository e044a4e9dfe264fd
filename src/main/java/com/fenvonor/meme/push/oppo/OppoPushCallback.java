/*
 * Result callback handed to the OPPO push SDK at registration. The register, unregister,
 * push-status and notification-status results each go to logCallback as an action name, the SDK's
 * result code and a message string. The push-time, alias, user-account and tag callbacks have
 * empty bodies.
 */
package com.fenvonor.meme.push.oppo;

import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public class OppoPushCallback implements PushCallback {

    private final static String TAG = "OppoPushCallback";

    @Override
    public void onRegister(int code, String regId) {
        // The reg ID travels only as the message text; unlike the Xiaomi and Getui IDs, it is not
        // given to PushRecordHelper.
        logCallback("onRegister", code, regId);
    }

    @Override
    public void onUnRegister(int code) {
        // No value comes with unregistering, so an empty string fills the message slot.
        logCallback("onUnRegister", code, "");
    }

    @Override
    public void onGetPushStatus(int code, int status) {
        // The int status becomes text by concatenation, e.g. status 0 gives "0".
        logCallback("onGetPushStatus", code, status + "");
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
        logCallback("onGetNotificationStatus", code, status + "");
    }

    @Override
    public void onSetPushTime(int code, String msg) {

    }

    @Override
    public void onGetAliases(int code, List<SubscribeResult> list) {

    }

    @Override
    public void onSetAliases(int code, List<SubscribeResult> list) {

    }

    @Override
    public void onUnsetAliases(int code, List<SubscribeResult> list) {

    }

    @Override
    public void onSetUserAccounts(int code, List<SubscribeResult> list) {

    }

    @Override
    public void onUnsetUserAccounts(int code, List<SubscribeResult> list) {

    }

    @Override
    public void onGetUserAccounts(int code, List<SubscribeResult> list) {

    }

    @Override
    public void onSetTags(int code, List<SubscribeResult> list) {

    }

    @Override
    public void onUnsetTags(int code, List<SubscribeResult> list) {

    }

    @Override
    public void onGetTags(int code, List<SubscribeResult> list) {

    }

    private void logCallback(String action, int code, String msg) {
    }

}
