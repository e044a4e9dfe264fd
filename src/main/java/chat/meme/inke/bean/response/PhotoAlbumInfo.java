/*
 * Holds one photo-album entry: the owner uid, photo pid, image url, upvote count and ctime, each
 * read from the JSON key of the same name. It also holds two client-side flags, isLocal and
 * isLiked. These flags carry no @Expose or @SerializedName, so they are set only through the
 * constructor and their setters. toString prints the object through JsonUtils.toJson.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhotoAlbumInfo implements Serializable {

    @Expose
    @SerializedName("uid")
    private long uid = -1;
    @Expose
    @SerializedName("pid")
    private long pid = -1;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("upvote")
    private long upvote;
    @Expose
    @SerializedName("ctime")
    private long ctime;
    private boolean isLocal = false;

    /**
     * The constructor takes no pid, so pid keeps its initial -1 until setPid is called. Besides
     * setLocal, this constructor is the only place that sets isLocal.
     */
    public PhotoAlbumInfo(long uid, String url, long upvote, long ctime, boolean isLocal) {
        this.uid = uid;
        this.url = url;
        this.upvote = upvote;
        this.ctime = ctime;
        this.isLocal = isLocal;
    }

    private boolean isLiked = false;

    public void setLiked(boolean liked) {
        this.isLiked = liked;
    }
    public boolean isLiked() {
        return isLiked;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getUpvote() {
        return upvote;
    }

    public void setUpvote(long upvote) {
        this.upvote = upvote;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
