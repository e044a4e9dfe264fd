/*
 * Takes NotificationSettingActivity's two switches through one cycle, from mode 1 back to 1, and
 * reads the stored mode from SettingsHandler after each click.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import chat.meme.china.R;
import chat.meme.inke.handler.SettingsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The notification switches store the mode: do-not-disturb is mode 3; turning notifications off
// (disturb on or not) stores mode 2 and hides the disturb row; turning them back on stores mode 1.
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {

    @Test
    public void switchesStoreTheNotificationMode() {
        // Seeded to 1 before the activity is built, so the notification switch starts checked; the
        // later expected modes all follow from this start.
        SettingsHandler.setNotificationMode(1);
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        SwitchCompat notification = activity.findViewById(R.id.sw_notification);
        SwitchCompat disturb = activity.findViewById(R.id.sw_disturb);
        View disturbRow = activity.findViewById(R.id.disturb_container);
        assertTrue(notification.isChecked());
        assertEquals(activity.getString(R.string.do_not_disturb), disturb.getText().toString());

        disturb.performClick();
        // Each click's handlers are drained from the main looper before the stored mode is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, SettingsHandler.getNotificationMode());

        notification.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SettingsHandler.getNotificationMode());
        assertEquals(View.GONE, disturbRow.getVisibility());

        notification.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SettingsHandler.getNotificationMode());
        assertEquals(View.VISIBLE, disturbRow.getVisibility());
        // Turning notifications back on stores mode 1, not 3, so the disturb switch reads
        // unchecked even though it was turned on earlier in the test.
        assertFalse(disturb.isChecked());
    }
}
