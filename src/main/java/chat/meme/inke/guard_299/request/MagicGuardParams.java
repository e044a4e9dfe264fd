/*
 * Request parameters carrying one performer uid, which Gson writes under the key "performUid".
 */
package chat.meme.inke.guard_299.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MagicGuardParams extends SecureParams {
  @Expose
  @SerializedName("performUid")
  public long performUid;

  public MagicGuardParams(long performUid){
    this.performUid = performUid;
  }
}
