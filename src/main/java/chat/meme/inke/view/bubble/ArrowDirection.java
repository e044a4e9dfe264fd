package chat.meme.inke.view.bubble;

/**
 * Side of a {@link BubbleLayout} that its arrow points out of.
 */
public enum ArrowDirection {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
