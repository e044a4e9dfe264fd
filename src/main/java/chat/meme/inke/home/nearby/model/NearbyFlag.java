/*
 * BaseNearby entry that holds one public boolean, enabled, set at construction.
 */
package chat.meme.inke.home.nearby.model;

public class NearbyFlag implements BaseNearby {

    public boolean enabled;

    public NearbyFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
