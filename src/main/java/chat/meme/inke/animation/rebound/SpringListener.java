package chat.meme.inke.animation.rebound;

/**
 * A ReboundListener that does nothing until overridden; the name the spring callers use.
 */
public class SpringListener extends EmptyReboundListener {
}
