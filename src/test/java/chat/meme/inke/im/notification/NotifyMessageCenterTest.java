/*
 * Saves interaction notifications for one signed-in user straight into a fresh local database and
 * checks the unread counts per kind, the total, and which notification is newest. setUp signs in
 * uid 42 through the settings store, and receive() marks each notification as that user's before
 * saving it. tearDown closes the database after each test.
 */
package chat.meme.inke.im.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import chat.meme.inke.bean.response.LoginResponse;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.im.notification.message.IMNotifyMessage;
import chat.meme.inke.utils.JsonUtils;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// Interaction notifications are kept per user; the list shows the newest one and the unread
// count of each kind until that kind is read.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotifyMessageCenterTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The database is set up from the generated holder before any notification is saved.
        FlowManager.init(FlowConfig.builder(context).addDatabaseHolder(GeneratedDatabaseHolder.class).build());
        SettingsHandler.initialize(context);
        // Only the uid is given in the login response; it makes 42 the signed-in user.
        SettingsHandler.saveLoginResponse(JsonUtils.fromJson("{\"uid\":42}", LoginResponse.class));
    }

    @After
    public void tearDown() {
        FlowManager.destroy();
    }

    private static void receive(String json) {
        IMNotifyMessage message = IMNotifyMessage.convert(json);
        // The owner is set to the signed-in uid so the center counts this notification as the
        // user's.
        message.ownId = "42";
        message.saveToLocal();
    }

    @Test
    public void unreadCountsByKindUntilRead() {
        NotifyMessageCenter center = NotifyMessageCenter.getInstance();
        assertNull(center.getLatestMessage());

        // Times are 1000, 3000 and 2000 in arrival order, so the newest by time, Bob's like at
        // 3000, is not the last one received.
        receive("{\"operation\":\"like\",\"fromAccount\":\"7\",\"likeId\":1,\"momentId\":9,\"time\":1000,"
                + "\"userInfo\":{\"account\":\"7\",\"nickName\":\"Ann\"}}");
        receive("{\"operation\":\"like\",\"fromAccount\":\"8\",\"likeId\":2,\"momentId\":9,\"time\":3000,"
                + "\"userInfo\":{\"account\":\"8\",\"nickName\":\"Bob\"}}");
        receive("{\"operation\":\"follow\",\"fromAccount\":\"9\",\"time\":2000,"
                + "\"userInfo\":{\"account\":\"9\",\"nickName\":\"Cid\"}}");

        assertEquals(2, center.getUnreadCountByType("like"));
        assertEquals(1, center.getUnreadCountByType("follow"));
        assertEquals(3, center.getUnreadCount());
        assertEquals("Bob", center.getLatestMessage().getName());

        // Reading the likes leaves only the follow unread, 3 - 2 = 1.
        center.markTypeAsRead("like", false);
        assertEquals(0, center.getUnreadCountByType("like"));
        assertEquals(1, center.getUnreadCount());

        // Clearing the follows leaves the likes read but still stored.
        center.clearByType("follow");
        assertEquals(0, center.getUnreadCount());
        assertEquals("read messages stay listed", "Bob", center.getLatestMessage().getName());
    }
}
