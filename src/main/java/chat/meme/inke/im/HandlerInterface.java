package chat.meme.inke.im;

import android.os.Message;

/**
 * Receiver of an ImHandler: UI codes (CodeUtil category one) go to handleUIMessage, all others to
 * handleMessage.
 */
public interface HandlerInterface {
    boolean handleMessage(Message msg);

    boolean handleUIMessage(Message msg);
}
