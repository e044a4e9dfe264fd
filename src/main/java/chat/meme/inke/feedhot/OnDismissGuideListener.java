package chat.meme.inke.feedhot;

/**
 * Told when the new-user guide over the hot feed is dismissed.
 */
public interface OnDismissGuideListener {
    void onDismissGuide();
}
