/*
 * Draws a round quick-send button for repeating a combo gift, with a countdown ring that shrinks
 * over a 20-second window and the gift's image in the middle. updateGift or copyFrom loads a gift
 * and opens the window. Each successful click sends the gift through the activity's gift panel,
 * raises the combo count and restarts the window. valid() gates drawing, clicks and the count and
 * balance labels, which live in the host LiveShowActivity and are looked up lazily. When the
 * window ends, onDraw or the delayed hideRunnable posts a GiftSendEvent with a null gift.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.handler.PersonalInfoHandler;

import org.greenrobot.eventbus.EventBus;

public class FastGiftButton extends View implements View.OnClickListener {
    /**
     * Host activity. initialize casts the context to it, so this view can only be created inside a
     * LiveShowActivity.
     */
    private LiveShowActivity activity;

    private Paint paint;
    private Shader sweepShader;
    private Drawable giftDrawable;
    private TextView moneyView;
    private ImageView iv_icon;
    private TextView giftCountView;

    private Animation comboAnimation;

    private RectF arcRect;

    /**
     * Countdown length. Expiry is always set 500 ms past it, so the ring stays full for the first
     * half second.
     */
    private static final long COMBO_WINDOW_MS = 20 * 1000;

    private GiftItem3 gift;

    /**
     * Sends so far in the current round. The label shows it as "x3", and a click asks the panel to
     * send comboCount + 1.
     */
    private long comboCount = 1;

    public void refreshBalanceView() {
        if (!valid()) {
            return;
        }

        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo == null) {
            return;
        }
        if (moneyView == null) {
            moneyView = (TextView) activity.findViewById(R.id.tv_fast_gift_money);
        }

        // "coins" gifts show getBalance(); any other combo currency shows vDiamonds. Values longer
        // than four digits are cut, so 123456 becomes "1234...".
        boolean diamond = "coins".equals(gift.currency);
        long val = diamond ? userInfo.getBalance() : userInfo.vDiamonds;

        String string = String.valueOf(val);
        if(string.length() > 4) {
            string = string.substring(0,4)+"...";
        }
        moneyView.setText(string);
    }

    /**
     * Shared by every send in one round; 0 means the next click starts a new round.
     */
    private long comboId = 0;

    /**
     * Wall-clock end of the current window, in milliseconds.
     */
    private long comboExpireTime;

    private void updateComboText(boolean scale) {
        if (!valid()) {
            return;
        }
        if (giftCountView == null) {
            giftCountView = (TextView) activity.findViewById(R.id.tv_fast_gift);
        }
        if (comboCount <= 0) {
            giftCountView.setText(null);
        } else {
            giftCountView.setText("x" + comboCount);
            if(scale) {
                giftCountView.startAnimation(comboAnimation);
            }
        }
    }

    public FastGiftButton(Context context) {
        this(context, null);
    }

    public FastGiftButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastGiftButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        activity = ((LiveShowActivity) context);
        setOnClickListener(this);
        comboAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gift_num);
    }

    /**
     * is a combo gift
     */
    public static boolean isComboGift(final GiftItem3 gift) {
        return gift != null && gift.combo && ("coins".equals(gift.currency) || "vcurrency".equals(gift.currency));
    }

    /**
     * OK to show ?
     */
    public boolean valid() {
        if(!isComboGift(gift)) {
            return false;
        }

        long now = System.currentTimeMillis();
        // Valid only while the expiry is in the future and at most 21 s ahead. That is one second
        // of slack over the 20.5 s that updateGift and onClick set.
        return !(comboExpireTime <= now || comboExpireTime > now + COMBO_WINDOW_MS + 1000);

    }

    public GiftItem3 getGift() {
        return gift;
    }


    /**
     * copy state from another view
     */
    public void copyFrom(FastGiftButton button) {
        if(button == null) {
            return;
        }
        // updateGift opens a fresh window, which the next line replaces with the source button's
        // expiry so both count down together.
        updateGift(button.gift, button.comboCount);
        comboExpireTime = button.comboExpireTime;
        postInvalidate();
    }

    /**
     * update gift
     */
    public void updateGift(final GiftItem3 giftLamp, long comboCount) {
        this.gift = giftLamp;
        if(!isComboGift(this.gift)) {
            // hide
            this.gift = null;
            giftDrawable = null;

            EventBus.getDefault().post(new Events.GiftSendEvent(null, 0, true, 2));
        } else {
            // A round whose window already ran out is forgotten, so the next click picks a new
            // comboId; within the window the id is kept.
            if (comboExpireTime <= System.currentTimeMillis()) {
                comboId = 0;
            }
            // Expiry must be set before updateComboText and refreshBalanceView, because both
            // return early while valid() is false.
            comboExpireTime = System.currentTimeMillis() + COMBO_WINDOW_MS + 500;
            setVisibility(VISIBLE);

            this.comboCount = comboCount;
            updateComboText(false);
            refreshBalanceView();
            refreshDrawable();

            if (iv_icon == null) {
                iv_icon = (ImageView) activity.giftPanel.getFastGiftContainer().findViewById(R.id.iv_icon);
            }
            boolean diamond = "coins".equals(gift.currency);
            iv_icon.setImageResource(diamond?R.drawable.live_icon_m_coin:R.drawable.live_icon_wish);
        }
        postInvalidate();
    }

    private void refreshDrawable() {
        if(gift != null) {
            giftDrawable = gift.getMsgDrawable();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Any pending hide is dropped first. Hiding the view while its window is still open
        // reschedules the event for the moment the window closes, e.g. 7 s later if 7 s remain.
        removeCallbacks(hideRunnable);
        if(visibility != VISIBLE) {
            long time = System.currentTimeMillis();
            if(comboExpireTime > time) {
                postDelayed(hideRunnable, comboExpireTime - time);
            }
        }
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(hideRunnable);
            EventBus.getDefault().post(new Events.GiftSendEvent(null, 0, true, 2));
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        long now = System.currentTimeMillis();
        // Window over: post the event, hide the container and reset the round without drawing
        // anything.
        if(comboExpireTime < now) {
            EventBus.getDefault().post(new Events.GiftSendEvent(null, 0, true, 2));
            activity.giftPanel.setFastGiftVisibility(View.GONE);
            gift = null;
            comboId = 0;
            return;
        }

        if (width > 0 && height > 0 && valid()) {
            long deltaMs = comboExpireTime - System.currentTimeMillis();
            // Remaining time as a percentage of the 20 s window. 10000 ms left gives 50; the first
            // 500 ms give up to 102, which is capped at 100.
            long percent = deltaMs * 100 / COMBO_WINDOW_MS;
            long arcPercent = percent < 100 ? percent : 100;
            int halfW = width >> 1;
            // Ring thickness is about a tenth of the width: a 95 px view gives 10 px.
            int pad = (width * 10) / 95;
            paint.setStrokeWidth(pad);
            paint.setShader(null);

            paint.setStyle(Paint.Style.FILL);
            // TRANSPARENT has zero RGB, so setAlpha turns it into translucent black for the
            // backdrop disc.
            paint.setColor(Color.TRANSPARENT);
            paint.setAlpha(0x4c);
            canvas.drawCircle(halfW, halfW, halfW - pad, paint);

            // Draw outter oval
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.TRANSPARENT);
            paint.setAlpha(0x66);

            // The outer ring uses half the thickness at radius halfW - pad, so its stroke reaches
            // the edge.
            pad >>= 1;

            canvas.drawCircle(halfW, halfW, halfW - pad, paint);

            // sweep an arc

            if (sweepShader == null) {
                sweepShader = new SweepGradient(halfW, height >> 1, 0xffff5a5b, 0xffff65ba);
            }
            if (arcRect == null) {
                arcRect = new RectF();
            }
            paint.setAlpha(255);
            arcRect.set(pad, pad, width - pad, height - pad);
            paint.setShader(sweepShader);
            canvas.save();
            // Rotating by -90 degrees puts angle 0 at twelve o'clock; the arc starts 4 degrees
            // past it and runs clockwise.
            canvas.rotate(-90, halfW, halfW);
            float arcDegrees = (360f * arcPercent) / 100f;
            // A full window gives 355 degrees, leaving a small gap. The floor of 4 keeps a visible
            // stub near the end.
            arcDegrees -= 5;
            if (arcDegrees < 4) {
                arcDegrees = 4;
            }
            canvas.drawArc(arcRect, 4, arcDegrees, false, paint);
            canvas.restore();

            // Draw logo
            refreshDrawable();
            if (giftDrawable != null) {
                int offset = width / 6;
                giftDrawable.setBounds(offset, offset, width - offset, height - offset);
                giftDrawable.setAlpha(255);
                giftDrawable.draw(canvas);
            }

            // Redraws about every 20 ms while valid, which animates the ring and lets the expiry
            // branch above run.
            postInvalidateDelayed(20);
        }

    }

    @Override
    public void onClick(View v) {
        if (!valid()) {
            return;
        }
        // Every send in one round shares this id until it is reset to 0 once the round expires.
        if (comboId == 0) {
            // 新一轮连击，以当前时间作为连击 id
            comboId = System.currentTimeMillis();
        }
        gift.comboId = comboId;

        // The count only rises and the window only restarts when the panel reports that the send
        // succeeded.
        if (activity.giftPanel.sendGift(gift, comboCount + 1,"fast")) {
            ++comboCount;
            updateComboText(true);
            comboExpireTime = System.currentTimeMillis() + COMBO_WINDOW_MS + 500;
            postInvalidate();
        }
    }
}
