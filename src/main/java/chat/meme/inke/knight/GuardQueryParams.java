/*
 * Request parameters that add the guarded user's uid, sent as "guardedUid", to SecureParams.
 */
package chat.meme.inke.knight;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuardQueryParams extends SecureParams {
  @Expose
  @SerializedName("guardedUid")
  public long guardedUid;
}
