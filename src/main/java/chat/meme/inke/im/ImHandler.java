/*
 * Routes Android handler messages to a HandlerInterface callback. handleMessage drops null
 * messages and passes the rest to dispatchMsg. dispatchMsg sends codes accepted by
 * CodeUtil.CmdCode.isCategoryOne to handleUIMessage and all other codes to handleMessage.
 */
package chat.meme.inke.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import chat.meme.inke.im.utils.CodeUtil;
import timber.log.Timber;

public class ImHandler extends Handler {
    private HandlerInterface uiInterface;

    /**
     * Both constructors reject a null callback, so dispatchMsg can call it without checking; the
     * second constructor runs the handler on the given Looper instead of the calling thread's.
     */
    public ImHandler(HandlerInterface uiInterface) {
        if (uiInterface == null) {
            throw new IllegalArgumentException("HandlerInterface can not be null!");
        }
        this.uiInterface = uiInterface;
    }

    public ImHandler(Looper looper, HandlerInterface uiInterface) {
        super(looper);
        if (uiInterface == null) {
            throw new IllegalArgumentException("HandlerInterface can not be null!");
        }
        this.uiInterface = uiInterface;
    }

    @Override
    public void handleMessage(Message msg) {
        Timber.e("handleMessage");
        if (msg == null) {
            return;
        }

        dispatchMsg(msg);
    }

    public boolean dispatchMsg(Message msg) {
        Timber.e("dispatchMsg");
        if (msg == null) {
            return false;
        }
        if (CodeUtil.CmdCode.isCategoryOne(msg.what)) {
            Timber.e("isUICode %d", msg.what);
            return uiInterface.handleUIMessage(msg);
        }
        Timber.e("nocode");
        return uiInterface.handleMessage(msg);
    }
}
