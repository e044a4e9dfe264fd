/*
 * Another field-free BaseNearby marker with no state or behaviour.
 */
package chat.meme.inke.home.nearby.model;

public class NearbyNoneItem implements BaseNearby {
}
