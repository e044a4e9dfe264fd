package chat.meme.inke.push;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A push already shown to the logged-in user (table PushRecord, see PushRecordAdapter): one row per
 * ownUid and pushId, so the same push is not shown twice.
 */
public class PushRecord extends BaseModel {

    public int id;

    public long ownUid;

    public String pushId;
}
