package chat.meme.inke.home.nearby.model;

/**
 * A row of the nearby list: a title, a user, the live strip or a blank item.
 */
public interface BaseNearby {
}
