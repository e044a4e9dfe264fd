/*
 * Gson-mapped login result: user id, new-user flag, session, RTM and IM tokens, and a Base64 key
 * and iv. getKey and getIv decode both strings into byte arrays on first use and reuse those
 * arrays afterwards.
 */
package chat.meme.inke.bean.response;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse extends FpnnResponse {

    @Expose
    @SerializedName("uid")
    private long uid;

    @Expose
    @SerializedName("isNewUser")
    private boolean newUser;

    @Expose
    @SerializedName("sessionToken")
    private String sessionToken;

    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("iv")
    private String iv;

    @Expose
    @SerializedName("rtmToken")
    private String rtmToken;

    @SerializedName("imToken")
    private String imToken;

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    /**
     * Decoded copies of key and iv; null until the first getKey or getIv call.
     */
    private byte[] rawKey;
    private byte[] rawIv;

    /**
     * Decodes key and iv together, so calling either getter fills both arrays.
     */
    private void decode() {
        rawKey = Base64.decode(key, Base64.DEFAULT);
        rawIv = Base64.decode(iv, Base64.DEFAULT);
    }

    public byte[] getKey() {
        if (rawKey == null)
            decode();

        return rawKey;
    }

    public byte[] getIv() {
        if (rawIv == null)
            decode();

        return rawIv;
    }

    public String getRtmToken() {
        return rtmToken;
    }

    public void setRtmToken(String rtmToken) {
        this.rtmToken = rtmToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public long getUid() {
        return uid;
    }

    private boolean isGuest;

    public boolean isGuest() {
        return isGuest;
    }

    public void setGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }
}
