/*
 * Gson model for a nested list payload: the items plus a total count.
 */
package chat.meme.inke.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description: 嵌套的形式
 */

public class DataList<T> {
  @SerializedName("list")
  public List<T> list;
  @SerializedName("total")
  @Expose
  public int total;

  /**
   * False for a null or empty list; total is not consulted.
   */
  public boolean isValidList() {
    return this.list != null && this.list.size() > 0;
  }

  public int getTotal() {
    return total;
  }
}
