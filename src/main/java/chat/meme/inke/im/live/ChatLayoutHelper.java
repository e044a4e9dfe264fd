package chat.meme.inke.im.live;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import chat.meme.china.R;
import chat.meme.inke.utils.ScreenUtils;

/**
 * Lays out the message screens of the live-room overlay (LiveRoomIMActivity): a panel on the
 * lower part of the screen, above the room, that keeps its own touches (a touch outside closes
 * the overlay).
 */
public class ChatLayoutHelper {

    private static final float PANEL_HEIGHT_RATIO = 0.6f;

    public static void adjustLayout(Context context, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        params.height = (int) (ScreenUtils.getScreenMetrics(context).heightPixels * PANEL_HEIGHT_RATIO);
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM;
        }
        view.setLayoutParams(params);
        view.setClickable(true);
    }

    public static void setupView(Context context, View view) {
        adjustLayout(context, view);
        view.setBackgroundResource(R.color.new_background_color);
    }
}
