/*
 * A class with no fields, methods or behavior of its own.
 */
package chat.meme.inke.drawable;

public class EmptyBean {
}
