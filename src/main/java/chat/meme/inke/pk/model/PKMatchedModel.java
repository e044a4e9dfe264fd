/*
 * Holds an immutable snapshot of a matched PK between a left and a right user, with their uids,
 * avatars and scores, and passes it between Android components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. Adding or reordering a
 * field means changing both together, or later values are read from the wrong slots.
 */
package chat.meme.inke.pk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PKMatchedModel implements Parcelable {
    public final long pkId;
    public final long roomId;
    public final long uid;
    public final String nick;
    public final long score;
    public final long startTime;
    public final String leftAvatar;
    public final String rightAvatar;
    public final long leftScore;
    public final long rightScore;
    public final int rank;//当前排名
    public final long leftUid;
    public final long rightUid;
    public final long duration;
    public final int result;

    public PKMatchedModel(long pkId, long roomId, long uid,String nick, long score, long startTime,
                          String leftAvatar, String rightAvatar, long leftScore,
                          long rightScore, int rank, long leftUid, long rightUid, long duration,int result) {
        this.pkId = pkId;
        this.roomId = roomId;
        this.nick = nick;
        this.score = score;
        this.startTime = startTime;
        this.leftAvatar = leftAvatar;
        this.rightAvatar = rightAvatar;
        this.leftScore = leftScore;
        this.rightScore = rightScore;
        this.uid=uid;
        this.rank = rank;
        this.leftUid = leftUid;
        this.rightUid = rightUid;
        this.duration = duration;
        this.result=result;
    }

    /**
     * Only a result of 1 counts as a win; any other code returns false.
     */
    public boolean isWin() {
        return result==1;
    }


    /**
     * Parcel stores no field names, so this sequence of readLong, readString and readInt calls
     * must mirror writeToParcel type for type; for example, uid is the third value in both.
     */
    protected PKMatchedModel(Parcel in) {
        pkId = in.readLong();
        roomId = in.readLong();
        uid= in.readLong();
        nick = in.readString();
        score = in.readLong();
        startTime = in.readLong();
        leftAvatar = in.readString();
        rightAvatar = in.readString();
        leftScore = in.readLong();
        rightScore = in.readLong();
        rank = in.readInt();
        leftUid = in.readLong();
        rightUid = in.readLong();
        duration = in.readLong();
        result=in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pkId);
        dest.writeLong(roomId);
        dest.writeLong(uid);
        dest.writeString(nick);
        dest.writeLong(score);
        dest.writeLong(startTime);
        dest.writeString(leftAvatar);
        dest.writeString(rightAvatar);
        dest.writeLong(leftScore);
        dest.writeLong(rightScore);
        dest.writeInt(rank);
        dest.writeLong(leftUid);
        dest.writeLong(rightUid);
        dest.writeLong(duration);
        dest.writeInt(result);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Required by the Parcelable contract; unparceling code looks up this static field to rebuild
     * instances and typed arrays.
     */
    public static final Creator<PKMatchedModel> CREATOR = new Creator<PKMatchedModel>() {
        @Override
        public PKMatchedModel createFromParcel(Parcel in) {
            return new PKMatchedModel(in);
        }

        @Override
        public PKMatchedModel[] newArray(int size) {
            return new PKMatchedModel[size];
        }
    };
}
