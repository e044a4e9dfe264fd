package chat.meme.inke.push;

/**
 * Handles a push that PushServiceImpl has accepted (not shown before to the logged-in user).
 */
public interface PushMessageProcessor {

    void processPushMessage(PushBundle pushBundle);
}
