/*
 * Request parameters naming a stream and its performer; performerUid is serialized under the key
 * perfromUid, so renaming the field leaves the JSON unchanged.
 */
package chat.meme.inke.operate_activity.vote;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoteParams extends SecureParams {
  @Expose @SerializedName("streamId") public long streamId;
  @Expose @SerializedName("perfromUid") public long performerUid;

  public VoteParams(long streamId, long uid) {
    this.streamId = streamId;
    this.performerUid = uid;
  }
}
