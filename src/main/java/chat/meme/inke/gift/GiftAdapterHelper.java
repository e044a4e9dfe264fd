/*
 * Sends bag-count, selection and free-gift events only to the listeners registered for that gift's
 * id, so many views can follow one gift. Free-gift state comes from GiftHandler records.
 * computeFreeGiftState turns a record into an end time, an interval and a remaining count.
 * selectGift and updateFreeGiftCountdown compare that end time with the current epoch second to
 * decide whether a cooldown is running and whether sending is allowed. Each gift id has at most
 * one CountDownTimer driving its cooldown, and gift drawables are cached by id.
 */
package chat.meme.inke.gift;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class GiftAdapterHelper {

    public interface IGiftHelperListener {
        void onBagGiftCountNotify(int id, int count, int service_id);
        void onRemoveBagGiftNotify(int id, int count);
        void onItemSelected(GiftItem3 giftItem, boolean isSelected, boolean isFreeState, boolean canSend);
        void onFreeGiftStateChange(int giftId, int seconds, int interval, int freeGiftCount, boolean isRunning, boolean canSend);
    }

    public interface ICountDownTimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private GiftAdapterHelper() {
    }

    private SparseArray<List<IGiftHelperListener>> giftListeners = new SparseArray<>();
    private SparseArray<Drawable> drawableCache = new SparseArray<>();

    /**
     * This is the single internal listener that the public notify and select methods call. It
     * looks up the list for the gift id and skips null entries, so an id with no list or with an
     * empty list does nothing.
     */
    private IGiftHelperListener listenerDispatcher = new IGiftHelperListener() {
        @Override
        public void onBagGiftCountNotify(int id, int count, int service_id) {
            List<IGiftHelperListener> listeners = giftListeners.get(id);
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (IGiftHelperListener listener : listeners) {
                if (listener != null) {
                    listener.onBagGiftCountNotify(id, count, service_id);
                }
            }
        }

        @Override
        public void onRemoveBagGiftNotify(int id, int count) {
            List<IGiftHelperListener> listeners = giftListeners.get(id);
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (IGiftHelperListener listener : listeners) {
                if (listener != null) {
                    listener.onRemoveBagGiftNotify(id, count);
                }
            }
        }

        @Override
        public void onItemSelected(GiftItem3 giftItem, boolean isSelected, boolean isFreeState, boolean canSend) {
            List<IGiftHelperListener> listeners = giftListeners.get((int) giftItem.id);
            if (listeners == null || listeners.isEmpty()) {
                return;
            }

            for (IGiftHelperListener listener : listeners) {
                if (listener != null) {
                    listener.onItemSelected(giftItem, isSelected, isFreeState, canSend);
                }
            }
        }

        @Override
        public void onFreeGiftStateChange(int giftId, int seconds, int interval, int freeGiftCount, boolean isRunning, boolean canSend) {
            List<IGiftHelperListener> listeners = giftListeners.get(giftId);
            if (listeners == null || listeners.isEmpty()) {
                return;
            }

            for (IGiftHelperListener listener : listeners) {
                if (listener != null) {
                    listener.onFreeGiftStateChange(giftId, seconds, interval, freeGiftCount, isRunning, canSend);
                }
            }
        }
    };

    /**
     * Returns the one instance held by SingletonHolder, which the JVM creates when getInstance
     * first loads the holder class.
     */
    public static GiftAdapterHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void notifyBagGiftCount(int id, int count, int service_id) {
        listenerDispatcher.onBagGiftCountNotify(id, count, service_id);
    }

    public void notifyRemoveBagGift(int id, int count) {
        listenerDispatcher.onRemoveBagGiftNotify(id, count);
        GiftPanel.getDefault().updateSendButton(false);
    }

    /**
     * Non-free gifts are always reported as sendable and not in a cooldown. For a free gift with
     * no record yet, it requests the state and dispatches nothing. Otherwise sending is blocked
     * when the record count has reached dayNum or when the end time is still in the future. For
     * example, dayNum 3 with a count of 3 blocks sending even after the cooldown ends.
     */
    public void selectGift(GiftItem3 giftItem, boolean isSelected) {
        if (!giftItem.isFreeGift) {
            listenerDispatcher.onItemSelected(giftItem, isSelected, false, true);
            return;
        }
        FreeGiftRecord record = GiftHandler.getInstance().getFreeGiftState((int) giftItem.id);
        if (record == null) {
            GiftHandler.getInstance().requestFreeGiftState((int) giftItem.id);
            return;
        }

        boolean canSend = true;
        if (record.getCount() >= giftItem.freeItem.dayNum) {
            canSend = false;
        }

        FreeGiftState state = computeFreeGiftState(record, giftItem);
        if (state == null) {
            return;
        }

        int currentTime = (int) (System.currentTimeMillis() / 1000l);
        boolean isRunning = state.endTime > currentTime;
        canSend = isRunning ? false : canSend;
        listenerDispatcher.onItemSelected(giftItem, isSelected, isRunning, canSend);
    }

    /**
     * At the daily limit it reports a stopped, unsendable state. With no running cooldown it
     * reports a stopped, sendable state with the remaining count. With a running cooldown it
     * starts a timer that ticks every 20 ms. Null or non-free items are ignored, and a missing
     * record only triggers a state request.
     */
    public void updateFreeGiftCountdown(final GiftItem3 giftItem) {
        if (giftItem == null || !giftItem.isFreeGift) {
            return;
        }

        final FreeGiftRecord record = GiftHandler.getInstance().getFreeGiftState((int) giftItem.id);
        if (record == null) {
            GiftHandler.getInstance().requestFreeGiftState((int) giftItem.id);
            return;
        }

        if (record.getCount() >= giftItem.freeItem.dayNum) {
            listenerDispatcher.onFreeGiftStateChange((int) giftItem.id, 0, 0, 0, false, false);
            return;
        }

        final FreeGiftState state = computeFreeGiftState(record, giftItem);
        if (state == null) {
            return;
        }

        int currentTime = (int) (System.currentTimeMillis() / 1000l);
        boolean isRunning = state.endTime > currentTime;
        if (!isRunning) {
            listenerDispatcher.onFreeGiftStateChange((int) giftItem.id, 0, 0, state.remainingCount, false, true);
            return;
        }

        // From here endTime holds the seconds left, not an epoch time. For example, last send
        // 1000, interval 60 and now 1030 give an end of 1060 and 30 seconds left, so the timer
        // runs for 30000 ms. When more than one full interval is left, no timer starts.
        state.endTime = state.endTime - currentTime;
        if (state.endTime > state.intervalSeconds) {
            return;
        }

        startCountDown((int) giftItem.id, TimeUnit.SECONDS.toMillis(state.endTime), 20, new GiftAdapterHelper.ICountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                int remain = (int) millisUntilFinished;
                // Once less than one whole second is left, the tick is reported through onFinish
                // instead, so listeners see the stopped state just before the timer ends.
                if (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) == 0) {
                    onFinish();
                    return;
                }

                listenerDispatcher.onFreeGiftStateChange((int) giftItem.id, remain, state.intervalSeconds, state.remainingCount, true, false);
            }

            @Override
            public void onFinish() {
                boolean canSend = true;
                if (record.getCount() >= giftItem.freeItem.dayNum) {
                    canSend = false;
                }
                listenerDispatcher.onFreeGiftStateChange((int) giftItem.id, 100, state.intervalSeconds, state.remainingCount, false, canSend);
            }
        });
    }

    /**
     * limitTime is a comma-separated list of interval seconds, chosen by how many gifts were
     * already sent. With none sent the interval is 0, after n sends it is entry n-1, and past the
     * end of the list the last entry repeats. Example: "30,60,120" with count 2 and freeGiftCount
     * 5 gives interval 60, leftCount 3 and endTime lastSendTime+60. Count 4 gives interval 120.
     * Returns null when either argument is null.
     */
    public FreeGiftState computeFreeGiftState(FreeGiftRecord record, GiftItem3 giftItem) {
        if (record == null || giftItem == null) {
            return null;
        }

        String[] limitArray = new String[]{"0"};
        // An empty or null limitTime becomes a single "0" entry, so every interval is 0.
        // Non-integer entries make Integer.parseInt throw NumberFormatException.
        limitArray = !TextUtils.isEmpty(giftItem.freeItem.limitTime) ? giftItem.freeItem.limitTime.split(",") : limitArray;

        // The remaining count never drops below 1, even once the record count reaches or passes
        // freeGiftCount.
        int leftCount = giftItem.freeItem.freeGiftCount - record.getCount() <= 0 ? 1 : giftItem.freeItem.freeGiftCount - record.getCount();
        int interval = record.getCount() == 0 ? 0 : limitArray.length <= record.getCount() ? Integer.parseInt(limitArray[limitArray.length - 1]) : Integer.parseInt(limitArray[record.getCount() - 1]);
        int endTime = record.getLastSendTime() + interval;

        return new FreeGiftState(endTime, interval, leftCount);
    }

    /**
     * Each listener is stored at most once per gift id. On first use a new list is created holding
     * the listener, and the contains check then skips it, as it does for any later duplicate. Null
     * listeners are ignored.
     */
    public void addListener(int giftId, IGiftHelperListener listener) {
        if (giftListeners == null || listener == null) {
            return;
        }

        List<IGiftHelperListener> listeners = giftListeners.get(giftId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listeners.add(listener);
            giftListeners.put(giftId, listeners);
        }

        // prevent duplicate
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(int giftId, IGiftHelperListener listener) {
        if (giftListeners == null || listener == null) {
            return;
        }
        List<IGiftHelperListener> listeners = giftListeners.get(giftId);
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void clearCaches() {
        if (giftListeners != null) {
            giftListeners.clear();
        }
        if (drawableCache != null) {
            drawableCache.clear();
        }
    }

    /**
     * Loads each gift's picture once per id. If Drawable.createFromPath returns null, that null is
     * stored, but because get then yields null, the next call tries the file again.
     */
    public Drawable getGiftDrawable(GiftItem3 giftItem) {
        Drawable drawable = drawableCache.get((int) giftItem.id);
        if (drawable == null) {
            drawable = Drawable.createFromPath(giftItem.getShowPicPath());
            drawableCache.put((int) giftItem.id, drawable);
        }
        return drawable;
    }

    /**
     * Holds the result of computeFreeGiftState. updateFreeGiftCountdown later rewrites endTime in
     * place to the seconds remaining.
     */
    public static class FreeGiftState {
        public int endTime;// second
        public int intervalSeconds;
        public int remainingCount;

        public FreeGiftState(int endTime, int intervalSeconds, int remainingCount) {
            this.endTime = endTime;
            this.intervalSeconds = intervalSeconds;
            this.remainingCount = remainingCount;
        }
    }

    private Map<Integer,CountDownTimer> countDownTimers = new ConcurrentHashMap<Integer, CountDownTimer>();

    /**
     * Cancels and replaces any timer already stored for the id, so repeated calls restart the
     * countdown instead of stacking timers.
     */
    public void startCountDown(int id, long millisInFuture, long countDownInterval, final ICountDownTimerListener listener) {
        CountDownTimer countDownTimer = countDownTimers.get(id);
        if(countDownTimer!= null){
            countDownTimer.cancel();
            countDownTimers.remove(id);
        }
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        countDownTimer.start();
        countDownTimers.put(id, countDownTimer);
    }

    /**
     * Cancels every stored timer but leaves the entries in the map until startCountDown replaces
     * them.
     */
    public void cancelCountDowns() {
        if (countDownTimers != null) {
            for (CountDownTimer countDownTimer : countDownTimers.values()) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }
    }

    private static class SingletonHolder {
        private static final GiftAdapterHelper INSTANCE = new GiftAdapterHelper();
    }
}
