/*
 * Parses the control-console response: an error code and message plus a data object. That data
 * names three entries under the keys PropInfo, VIP and PrivMsg and also carries a general list of
 * entries with a code and an icon. Each ControlData holds a name, code, icon, url and a payload
 * map, and both levels offer getters over what Gson fills in.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 控制台信息
 */
public class ControlInfo {


  public ControlDataList getData() {
    return data;
  }

  public long getErrorCode() {
    return errorCode;
  }

  public String getMessage() {
    return message;
  }

  @Expose
  @SerializedName("errorCode")
  private long errorCode;

  @Expose
  @SerializedName("message")
  private String message;

  @Expose
  @SerializedName("data")
  private ControlDataList data;


  /**
   * propInfo, vip and privMsg are private and reached only through getters, while list, code and
   * icon are public; getList returns the same list the public field holds.
   */
  public static class ControlDataList {

    @Expose
    @SerializedName("PropInfo")
    private ControlData propInfo;

    @Expose
    @SerializedName("VIP")
    private ControlData vip;

    @Expose
    @SerializedName("PrivMsg")
    private ControlData privMsg;

    @Expose
    @SerializedName("list")
    public List<ControlData> list;

    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("icon")
    public String icon;

    public ControlData getPrivMsg() {
      return privMsg;
    }

    public ControlData getPropInfo() {
      return propInfo;
    }

    public ControlData getVip() {
      return vip;
    }

    public List<ControlData> getList() {
      return list;
    }
  }

  public static class ControlData {
    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("code")
    public String code;

    /**
     * Named iconURL in code but read from the JSON key icon.
     */
    @Expose
    @SerializedName("icon")
    public String iconURL;

    /**
     * Starts as an empty map, so when the payload key is absent getPayload gives an empty map
     * rather than null.
     */
    @Expose
    @SerializedName("payload")
    private Map<String, Object> payload = new HashMap<>();

    @Expose
    @SerializedName("url")
    public String url;

    public String getName() {
      return name;
    }

    public String getCode() {
      return code;
    }

    /**
     * Returns the live map, so a caller's edits change this entry.
     */
    public Map<String, Object> getPayload() {
      return payload;
    }

    // Leaves the url unchanged.
    public void setUrl(String url) {
    }

    public String getUrl() {
      return url;
    }

    public String getIconURL() {
      return iconURL;
    }

    @Override public String toString() {
      return JsonUtils.toJson(this);
    }
  }
}
