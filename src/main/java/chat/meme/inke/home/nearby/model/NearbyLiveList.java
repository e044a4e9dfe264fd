/*
 * Wraps a list of NearbyLive as a single BaseNearby entry. getLiveCount and getLive delegate
 * straight to the held list, and getLives returns that same reference, so a null list makes the
 * first two throw NullPointerException.
 */
package chat.meme.inke.home.nearby.model;

import java.util.List;

public class NearbyLiveList implements BaseNearby {

    List<NearbyLive> lives;

    private NearbyLiveList() {

    }

    public NearbyLiveList(List<NearbyLive> lives) {
        this.lives = lives;
    }

    public int getLiveCount() {
        return lives.size();
    }

    public NearbyLive getLive(int index) {
        return lives.get(index);
    }


    public List<NearbyLive> getLives() {
        return lives;
    }
}
