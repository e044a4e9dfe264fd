/*
 * One page of comments: Gson fills list with UserComment items and offset from the "offset" key;
 * list stays null if the JSON has no "list" key.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentListResponse extends FpnnResponse{
    @Expose
    @SerializedName("list")
    public List<UserComment> list;

    @Expose
    @SerializedName("offset")
    public long offset;
}
