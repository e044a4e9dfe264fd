/*
 * Parameters carrying language, session token and country, each read once when the instance is
 * built. Like SecureParams it has getParams, which serializes the object to JSON and returns the
 * text from LoginSession.encryptString. It does not extend SecureParams, has no channel field, and
 * reads the language through the application instance rather than the context.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationSecureParams {
    @Expose
    @SerializedName("language")
    protected final String lang = LocaleUtils.getLanguageCode(StreamingApplication.getInstance());

    @Expose
    @SerializedName("sessionToken")
    private final String sessionToken = LoginSession.getSessionToken();
    @Expose
    @SerializedName("country")
    private final String countryCode = PersonalInfoHandler.getCountry();

    public String getParams() {
        return LoginSession.encryptString(toJson());
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }
}
