package chat.meme.inke.im.base;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.im.HandlerInterface;
import chat.meme.inke.im.ImHandler;

/**
 * Base of the chat screens. UI messages (CodeUtil category one) run on uiHandler, on the main
 * thread; other messages on backgroundHandler, on a thread of the fragment's own.
 */
public abstract class ImBaseFragment extends BaseFragment implements HandlerInterface {
    public ImHandler uiHandler;
    protected ImHandler backgroundHandler;
    private HandlerThread backgroundThread;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        uiHandler = new ImHandler(Looper.getMainLooper(), this);
        backgroundThread = new HandlerThread(getClass().getSimpleName());
        backgroundThread.start();
        backgroundHandler = new ImHandler(backgroundThread.getLooper(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        backgroundHandler.removeCallbacksAndMessages(null);
        backgroundThread.quit();
    }

    public abstract void processBackgroundMessage(Message msg);

    public abstract void processUiMessage(Message msg);

    /**
     * Called once the first page of messages has been shown.
     */
    public abstract void onAfterCreate();
}
