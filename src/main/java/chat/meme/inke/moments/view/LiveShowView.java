package chat.meme.inke.moments.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.utils.ScreenUtils;

/**
 * The "is live now" banner on a profile whose owner is on air: the name with the kind of room,
 * while the live cover behind it pans slowly.
 */
public class LiveShowView extends LinearLayout {

    private TextView stateText;
    private ObjectAnimator scrollAnimator;

    public LiveShowView(Context context) {
        super(context);
        init();
    }

    public LiveShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        stateText = new TextView(getContext());
        stateText.setTextColor(Color.WHITE);
        stateText.setTextSize(13);
        addView(stateText);
    }

    /**
     * roomType is the room's newLiveRoomType: 4 and 8 are group chats, 32 group video, 128 radio.
     */
    public void setState(String nickName, int roomType) {
        String state = roomType == 4 || roomType == 8 || roomType == 32
                ? getContext().getString(R.string.chatroom_homepage)
                : getContext().getString(R.string.start_live_notification);
        stateText.setText(nickName + " " + state);
    }

    /**
     * Pans the cover from side to side until this view is hidden or detached.
     */
    public void startScrollAnimation(View cover) {
        stopScrollAnimation();
        float distance = ScreenUtils.dpToPx(getContext(), 20);
        cover.setScaleX(1.2f);
        cover.setScaleY(1.2f);
        scrollAnimator = ObjectAnimator.ofFloat(cover, "translationX", -distance, distance);
        scrollAnimator.setDuration(4000);
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scrollAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scrollAnimator.start();
    }

    private void stopScrollAnimation() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            stopScrollAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScrollAnimation();
    }
}
