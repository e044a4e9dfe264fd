/*
 * A relative layout that updates a koi display on every visibility change, setting it visible only
 * while this container is not VISIBLE. It does so only when its context is a LiveShowActivity
 * whose actionHandlers map holds a CereFlashController under "activity_flash".
 */
package chat.meme.inke.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.operate_activity.cere2018.CereFlashController;

public class FastGiftContainer extends RelativeLayout {

    public FastGiftContainer(Context context) {
        super(context);
    }

    public FastGiftContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastGiftContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        Context context = getContext();
        if (context instanceof LiveShowActivity) {
            LiveShowActivity activity = (LiveShowActivity) context;
            CereFlashController controller = (CereFlashController) activity.actionHandlers.get("activity_flash");
            if (controller != null) {
                // Any state other than VISIBLE, including INVISIBLE, counts as hidden and turns
                // the koi on.
                controller.setKoiVisible(visibility != VISIBLE);
            }
        }
    }
}
