package chat.meme.inke.animation.rebound;

/**
 * Told each value of a Spring on its way (mapped to its from..to range), and when it comes to
 * rest.
 */
public interface ReboundListener {
    void onReboundUpdate(double value);

    void onReboundEnd();
}
