/*
 * Holds one gift-bag row: an int id that the adapter fills on insert, plus uid, bag count, bag id
 * and end time, each with a setter except id.
 */
package chat.meme.inke.gift.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class GiftBagDbTable extends BaseModel {

    public int id;

    public long uid;

    public int bagCount;

    public long bagId;

    public long endTime;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setBagCount(int bagCount) {
        this.bagCount = bagCount;
    }

    public void setBagId(long bagId) {
        this.bagId = bagId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
