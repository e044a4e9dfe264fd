/*
 * Keeps a queue of TopAreaExhibition items and shows them one at a time in a single reused
 * TextView that slides across the strip. Each add method queues an item and calls showNext, which
 * does nothing while the showing flag is set; the animator's end listener clears the flag and
 * pulls the next item, so items play in strict sequence. An empty queue hides the strip.
 */
package chat.meme.inke.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;

import chat.meme.china.R;
import chat.meme.inke.bean.HotRankInfo;
import chat.meme.inke.bean.TopAreaExhibition;
import chat.meme.inke.rtm.DanmakuMessage;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.ScreenUtils;

/**
 * The strip at the top of the live room where danmaku (gift bullets) and hot-rank notices fly from
 * right to left, one at a time, in the order they came. The user's own danmaku goes first.
 */
public class TopAreaExhibitionView extends FrameLayout {
    /**
     * At 0.15 px per ms, a 1080 px strip plus a 300 px text means 1380 px of travel, which takes
     * 9200 ms.
     */
    private static final float SPEED_PX_PER_MS = 0.15f;
    /**
     * Floor on the slide time: a 300 px total travel would take 2000 ms and is raised to 3000 ms.
     */
    private static final long MIN_DURATION_MS = 3000;

    private final LinkedList<TopAreaExhibition> queue = new LinkedList<>();
    private TextView itemView;
    private ObjectAnimator animator;
    private boolean showing;

    public TopAreaExhibitionView(Context context) {
        super(context);
    }

    public TopAreaExhibitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopAreaExhibitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addDanmaku(DanmakuMessage message) {
        if (message == null) {
            return;
        }
        queue.addLast(message);
        showNext();
    }

    public void showExhibition(DanmakuMessage message) {
        if (message == null) {
            return;
        }
        // Put at the front, so it plays right after the item on screen, ahead of items queued
        // earlier; a slide already running is not cut short.
        queue.addFirst(message);
        showNext();
    }

    public void showHotRank(HotRankInfo info) {
        // A hot-rank notice without text is dropped here and never enters the queue.
        if (info == null || TextUtils.isEmpty(info.reactionStr)) {
            return;
        }
        queue.addLast(info);
        showNext();
    }

    public void destroy() {
        queue.clear();
        showing = false;
        if (animator != null) {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
            // would call showNext and start another slide.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        removeAllViews();
        itemView = null;
    }

    private void showNext() {
        if (showing) {
            return;
        }
        TopAreaExhibition item = queue.pollFirst();
        if (item == null) {
            setVisibility(View.GONE);
            return;
        }
        String text = textOf(item);
        // An item with empty text is skipped, and the next one in the queue is tried.
        if (TextUtils.isEmpty(text)) {
            showNext();
            return;
        }
        showing = true;
        setVisibility(View.VISIBLE);
        // The TextView is built on first use and then reused; destroy removes and nulls it, so a
        // later item builds a new one.
        if (itemView == null) {
            itemView = new TextView(getContext());
            itemView.setSingleLine(true);
            itemView.setTextColor(Color.WHITE);
            itemView.setTextSize(14);
            itemView.setShadowLayer(2f, 1f, 1f, Color.BLACK);
            int padding = ScreenUtils.dpToPx(getContext(), 8);
            itemView.setPadding(padding, 0, padding, 0);
            addView(itemView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | Gravity.START));
        }
        itemView.setText(text);
        // Measured without bounds so the single-line text reports its full width, which sets the
        // travel distance.
        itemView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Before the first layout the view's width is 0, so the screen width is used instead.
        float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        float distance = width + itemView.getMeasuredWidth();
        long duration = Math.max(MIN_DURATION_MS, (long) (distance / SPEED_PX_PER_MS));
        // Starts just past the right edge (translationX equal to the width) and ends when the
        // text's right edge reaches the view's left edge.
        animator = ObjectAnimator.ofFloat(itemView, View.TRANSLATION_X, width, -itemView.getMeasuredWidth());
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showing = false;
                showNext();
            }
        });
        animator.start();
    }

    private String textOf(TopAreaExhibition item) {
        if (item instanceof HotRankInfo) {
            return ((HotRankInfo) item).reactionStr;
        }
        DanmakuMessage danmaku = (DanmakuMessage) item;
        GiftItem3 gift = GiftHandler.getInstance().getGiftItem(danmaku.giftId);
        // A gift that GiftHandler does not know still produces a line, with an empty gift name.
        String giftName = gift == null ? "" : gift.getDescriptionTitle(LocaleUtils.getCurrentLanguage());
        return getContext().getString(R.string.act_ceremony_boradcast_to, danmaku.nickname,
                giftName == null ? "" : giftName, danmaku.performerNick == null ? "" : danmaku.performerNick);
    }
}
