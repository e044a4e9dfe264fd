/*
 * Gson-mapped response that carries a page of user moments and the offset value returned with that
 * page.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserMomentsResponse extends FpnnResponse {

    @Expose
    @SerializedName("list")
    public List<UserMoment> list;

    @Expose
    @SerializedName("offset")
    public long offset;
}
