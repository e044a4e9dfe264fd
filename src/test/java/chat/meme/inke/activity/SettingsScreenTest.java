package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import chat.meme.china.R;
import chat.meme.inke.handler.ServerLogin;

/**
 * The settings screen (SettingActivity): its notification row opens the notification settings
 * and its FAQ and feedback rows hand on to the help desk's screen (Helpshift, installed by
 * the application at start).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /** Clicks the row and returns the screen it opens (the help desk opens it from its own thread). */
    private static Intent click(SettingActivity settings, int row) throws Exception {
        settings.findViewById(row).performClick();
        ServerLogin.await("the row opens a screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void theNotificationRowOpensTheNotificationSettings() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent next = click(settings, R.id.notification_setting);
        assertEquals(NotificationSettingActivity.class.getName(), next.getComponent().getClassName());
        NotificationSettingActivity screen = Robolectric.buildActivity(NotificationSettingActivity.class, next)
                .setup().get();
        assertNotNull(screen.findViewById(R.id.sw_notification));
    }

    @Test
    public void faqAndFeedbackOpenTheHelpDesk() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String helpDesk = "com.helpshift.support.activities.ParentActivity";
        assertEquals(helpDesk, click(settings, R.id.faq_line).getComponent().getClassName());
        assertEquals(helpDesk, click(settings, R.id.conversation_line).getComponent().getClassName());
    }
}
