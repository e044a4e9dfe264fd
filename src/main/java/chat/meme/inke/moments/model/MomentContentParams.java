/*
 * Request parameters carrying a moment id, a text content and a uid, set once by the constructor
 * in that argument order and written by Gson under "momentId", "content" and "uid".
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MomentContentParams extends SecureParams {
    @Expose
    @SerializedName("momentId")
    private long momentId;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("uid")
    private long uid;

    public MomentContentParams(long momentId, String content, long uid){
        this.momentId = momentId;
        this.content = content;
        this.uid = uid;
    }
}
