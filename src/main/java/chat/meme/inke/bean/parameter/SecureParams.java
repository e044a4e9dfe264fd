/*
 * Base class for request parameter objects. Every instance captures the session token, channel and
 * language when it is built, and subclasses add their own exposed fields. toJson serializes the
 * object and logs the raw JSON under the concrete class name. getParams passes that JSON through
 * LoginSession.encryptString and returns the encrypted text.
 */
package chat.meme.inke.bean.parameter;

import app.log.Logger2;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SecureParams {
    @Expose
    @SerializedName("sessionToken")
    private final String sessionToken = LoginSession.getSessionToken();

    @Expose
    @SerializedName("channel")
    private int channel = AppUtils.getChannel();

    /**
     * Protected and not final, so a subclass may overwrite the language before serialization.
     */
    @Expose
    @SerializedName("language")
    protected String lang = LocaleUtils.getLanguageCode(StreamingApplication.getContext());

    public String getParams() {
        return LoginSession.encryptString(toJson());
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String toJson() {
        String rawJson = JsonUtils.toJson(this);
        Logger2.d("raw , %s : %s", getClass().getSimpleName(), rawJson);
        return rawJson;
    }
}
