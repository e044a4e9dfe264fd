/*
 * Tracks which recommended users are selected to follow. setRecommendList fills the selection with
 * every candidate uid, and toggleUid flips a single uid in or out. followAll sends one follow
 * request per selected uid, tagged with the source "recommend".
 */
package chat.meme.inke.manager;

import chat.meme.inke.bean.response.RecommendFollowersResponse;
import chat.meme.inke.handler.PersonalInfoHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FollowRecommendManager {
    /**
     * Set semantics mean a uid that appears twice among the candidates is still followed only
     * once.
     */
    private Set<Long> uidSet = new HashSet<>();

    public void followAll() {
        int[] successCount = new int[]{0};
        for (final Long uid : uidSet) {
            PersonalInfoHandler.follow(uid, (view, success) -> {
                if (success) {
                    successCount[0]++;
                }
            }, "recommend", null);
        }
    }

    /**
     * Returns the new state: true when the uid is now selected, false when it was just removed.
     */
    public boolean toggleUid(long uid) {
        if (uidSet.contains(uid)) {
            uidSet.remove(uid);
            return false;
        } else {
            uidSet.add(uid);
            return true;
        }
    }


    public void setRecommendList(List<RecommendFollowersResponse.RecommendFollowersData> candidateUsers) {
        // The old selection is cleared first, so a null list leaves nothing selected.
        uidSet.clear();
        if (candidateUsers == null) return;
        for (RecommendFollowersResponse.RecommendFollowersData candidateUser : candidateUsers) {
            uidSet.add(candidateUser.getUid());
        }
    }
}
