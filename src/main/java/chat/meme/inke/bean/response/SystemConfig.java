/*
 * Gson-mapped startup configuration: an error code, a message and a data block listing server
 * hosts (RTM with a backup, user gate, web API, SMS check, web and a funbank host), update
 * information, the client IP, the server UTC time and feature flags. Most outer accessors
 * null-check configData and return null, 0 or a default. isValid decides whether the configuration
 * can be used and also publishes the reported IP to the log manager.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.inkelog.InkeLogManager;
import chat.meme.inke.pay.HostInfo2;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SystemConfig extends FpnnResponse {
    public static final int NO_NEED_UPDATE = 0;
    public static final int NEED_UPDATE = 1;
    public static final int FORCE_UPDATE = 2;

    @Override
    public String toString() {
        // Prints NULL when no data block arrived; otherwise it prints the data block as JSON
        // through JsonUtils.
        return configData == null ? "NULL" : configData.toString();
    }

    public static class NewStoreMethod {
        @Expose
        @SerializedName("available")
        public boolean available;
    }

    public static class ConfigData {
        HostInfo getRtmInfo() {
            return rtmInfo;
        }

        UpdateInfo getUpdateInfo() {
            return updateInfo;
        }

        HostInfo getUserGateInfo() {
            return userGateInfo;
        }

        @Expose
        @SerializedName("rtm")
        private HostInfo rtmInfo;
        @Expose
        @SerializedName("rtmBak")
        HostInfo rtmBak;
        @Expose
        @SerializedName("usergate")
        private HostInfo userGateInfo;
        @Expose
        @SerializedName("webapi")
        public HostInfo webapi;

        @Expose
        @SerializedName("smscheckapi")
        public HostInfo smsCheckApi;

        @Expose
        @SerializedName("web")
        public HostInfo web;

        HostInfo getWebAPI() {
            return webapi;
        }

        @Expose
        @SerializedName("updateInfo")
        private UpdateInfo updateInfo;

        @Expose
        @SerializedName("ip")
        private String ip;

        @Expose
        @SerializedName("utcTime")
        private long utcTime;

        @Expose
        @SerializedName("checkip")
        public String checkip;

        @Expose
        @SerializedName("funbank")
        HostInfo2 funBank;

        @Expose
        @SerializedName("cdnShift")
        public CdnShift cdnShift;

        public HostInfo getSmsCheckApi() {
            return smsCheckApi;
        }

        @Expose
        @SerializedName("newStoreMethod")
        public NewStoreMethod newStoreMethod;

        public long getUtcTime() {
            return utcTime;
        }

        public HostInfo2 getFunBank(){
            return funBank;
        }

        @Expose
        @SerializedName("smsToken")
        public String smsToken;
        @Expose
        @SerializedName("smsParam")
        public String smsParam;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    /**
     * Defaults to true when the data block or the newStoreMethod entry is missing, so only an
     * explicit false turns the method off.
     */
    public boolean newStoreMethodAvailable(){
        if (configData != null && configData.newStoreMethod != null) {
            return configData.newStoreMethod.available;
        }else {
            return true;
        }
    }

    /**
     * Returns true when no usable backup RTM host exists, either because it is missing or because
     * it fails HostInfo.isValid; configData must be non-null before calling this, since it is read
     * without the check the other accessors make.
     */
    public boolean needWhich() {
        return configData.rtmBak == null || !configData.rtmBak.isValid();
    }

    public HostInfo getRtmInfo() {
        return configData != null ? configData.getRtmInfo() : null;
    }

    public HostInfo getBakRtmInfo() {
        return configData != null ? configData.rtmBak : null;
    }

    public HostInfo getWebAPI() {
        return configData != null ? configData.getWebAPI() : null;
    }

    public HostInfo getUserGateInfo() {
        return configData != null ? configData.getUserGateInfo() : null;
    }

    public HostInfo getSmsCheckApi() {
        return configData != null ? configData.getSmsCheckApi() :null;
    }

    public UpdateInfo getUpdateInfo() {
        return configData != null ? configData.getUpdateInfo() : null;
    }

    /**
     * With no data block it returns a new empty HostInfo2; with a data block it returns the
     * funbank entry, which is null if the JSON omitted it.
     */
    public HostInfo2 getFunBankHostInfo() {
        if (configData != null) {
            return configData.getFunBank();
        }else return new HostInfo2();
    }

    @Expose
    @SerializedName("data")
    public ConfigData configData;

    @Expose
    @SerializedName("errorCode")
    private long errorCode;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Returns 0 when no data block arrived.
     */
    public long getUtcTime(){
        return configData != null ? configData.getUtcTime() : 0;
    }

    /**
     * Example: errorCode 0 with rtm and usergate both present and valid yields true, while any
     * nonzero errorCode yields false before the side effect below.
     */
    public boolean isValid() {
        if (this.errorCode != 0 || getRtmInfo() == null || getUserGateInfo() == null) {
            return false;
        }

        // Reached only when both host entries exist, which means configData is set; the fallback
        // log IP is updated before the host validity checks, so it changes even when the result is
        // false.
        if(configData != null){
            InkeLogManager.fallbackServerIp = this.configData.ip;
        }

        return getRtmInfo().isValid() && getUserGateInfo().isValid();
    }

    public long getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
