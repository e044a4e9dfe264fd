/*
 * Data-free marker type in the BaseNearby family with no fields.
 */
package chat.meme.inke.home.nearby.model;

public class NearbyBlankItem implements BaseNearby {


}
