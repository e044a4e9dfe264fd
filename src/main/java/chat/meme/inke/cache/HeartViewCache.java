/*
 * Turns heart events into floating hearts on a HeartLayout. JSON batches pass through submitJson
 * and the base queue into parseUsers, which expands each sender into one uid per heart. The
 * consumer thread drains those uids and shows one every 200 ms by posting to the layout. addUser
 * shows a single heart at once without the queue, scheduleShow posts a styled heart after an
 * optional half-second delay, and pause makes both submitJson and addUser ignore new input.
 */
package chat.meme.inke.cache;

import app.log.Logger2;

import android.support.annotation.MainThread;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.rtm.HeartsInfo;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tyrantgit.widget.HeartLayout;

public class HeartViewCache extends MessageQueueCache<String, List<Long>> {

    public static final String MYTAG = "";

    private static final int TIMEOUT_MS = 2000;

    /**
     * Whole batches are dropped once more than 20 uids are pending.
     */
    private static final int MAX_PENDING = 20;

    /**
     * Guest marker; the self check below needs a positive uid, so it never matches.
     */
    private static final int NO_UID = -1;

    private static final int SLEEP_MS = 200;

    /**
     * drainUids swaps this list with readyUids, so parsing and display work on different lists.
     */
    private List<Long> pendingUids = new ArrayList<>();

    private List<Long> readyUids = new ArrayList<>();

    private HeartLayout heartLayout;

    private boolean paused = false;

    private int heartStyle;

    /**
     * Reads heartStyle when it runs, so the style from the latest scheduleShow wins.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            heartLayout.removeCallbacks(this);
            heartLayout.addHeartStyle(heartStyle);
        }
    };

    @Override
    public List<Long> poll() {
        return drainUids();
    }

    @Override
    public void add(String json) {
        parseUsers(json);
    }

    @Override
    public void consume(List<Long> uids) {
        dispatchUids(uids);
    }

    public HeartViewCache(HeartLayout layout) {
        heartLayout = layout;
    }

    public void submitJson(String json) {
        if (paused) {
            return;
        }
        enqueue(json);
    }

    public void scheduleShow(boolean immediately, int style) {
        // Cancels a show that is still pending, so rapid calls collapse into a single heart.
        heartLayout.removeCallbacks(showRunnable);
        // A style of 0 or below falls back to HeartLayout.DEFAULT_STYLE.
        heartStyle = style <= 0 ? HeartLayout.DEFAULT_STYLE : style;
        if (!immediately) {
            heartLayout.postDelayed(showRunnable, 500L);
        } else {
            heartLayout.post(showRunnable);
        }
    }

    public void addUser(long uid) {
        // A uid of 0 is ignored.
        if (uid == 0L || paused) {
            return;
        }
        showHeart(uid);
    }

    public void pause() {
        this.paused = true;
        // Wakes the consumer from its wait so it polls again at once; the paused flag itself is
        // checked only by submitJson and addUser.
        notifyConsumer();
    }

    public void resume() {
        this.paused = false;
        notifyConsumer();
    }

    public void dispatchUids(List<Long> uids) {
        // Each uid shows one heart, so with the 200 ms sleep eleven hearts take about 2.2 seconds.
        for (long uid : uids) {
            if (stopped) {
                break;
            }
            showHeart(uid);

            try {
                TimeUnit.MILLISECONDS.sleep(SLEEP_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        uids.clear();
    }

    public void parseUsers(String json) {
        if (pendingUids.size() > MAX_PENDING) {
            Logger2.d("现在缓存太多， 放弃 "+pendingUids.size());
            return;
        }

        HeartsInfo heartsInfo = JsonUtils.fromJson(json, HeartsInfo.class);
        if (heartsInfo == null) {
            return;
        }

        List<HeartsInfo.HeartUser> users = heartsInfo.getHearts();

        if (CollectionUtils.isListEmpty(users)) {
            return;
        }

        // Logged-in users get their own uid here so that their hearts are skipped below.
        long selfUid = LoginSession.isGuest() ? NO_UID : PersonalInfoHandler.getUserInfo().getUid();

        int count = 0;
        for (HeartsInfo.HeartUser heartUser : users) {

            // 跳过自己发的飘心
            if (selfUid > 0 && heartUser.getUid() == selfUid) {
                continue;
            }

            // Example: two senders with counts 8 and 5. The first adds 8 uids; the second adds 3
            // while count is at most 10, reaching 11, and the check below breaks. A batch
            // therefore adds at most 11 uids.
            for (int i = 0; i < heartUser.getCount() && count <= 10; i++) {
                pendingUids.add(heartUser.getUid());
                count++;
            }

            // 累计超过10个后不再加入
            if (10 < count) {
                break;
            }
        }

        Logger2.d("加入飘心个数 "+count +" : "+heartsInfo.getTotal());
    }

    public List<Long> drainUids() {
        if (pendingUids.size() > 0) {
            List<Long> tmp = readyUids;
            readyUids = pendingUids;
            pendingUids = tmp;
        }

        return readyUids.isEmpty() ? null : readyUids;
    }

    @MainThread
    private void showHeart(long uid) {

        // The narrowing cast keeps the low 32 bits of the uid as the heart id.
        final int id = (int) uid;

        try {
            // Posted so that addHeart runs on the view's thread rather than on the consumer
            // thread.
            heartLayout.post(() -> heartLayout.addHeart(id));
        } catch (Throwable tr) {
            Logger2.e(tr, "HeartViewCache addHeart error");
        }
    }

    @Override
    public int getTimeout() {
        return TIMEOUT_MS;
    }
}
