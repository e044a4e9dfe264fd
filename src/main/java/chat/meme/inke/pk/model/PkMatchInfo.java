/*
 * Immutable state of a PK match, with scores, uids and avatars for the left and right sides plus
 * an end time.
 */
package chat.meme.inke.pk.model;

public class PkMatchInfo {

    public final long pkId;
    public final int status;
    public final long leftScore;
    public final long rightScore;
    public final long leftUid;
    public final long rightUid;
    public final String leftAvatar;
    public final String rightAvatar;
    public final long endTime;

    public PkMatchInfo(long pkId, int status, long leftScore, long rightScore, long leftUid, long rightUid, String leftAvatar, String rightAvatar, long endTime) {
        this.pkId = pkId;
        this.status = status;
        this.leftScore = leftScore;
        this.rightScore = rightScore;
        this.leftUid = leftUid;
        this.rightUid = rightUid;
        this.leftAvatar = leftAvatar;
        this.rightAvatar = rightAvatar;
        this.endTime = endTime;
    }

    /**
     * Only status 1 counts as ongoing; every other status value returns false.
     */
    public boolean isOngoing() {
        return status == 1;
    }

}
