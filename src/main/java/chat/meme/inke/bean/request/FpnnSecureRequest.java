/*
 * Wraps any SecureParams in the two-field envelope that is sent: the session token and the params
 * string. Both are copied from the request once, at construction, so later changes to the wrapped
 * object are not reflected. The params string is logged at debug level.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.log.Logger2;

public class FpnnSecureRequest<T extends SecureParams> {
    @Expose
    @SerializedName("sessionToken")
    private String sessionToken = null;

    @Expose
    @SerializedName("params")
    private String params = null;

    private FpnnSecureRequest() {
    }

    public FpnnSecureRequest(T req) {
        this.sessionToken = req.getSessionToken();
        this.params = req.getParams();
        Logger2.d("FpnnSecureRequest this.params = %s", this.params);
    }

    public String getParams() {
        return params;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
