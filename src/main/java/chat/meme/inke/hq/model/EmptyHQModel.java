/*
 * Declares a model type with no fields or behavior of its own.
 */
package chat.meme.inke.hq.model;

public class EmptyHQModel {
}
