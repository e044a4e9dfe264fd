/*
 * Response whose user list is nested as data.list. Each entry carries nickname, uid, portrait URL,
 * description, gender and performer level. Either data or list is null when its key is absent, so
 * both must be checked before iterating.
 */
package chat.meme.inke.pk.rpc;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PkUserListResponse extends JavaBaseResponse {

    @SerializedName("data")
    @Expose
    public PkUserList data;

    public static class PkUserList {
        @SerializedName("list")
        @Expose
        public List<PkUser> list;
    }


    public static class PkUser {
        @SerializedName("nickName")
        @Expose
        public String nickName;
        @SerializedName("uid")
        @Expose
        public long uid;
        @SerializedName("portraitUrl")
        @Expose
        public String portraitUrl;
        @SerializedName("description")
        @Expose
        public String description;
        @SerializedName("gender")
        @Expose
        public int gender;
        @SerializedName("performerLv")
        @Expose
        public int performerLv;

    }
}
