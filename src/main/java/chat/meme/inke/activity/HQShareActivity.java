package chat.meme.inke.activity;

/**
 * Share sheet for HQ quiz results (score, win, elimination): the web share of ShareActivity, with
 * the bean as JSON under "data" and the two report event names. Its buttons tell it apart from the
 * other share screens by this class.
 */
public class HQShareActivity extends ShareActivity {
}
