/*
 * Reply that adds only a numeric retCode to the FpnnResponse fields, parsed by Gson.
 */
package chat.meme.inke.knight;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RetCodeResponse extends FpnnResponse {
  @Expose
  @SerializedName("retCode")
  public long retCode;
}
