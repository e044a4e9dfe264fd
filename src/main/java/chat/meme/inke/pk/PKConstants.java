/*
 * Names the RTM PK event strings that NewPKManager.onRtmEvent compares against, plus the shared
 * log tag.
 */
package chat.meme.inke.pk;

public class PKConstants {

    public interface PKActions {
        String MATCHED = "pkMatched";
        String FINISHED = "pkFinished";
        String REJECTED = "pkRejected";
        String UPDATE = "pkUpdate";
        String RESULT = "pkResult";
        String INVITE = "pkInvite";
        String STATUS = "pkStatus";
    }

    public static final String TAG = "MeMe-PK";
}
