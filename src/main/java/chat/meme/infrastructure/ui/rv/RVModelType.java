/*
 * Empty marker interface with no members.
 */
package chat.meme.infrastructure.ui.rv;

public interface RVModelType {
}
