/*
 * Left-hand part of a gift send control: shows a number and an arrow icon in one of three looks
 * and forwards clicks to a listener. bindGift picks the look from the bound gift and the pay flag,
 * updateState applies background, arrow, text alpha and text, and getGroupGiftNumber reads the
 * number back from that text. While attached it listens on the default EventBus, resetting on gift
 * page changes and setting the text back to 1 after each send.
 */
package chat.meme.inke.gift.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.gift.services.OnChoiceGroupGiftListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 连送
 */

public class GiftSendLeftView extends FrameLayout {
    /**
     * Codes taken by updateState; state holds the last one passed in, and a value outside 1 to 3
     * changes only the text.
     */
    public final static int STATE_ON = 1;
    public final static int STATE_DISABLED = 2;
    public final static int STATE_NOT = 3;
    public int state = STATE_NOT;
    @BindView(R.id.gift_send_left_view)
    View rootView;
    @BindView(R.id.gift_send_left_txt_tv)
    TextView textView;
    @BindView(R.id.gift_send_left_jt_iv)
    ImageView jtView;
    private GiftItem3 currentGift = null;
    private OnChoiceGroupGiftListener listener;

    public GiftSendLeftView(@NonNull Context context) {
        super(context);
        initView();
    }

    public GiftSendLeftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gift_send_left, this, true);
        ButterKnife.bind(this);
        // Starts in STATE_NOT showing 1.
        updateState(STATE_NOT, "1");
    }

    public void updateState(int state, String value) {
        if (state == STATE_ON) {
            rootView.setBackgroundResource(R.drawable.bg_gift_panel_send_left);
            jtView.setImageResource(R.drawable.icon_path_3);
            textView.setAlpha(1.0f);
        } else if (state == STATE_DISABLED) {
            rootView.setBackgroundResource(R.drawable.bg_gift_panel_send_left_disable);
            jtView.setImageResource(R.drawable.icon_path_1);
            textView.setAlpha(0.4f);
        } else if (state == STATE_NOT) {
            rootView.setBackgroundResource(R.drawable.bg_gift_panel_send_left_not);
            jtView.setImageResource(R.drawable.icon_path_2);
            textView.setAlpha(1.0f);
        }
        textView.setText(value);
        // Stored even when the code matched no branch, so onGiftEvent for sends reapplies that
        // same value.
        this.state = state;
    }

    /**
     * Touches only the bound gift; does nothing when none is bound.
     */
    public void resetBatchNumber() {
        if (currentGift != null) {
            currentGift.batchNumber = 1;
        }
    }

    @OnClick(R.id.gift_send_left_view)
    public void onClickRootView(View view) {
        // A click does something only in STATE_ON with a listener and a bound gift that is not a
        // bag gift; otherwise it is dropped.
        if (state == STATE_ON) {
            if (listener != null && currentGift != null && !currentGift.isBagGift) {
                listener.onClickChoiceButton(currentGift);
            }
        }
    }

    /**
     * 获取选择的连送数
     */
    public int getGroupGiftNumber() {
        // Text "12" gives 12; empty text skips parsing and gives 1, and text that does not parse,
        // such as "x", leaves the default 1.
        if (!TextUtils.isEmpty(textView.getText())) {
            int number = 1;
            try {
                number = Integer.parseInt(textView.getText().toString());
            } catch (Exception e) {
            }
            return number;
        }
        return 1;
    }

    public void setHidden(boolean hidden) {
        setVisibility(hidden ? GONE : VISIBLE);
    }

    public void bindGift(boolean pay, GiftItem3 bindGift) {
        // Compared before currentGift is replaced, so the listener resets its button when the gift
        // changes by sameGift or when pay is false.
        if (!GiftItem3.sameGift(currentGift, bindGift) || !pay) {
            if (listener != null) {
                listener.onResetChoiceButton(false);
            }
        }
        currentGift = bindGift;
        // Trace: a null gift or pay false gives STATE_DISABLED; a batch gift that is not a bag
        // gift gives STATE_ON; anything else gives STATE_NOT. Every branch resets the text to 1.
        if (bindGift == null || !pay) {
            updateState(STATE_DISABLED, "1");
        } else {
            if (bindGift.batch && !bindGift.isBagGift) {
                updateState(STATE_ON, "1");
            } else {
                updateState(STATE_NOT, "1");
            }
        }
        setHidden(false);
    }

    public void setListener(OnChoiceGroupGiftListener listener) {
        this.listener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(Events.GiftPageChangedEvent event) {
        // A page change clears the bound gift's batchNumber to 1 and asks the listener to reset
        // its button.
        resetBatchNumber();
        if (listener != null) {
            listener.onResetChoiceButton(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(Events.GiftSendEvent event) {
        // Keeps the current look and only resets the shown number to 1.
        updateState(state, "1");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from holding and calling a view that is off
        // screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
