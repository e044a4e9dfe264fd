/*
 * Orders recent contacts newest first by getTime().
 */
package chat.meme.inke.im.messagelist;

import chat.meme.inke.im.model.IRecentContact;

import java.io.Serializable;
import java.util.Comparator;

public class RecentContactCompare implements Serializable, Comparator<IRecentContact> {

    public RecentContactCompare() {

    }

    @Override
    public int compare(IRecentContact o1, IRecentContact o2) {
        long result = o1.getTime() - o2.getTime();
        if (result == 0) {
            return 0;
        } else {
            // Example: times 200 and 100 give a difference of 100, so the result is -1 and the 200
            // contact sorts first.
            return result > 0 ? -1 : 1;
        }
    }
}
