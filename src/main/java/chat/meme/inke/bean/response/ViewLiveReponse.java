/*
 * Plain Gson data holder with four public exposed fields. Absent JSON keys leave number at 0 and
 * the other fields null.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViewLiveReponse {


    @Expose
    @SerializedName("number")
    public int number;
    @Expose
    @SerializedName("agoraToken")
    public String agoraToken;
    @Expose
    @SerializedName("bulletin")
    public String bulletin;
    @Expose
    @SerializedName("comments")
    public List<String> comments;
}
