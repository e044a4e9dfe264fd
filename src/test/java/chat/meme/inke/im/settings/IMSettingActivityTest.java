/*
 * Opens the chat settings screen from an intent and checks what it shows for a given user, and
 * that it closes itself when the intent names no user.
 */
package chat.meme.inke.im.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.im.mdouleImpl.UserInfoCompat;
import chat.meme.inke.im.model.UserInfoExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The chat settings show whom the chat is with; a user without a signature gets the default line.
@RunWith(RobolectricTestRunner.class)
public class IMSettingActivityTest {

    @Test
    public void settingsShowTheOtherUser() {
        // Only the uid and nickname are set, so the user has no signature and the screen falls
        // back to the default signature text.
        UserInfoExt ext = new UserInfoExt();
        ext.uid = 7;
        ext.nickName = "Ann";
        Intent intent = IMSettingActivity.createIntent(RuntimeEnvironment.getApplication(), new UserInfoCompat(ext));

        Activity activity = Robolectric.buildActivity(IMSettingActivity.class, intent).setup().get();

        assertEquals("Ann", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals(activity.getString(R.string.signnature_null),
                ((TextView) activity.findViewById(R.id.signature)).getText().toString());
    }

    @Test
    public void settingsOpenedWithoutAUserClose() {
        // The intent names the screen but carries no user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMSettingActivity.class);

        Activity activity = Robolectric.buildActivity(IMSettingActivity.class, intent).setup().get();

        // The screen finishes itself during setup.
        assertTrue(activity.isFinishing());
    }
}
