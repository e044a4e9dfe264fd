/*
 * Holds a user's uid, portrait URL, nickname and stream id, set in the constructor and read
 * through getters. toString renders the object as JSON.
 */
package chat.meme.inke.bean;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Anchor {
    @Expose
    @SerializedName("uid")
    long uid;

    @Expose
    @SerializedName("portraitUrl")
    String portraitUrl;
    @Expose
    @SerializedName("nickName")
    String nickName;

    @Expose
    @SerializedName("streamId")
    long streamId;

    /**
     * No setters exist, so the values fixed here stay for the object's life in this code.
     */
    public Anchor(long uid, String portraitUrl, String nickName, long streamId) {
        this.uid = uid;
        this.portraitUrl = portraitUrl;
        this.nickName = nickName;
        this.streamId = streamId;
    }

    public long getUid() {
        return uid;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public long getStreamId() {
        return streamId;
    }

    @Override
    public String toString() {
        // Returns JSON text rather than a readable summary, so logs show the serialized keys.
        return JsonUtils.toJson(this);
    }
}
