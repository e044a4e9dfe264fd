/*
 * Holds the activity list response: an error code and message at the top level and a data object
 * whose list holds the activities. getList unwraps that nesting, and each ActivityData offers
 * getters over the values Gson fills in. toString renders the whole object as JSON through
 * JsonUtils.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityInfo {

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
  private ActivityDataList data;

  /**
   * Returns null when the data object is missing, otherwise the inner list itself, which is also
   * null if the list key was absent, so callers must check the result.
   */
  public List<ActivityData> getList() {
    return data == null ? null : data.list;
  }


  /**
   * The field initializers act as defaults: when a key is missing from the JSON, Gson keeps name
   * and navtype as empty strings and id as -1.
   */
  public static class ActivityData {
    @Expose
    @SerializedName("name")
    private String name = "";

    @Expose
    @SerializedName("id")
    private int id = -1;

    @Expose
    @SerializedName("desc")
    private String desc;

    @Expose
    @SerializedName("popup")
    private boolean popup;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("navtype")
    private String navtype = "";

    @Expose
    @SerializedName("code")
    private String code;

    public int getId() {
      return id;
    }

    public String getDesc() {
      return desc;
    }

    public boolean isPopup() {
      return popup;
    }

    public String getUrl() {
      return url;
    }

    public String getNavtype() {
      return navtype;
    }

    public String getName() {
      return name;
    }

    public String getCode() {
      return code;
    }

    // The setters leave the values unchanged.
    public void setId(int id) {
    }

    public void setDesc(String desc) {
    }

    public void setPopup(boolean popup) {
    }

    public void setUrl(String url) {
    }

    public void setNavtype(String navtype) {
    }

    public void setName(String name) {
    }

    public void setCode(String code) {
    }
  }


  /**
   * Matches the nested data object, whose list key holds the activities.
   */
  static class ActivityDataList {
    @Expose
    @SerializedName("list")
    private List<ActivityData> list;
  }

  /**
   * Serializes the error code, message and nested list through JsonUtils.
   */
  @Override public String toString() {
    return JsonUtils.toJson(this);
  }
}
