/*
 * Request parameters holding a moment id and a comment id, both set once by the constructor and
 * written by Gson under the keys "momentId" and "commentId".
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentParams extends SecureParams{
    @Expose
    @SerializedName("momentId")
    private long momentId;
    
    @Expose
    @SerializedName("commentId")
    private long commentId;

    public CommentParams(long momentId, long commentId){
        this.momentId = momentId;
        this.commentId = commentId;
    }
}
