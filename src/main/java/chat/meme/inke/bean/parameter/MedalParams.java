/*
 * Request parameters for one medal, with the current time in milliseconds and the app language,
 * both captured in the constructor. It does not extend SecureParams, so it has no session token,
 * no channel and no getParams encryption of its own.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.LocaleUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MedalParams {

    @Expose
    @SerializedName("medalId")
    private int medalId;

    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    @Expose
    @SerializedName("language")
    private String language;

    public MedalParams(int medalId) {
        this.medalId = medalId;
        this.timestamp = System.currentTimeMillis();
        this.language = LocaleUtils.getLanguageCode(StreamingApplication.getInstance());
    }
}
