/*
 * Response model carrying one "commentId" value, read by Gson into a long alongside the
 * FpnnResponse base fields.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentIdResponse extends FpnnResponse {

    @Expose
    @SerializedName("commentId")
    public long commentId;
}
