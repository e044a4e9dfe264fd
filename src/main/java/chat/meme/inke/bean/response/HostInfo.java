/*
 * Gson-mapped server endpoint with host, port and project id; isValid checks for a non-empty host
 * and a positive port, and toURL builds an https address from them.
 */
package chat.meme.inke.bean.response;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HostInfo {
    @Expose
    @SerializedName("host")
    private String host;

    @Expose
    @SerializedName("port")
    private long port;

    @Expose
    @SerializedName("projectId")
    private long projectId;

    public boolean isValid() {
        return !TextUtils.isEmpty(host) && port > 0;
    }

    public String getHost() {
        return host;
    }

    public long getPort() {
        return port;
    }

    public long getProjectId() {
        return projectId;
    }

    public String toURL() {
        return "https://" + getHost() + ":" + getPort();
    }

    /**
     * With isH2 the port shown is port plus 58, so port 8000 becomes ":8058"; without it no port
     * is appended at all.
     */
    public String toURL(boolean isH2) {
        String h2 = isH2 ? (":" + (getPort() + 58)) : "";
        return "https://" + getHost() + h2;
    }

    @Override
    public String toString() {
        return String.format("[%s:%d - %d]", host, port, projectId);
    }
}
