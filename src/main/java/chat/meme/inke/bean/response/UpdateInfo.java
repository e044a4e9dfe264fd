/*
 * Gson-mapped application update record holding a release build number, a state code, a
 * description, a URL, a checksum and a download link, each read through its getter.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateInfo {
    @Expose
    @SerializedName("releaseBuild")
    private int releaseBuild;
    @Expose
    @SerializedName("stateCode")
    private long stateCode;
    @Expose
    @SerializedName("desc")
    private String desc;
    @Expose
    @SerializedName("url")
    private String url;
    /**
     * Returned unchanged by getChecksum; nothing in this class compares it against downloaded
     * data.
     */
    @Expose
    @SerializedName("checksum")
    private String checksum;
    @Expose
    @SerializedName("download")
    private String download;

    public int getReleaseBuild() {
        return releaseBuild;
    }

    public void setReleaseBuild(int releaseBuild) {
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
    }

    public long getStateCode() {
        return stateCode;
    }

    public String getUrl() {
        return url;
    }

    public void setStateCode(long stateCode) {
    }

    public void setUrl(String url) {
    }

    public String getChecksum() {
        return checksum;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
    }

    public void setChecksum(String checksum) {
    }
}
