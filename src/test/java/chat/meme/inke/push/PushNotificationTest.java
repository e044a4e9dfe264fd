/*
 * Calls PushServiceImpl.processPushData directly with a map from push(). It counts what
 * Robolectric's shadow NotificationManager recorded as posted and queries the DBFlow PushRecord
 * table by pushId. Each test takes a baseline count first and asserts only the growth. The
 * duplicate check needs the first record to be stored before the repeat arrives, so awaitRecord
 * sits between the two pushes.
 */
package chat.meme.inke.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import chat.meme.inke.StreamingApplication;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// A push that arrives is shown once as a system notification; the same push again is not shown twice.
@RunWith(RobolectricTestRunner.class)
@Config(application = StreamingApplication.class)
public class PushNotificationTest {

    /**
     * Builds one push payload. Only pushId and the show flag ("1" or "0") vary between calls; the
     * title, alert and uid are fixed.
     */
    private static Map<String, String> push(String pushId, String show) {
        Map<String, String> data = new HashMap<>();
        data.put("pushId", pushId);
        data.put("title", "Anna is live");
        data.put("alert", "Come and watch");
        data.put("uid", "4242");
        data.put("show", show);
        return data;
    }

    /**
     * Counts posted notifications whose content title equals the given text. A notification with
     * no title is skipped rather than causing a failure.
     */
    private static int shownWithTitle(String title) {
        int count = 0;
        for (Notification notification : shown()) {
            CharSequence shownTitle = shadowOf(notification).getContentTitle();
            if (shownTitle != null && title.equals(shownTitle.toString())) {
                count++;
            }
        }
        return count;
    }

    private static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification the shadow manager has recorded as posted, including any posted
        // before the test started.
        return shadowOf(manager).getAllNotifications();
    }

    private static List<PushRecord> records(String pushId) {
        return SQLite.select().from(PushRecord.class).where(PushRecordAdapter.PUSH_ID.eq(pushId)).queryList();
    }

    // The record is saved on DBFlow's transaction queue.
    private static void awaitRecord(String pushId) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about 2 s in all. If the record never appears, it
        // returns without error and leaves the following assertions to fail.
        for (int i = 0; i < 100 && records(pushId).isEmpty(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void aPushIsShownOnceAndItsRepeatIsDropped() throws Exception {
        PushServiceImpl service = new PushServiceImpl();
        service.init(RuntimeEnvironment.getApplication());

        // What the app's start may have posted is left aside.
        shadowOf(Looper.getMainLooper()).idle();
        // Baseline count: the assertions compare against it rather than against zero.
        int before = shown().size();

        service.processPushData(push("push-1", "1"));
        List<Notification> notifications = shown();
        assertEquals(before + 1, notifications.size());
        assertEquals(1, shownWithTitle("Anna is live"));
        // Reads the text of the last notification in the list, which the test takes to be the one
        // just posted.
        assertEquals("Come and watch", shadowOf(notifications.get(notifications.size() - 1)).getContentText().toString());

        awaitRecord("push-1");
        // Same pushId again: neither a second notification nor a second record may appear.
        service.processPushData(push("push-1", "1"));
        assertEquals("the same push is not shown again", before + 1, shown().size());
        assertEquals(1, records("push-1").size());
    }

    @Test
    public void aPushMarkedNotToShowIsRecordedButNotShown() throws Exception {
        PushServiceImpl service = new PushServiceImpl();
        service.init(RuntimeEnvironment.getApplication());

        shadowOf(Looper.getMainLooper()).idle();
        int before = shown().size();

        // With show set to "0", nothing is posted, but the record is still written, and
        // awaitRecord waits for it.
        service.processPushData(push("push-2", "0"));
        assertEquals(before, shown().size());
        awaitRecord("push-2");
        assertEquals(1, records("push-2").size());
    }
}
