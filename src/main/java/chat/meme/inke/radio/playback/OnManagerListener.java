package chat.meme.inke.radio.playback;

import java.util.List;

/**
 * Told by RadioPlayBackAdapter, in manage mode, when the selection of playbacks changes.
 */
public interface OnManagerListener {

    /**
     * Called with the selected stream ids while at least one is selected.
     */
    void onDelete(List<Long> selectStreamIds);

    /**
     * Called once nothing is selected any more.
     */
    void onComplete();
}
