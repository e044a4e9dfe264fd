/*
 * Same envelope as FpnnSecureRequest, but typed for LocationSecureParams. The session token and
 * params string are copied from the request once, at construction, and the params are logged at
 * debug level under the FpnnSecureRequest tag.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.LocationSecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.log.Logger2;

public class LocationFpnnSecureRequest<T extends LocationSecureParams> {
    @Expose
    @SerializedName("sessionToken")
    private String sessionToken = null;

    @Expose
    @SerializedName("params")
    private String params = null;

    private LocationFpnnSecureRequest() {
    }

    public LocationFpnnSecureRequest(T req) {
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
