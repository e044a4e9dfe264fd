/*
 * Pair of URLs read from the srcUrl and destUrl keys, linking a source address to a destination.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CdnShift {
  @Expose
  @SerializedName("srcUrl")
  public String srcUrl;

  @Expose
  @SerializedName("destUrl")
  public String destUrl;
}
