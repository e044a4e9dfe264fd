/*
 * Saves a system config whose update info names build 900 with a description, then asks AppUpdater
 * to check twice from an activity. The first check must show a dialog whose message is the
 * server's desc text. A second check right after dismissing it must not show a new one.
 */
package chat.meme.inke.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import chat.meme.inke.activity.AboutUsActivity;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.handler.SettingsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// A system config naming a newer build offers the update with the server's text; the offer is
// not repeated within ten minutes.
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    @Test
    public void newerBuildIsOfferedOnceInTenMinutes() {
        // checkUpdate is given only the activity, so the update text it shows has to come from
        // this saved config; it is saved before any check.
        SettingsHandler.saveSystemConfig(JsonUtils.fromJson("{\"data\":{\"updateInfo\":{\"releaseBuild\":900,"
                + "\"stateCode\":1,\"desc\":\"Version 9 is out\",\"download\":\"http://127.0.0.1:9/app.apk\"}}}",
                SystemConfig.class));
        Activity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        AppUpdater.checkUpdate(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        TextView message = offer.findViewById(android.R.id.message);
        assertEquals("Version 9 is out", message.getText().toString());

        // Dismissed first, so a dialog still showing cannot be mistaken for a second offer.
        offer.dismiss();
        AppUpdater.checkUpdate(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Passes if no new dialog was created, so the latest is still the dismissed offer, or if a
        // newer one exists but is not showing.
        assertTrue(latest == offer || !latest.isShowing());
    }
}
