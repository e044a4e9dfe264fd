/*
 * Holds one profile picture as a full-size URL and a thumbnail URL, which Gson maps to and from
 * "srcUrl" and "littleUrl". The transient fields (size, task id, local path, upload state) live
 * only in memory, because Gson skips transient fields. Each instance gets a task id from a random
 * UUID's hash, so that upload results can be matched back to it. The "add" marker stands for the
 * grid's add cell. A picture with a local path but no URLs is one that is waiting to upload.
 */
package chat.meme.inke.profile;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ProfilePic {

    @SerializedName("srcUrl")
    @Expose
    private String srcUrl;
    @SerializedName("littleUrl")
    @Expose
    private String thumbUrl;

    private transient int outWidth;
    private transient int outHeight;

    /** not save */
    private transient int taskId;
    private transient String localPath;
    private transient int state;

    public ProfilePic() {
        // Both URLs and the local path start empty, so isPendingLocal stays false until
        // setLocalPath is called.
        this("", "", UUID.randomUUID().hashCode(), "");
    }

    public ProfilePic(String srcUrl, String thumbUrl) {
        this(srcUrl, thumbUrl, UUID.randomUUID().hashCode(), "");
    }

    public ProfilePic(String srcUrl, String thumbUrl, int taskId, String localPath) {
        this.srcUrl = srcUrl;
        this.thumbUrl = thumbUrl;
        this.taskId = taskId;
        this.localPath = localPath;
    }

    /**
     * Both URLs are set to the marker, so this item passes isAddItem and is never picked up as
     * pending.
     */
    public static ProfilePic createAddItem() {
        return new ProfilePic("add", "add");
    }

    public boolean isAddItem() {
        // One matching URL is enough; a picture whose thumbnail alone is "add" still counts as the
        // add cell.
        return TextUtils.equals(srcUrl, "add") || TextUtils.equals(thumbUrl, "add");
    }

    public boolean isPendingLocal() {
        // TextUtils.isEmpty treats null and "" alike, so a picture counts as pending only while
        // neither URL holds any text.
        return !TextUtils.isEmpty(localPath) && TextUtils.isEmpty(srcUrl) && TextUtils.isEmpty(thumbUrl);
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * The uploaded picture's URL (full size); "add" for the grid's add cell.
     */
    public String getUrl() {
        return srcUrl;
    }

    /**
     * Reads the same field as getSrcUrl and getUrl; these are aliases, not separate sizes.
     */
    public String getFullUrl() {
        return srcUrl;
    }

    /**
     * The thumbnail's URL, shown in lists.
     */
    public String getThumbnailUrl() {
        return thumbUrl;
    }

    /**
     * Reads the same field as getThumbUrl and getThumbnailUrl.
     */
    public String getDisplayUrl() {
        return thumbUrl;
    }

    public void setThumbnailUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Aliases getLocalPath; setFilePath and setLocalPath write the same field.
     */
    public String getFilePath() {
        return localPath;
    }

    public void setFilePath(String filePath) {
        this.localPath = filePath;
    }

    /**
     * A new instance holds 0 here, which is none of the TaskState values until an upload result
     * sets one.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The upload state: a ProfilePicManager.TaskState value (1 uploading, 2 failed, 3 done).
     */
    public int getUploadState() {
        return state;
    }

    /**
     * These dimensions are only stored here; nothing in this class reads them except the getters.
     */
    public void setWidth(int outWidth) {
        this.outWidth = outWidth;
    }

    public void setHeight(int outHeight) {
        this.outHeight = outHeight;
    }

    public int getWidth() {
        return outWidth;
    }

    public int getHeight() {
        return outHeight;
    }

}
