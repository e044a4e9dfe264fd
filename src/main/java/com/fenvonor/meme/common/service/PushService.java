/*
 * Defines the ARouter provider contract for push: registering and unregistering, uploading one or
 * several tokens, and handling a payload given as a map or a string. PushToken pairs a token
 * string with a provider type tag. Gson serializes them under "token" and "type".
 */
package com.fenvonor.meme.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public interface PushService extends IProvider {
    /**
     * These tags are the only values the factory methods put in PushToken.tokenType.
     */
    String GCM_TYPE = "gcm";
    String XIAOMI_TYPE = "xiaomi";
    String GT_TYPE="gt";

    void registerPush();
    void unregisterPush();
    void updateMultiPush(List<PushToken> tokens);
    void updateSinglePush(PushToken token);
    void processPushData(Map<String, String> data);
    void processPushData(String data);

    /**
     * The constructor is package-private, so callers outside this package build tokens through
     * createGcm, createXiaomi or createGt and then chain setToken.
     */
    class PushToken {
        @Expose
        @SerializedName("token")
        String token;

        @Expose
        @SerializedName("type")
        String tokenType;

        PushToken(String type) {
            tokenType = type;
        }

        public static PushToken createGcm() {
            return new PushToken(GCM_TYPE);
        }

        public static PushToken createXiaomi(){
            return new PushToken(XIAOMI_TYPE);
        }

        public static PushToken createGt(){
            return new PushToken(GT_TYPE);
        }

        /**
         * Returns this so that, for example, createGcm().setToken(t) yields a finished token in
         * one expression.
         */
        public PushToken setToken(String token) {
            this.token = token;
            return this;
        }

        @Override
        public String toString() {
            return "PushToken{" +
                    "tokenType='" + tokenType + '\'' +
                    ", token='" + token + '\'' +
                    '}';
        }
    }
}
