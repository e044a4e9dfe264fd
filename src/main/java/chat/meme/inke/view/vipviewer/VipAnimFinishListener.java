package chat.meme.inke.view.vipviewer;

/**
 * Told when an entrance animation has finished, with the slot it played in.
 */
public interface VipAnimFinishListener {
    void onAnimFinish(String slot);
}
