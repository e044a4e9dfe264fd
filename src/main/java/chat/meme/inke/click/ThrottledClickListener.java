package chat.meme.inke.click;

import android.view.View;

/**
 * Forwards a click only if at least minClickInterval ms have passed since the last forwarded one.
 */
public class ThrottledClickListener implements View.OnClickListener {
    private View.OnClickListener delegate;

    public ThrottledClickListener(final View.OnClickListener listener) {
        this.delegate = listener;
    }

    private long lastClickTime = 0;
    private long minClickInterval = 1000;

    @Override
    public void onClick(final View v) {
        // Starting from 0, the first click always passes. The stamp is taken after the delegate
        // returns, so the 1000 ms gap counts from then.
        if (System.currentTimeMillis() - lastClickTime >= minClickInterval) {
            this.delegate.onClick(v);
            lastClickTime = System.currentTimeMillis();
        }
    }
}
