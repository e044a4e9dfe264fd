/*
 * Fades a target view in as the observed view scrolls through its first toplayoutHeight pixels. It
 * posts an EnabledEvent on EventBus: false at the top, true once scrolled beyond that height.
 */
package chat.meme.inke.view.scroll;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;

import chat.meme.inke.event.Events;

import org.greenrobot.eventbus.EventBus;

@RequiresApi(api = Build.VERSION_CODES.M)
public class ScrollAlphaListener implements View.OnScrollChangeListener {
    private float toplayoutHeight;
    private View targetView;

    public ScrollAlphaListener(float toplayoutHeight, @NonNull View targetView) {
        this.toplayoutHeight = toplayoutHeight;
        this.targetView = targetView;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Example: height 200 and scrollY 50 give alpha 0.25. A scrollY of exactly 200 lands here
        // with alpha 1 and posts no event.
        if (scrollY > 0 && scrollY <= toplayoutHeight) {
            targetView.setAlpha(scrollY / toplayoutHeight);
        } else if (scrollY <= 0) {
            targetView.setAlpha(0);
            // The event is posted again on every scroll callback at or above the top, not only
            // when the top is first reached.
            EventBus.getDefault().post(new Events.EnabledEvent(false));
        } else {
            targetView.setAlpha(1);
            EventBus.getDefault().post(new Events.EnabledEvent(true));
        }
    }
}
