/*
 * Parameters for fetching first-charge configuration. The caller gives the kind, timestamp and
 * identifier, and the language argument overwrites the inherited lang field. byCountry is false
 * after construction. Each construction logs the language at error level.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.log.Logger2;

public class FetchFirstChargeConfigRequest extends SecureParams {
    @Expose
    @SerializedName(value = "kind")
    private String kind;

    @Expose
    @SerializedName(value = "timestamp")
    private long timeStamp;

    @Expose
    @SerializedName(value = "identifier")
    private String identifier;

    @Expose
    @SerializedName(value = "byCountry")
    public boolean byCountry;

    public FetchFirstChargeConfigRequest(String kind, long timeStamp, String language,
                                         String identifier) {
        this.kind = kind;
        this.timeStamp = timeStamp;
        this.lang = language;
        this.identifier = identifier;
        this.byCountry = false;
        Logger2.e("getAndroidFirstPaySKU language:" + language);
    }


    public String getKind() {
        return kind;
    }

    /**
     * Returns the inherited lang, which the constructor set from its language argument.
     */
    public String getLanguage() {
        return lang;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        // Uses the same unseparated format as FetchConfigRequest.toString.
        return "kind: " + kind + "timeStamp: " + timeStamp + "language: " + lang;
    }
}
