/*
 * Declares an empty class with no fields or methods.
 */
package chat.meme.inke.gift.view;

public class GiftViewPlaceholder {
}
