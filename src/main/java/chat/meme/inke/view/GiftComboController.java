/*
 * Runs the repeated-send ("combo") countdown for the selected gift, driving a CountDownButton and
 * a GiftSendLeftView held by the caller. setGift decides whether an ongoing combo survives a gift
 * change, and startCombo restarts a 100-tick countdown on each tap while counting taps. When a
 * countdown runs out, or on reset or a gift change, a GiftSendEvent is posted on the EventBus, the
 * combo id is cleared and the button goes back to its send state. comboCount and comboId are
 * shared between the tap path and the countdown callbacks, and all UI work goes through the
 * Activity's UI thread.
 */
package chat.meme.inke.view;

import android.app.Activity;
import android.view.View;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.gift.view.GiftSendLeftView;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class GiftComboController {
    private static final int COUNT = 100;
    private static final int COMBO_TIMEOUT_MS = 3000;
    /**
     * 3000 / 100 = 30 ms per tick, so the 100 ticks of one countdown span about three seconds.
     */
    private static final int TICK_INTERVAL_MS = COMBO_TIMEOUT_MS / COUNT;
    private CountDownButton countDownBtn;
    private GiftSendLeftView giftSendLeftView;
    /**
     * The Activity is held weakly, so every UI update first checks that it still exists and skips
     * the update if it is gone.
     */
    private WeakReference<Activity> ref;
    private long comboCount;
    /**
     * Zero means no combo is running; a non-zero value is the wall-clock time at which the current
     * combo was first needed.
     */
    private long comboId = 0;
    private String comboText;
    private GiftItem3 currentGift;
    private String sendText;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public GiftComboController(Activity activity, CountDownButton countDownBtn, GiftSendLeftView giftSendLeftView) {

        this.countDownBtn = countDownBtn;
        this.giftSendLeftView = giftSendLeftView;
        ref = new WeakReference<>(activity);

        comboText = activity.getString(R.string.gift_combo);
        sendText = activity.getString(R.string.send);
    }

    public void setGift(GiftItem3 gift) {
        // Picking a different gift ends any running combo and starts a new combo id. Picking the
        // same gift again keeps the count.
        boolean isSameGift = GiftItem3.sameGift(currentGift, gift);

        if (!isSameGift) {
            stopCombo();
            comboId = 0;
            EventBus.getDefault().post(new Events.GiftSendEvent(null, 0L, true, 1));
        }
        currentGift = gift;

        // A null gift disables the button and resets it to its send state after ending the combo.
        if (currentGift == null) {
            EventBus.getDefault().post(new Events.GiftSendEvent(null, 0L, true, 1));
            stopCombo();
            countDownBtn.setEnabled(false);
            resetButton();
        } else {
            updateButton(!isSameGift);
        }

    }

    private void resetButton() {
        updateButton(true);
    }

    /**
     * With reset true the tap count is cleared before the button is redrawn; it is false when the
     * same gift is chosen again, so the count survives.
     */
    private void updateButton(boolean reset) {
        if (countDownBtn.getVisibility() != View.VISIBLE) {
            countDownBtn.setVisibility(View.VISIBLE);
        }
        if (reset) {
            comboCount = 0;
        }
        if (ref.get() == null) {
            return;
        }
        ref.get().runOnUiThread(() -> {
            if (currentGift == null) {
                countDownBtn.setButton(sendText);
                giftSendLeftView.bindGift(countDownBtn.isEnabled(), currentGift);
            } else {
                countDownBtn.setButton(sendText);
                giftSendLeftView.bindGift(countDownBtn.isEnabled(), currentGift);
            }
        });
    }

    public void startCombo() {
        // Only the first tap of a combo fixes the id; later taps reuse it until it is set back to
        // zero.
        if (comboId == 0) {
            comboId = System.currentTimeMillis();
        }
        comboCount++;
        // Clearing the previous countdown before starting a new one makes each tap restart the
        // three-second window instead of running two timers at once.
        stopCombo();
        countDownBtn.setSuspend(false);
        Subscription subscription = Observable.interval(TICK_INTERVAL_MS, TimeUnit.MILLISECONDS)
                .take(COUNT)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // The countdown ran all 100 ticks with no new tap, so the combo is over
                        // and the button goes back to its send text with the count reset.
                        EventBus.getDefault().post(new Events.GiftSendEvent(null, 0L, true, 1));
                        comboId = 0;
                        if (ref.get() == null) {
                            return;
                        } else {
                            ref.get().runOnUiThread(() -> resetButton());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        updateProgress((Long) o);
                    }

                    public void updateProgress(Long count) {
                        // Tick values run from 0 to 99. For example, tick 50 after the third tap
                        // sets progress 50 and label "X 3".
                        final int progress = count.intValue();
                        if (ref.get() == null) {
                            return;
                        }
                        ref.get().runOnUiThread(() -> {
                            countDownBtn.setProgress(progress, String.format("X %d", comboCount));
                            giftSendLeftView.setHidden(true);
                        });
                    }
                });
        subscriptions.add(subscription);

    }

    public void reset() {
        EventBus.getDefault().post(new Events.GiftSendEvent(null, 0L, true, 1));
        stopCombo();
        resetButton();
        comboId = 0;
    }

    private void stopCombo() {
        countDownBtn.setSuspend(true);
        // clear() unsubscribes the running countdown but leaves the CompositeSubscription usable
        // for the next startCombo.
        subscriptions.clear();
    }

    public long getComboCount() {
        return comboCount;
    }

    public long getComboId() {
        // The id is created lazily if a caller asks for it before any tap has set it, so the
        // caller always gets a non-zero id.
        if (comboId == 0) {
            comboId = System.currentTimeMillis();
        }
        return comboId;
    }
}
