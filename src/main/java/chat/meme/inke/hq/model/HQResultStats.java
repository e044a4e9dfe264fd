/*
 * Statistics response built on JavaBaseResponse: Gson fills a type and three counts from
 * "totalHQ", "beatHQ" and "rightHQ", and any absent value stays at 0.
 */
package chat.meme.inke.hq.model;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HQResultStats extends JavaBaseResponse {
    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("totalHQ")
    public int totalHq;

    @Expose
    @SerializedName("beatHQ")
    public int beatHq;

    @Expose
    @SerializedName("rightHQ")
    public int rightHq;
}
