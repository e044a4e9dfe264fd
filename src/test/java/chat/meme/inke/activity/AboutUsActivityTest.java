/*
 * Follows Settings, then About, then the rating dialog, then the store button, under Robolectric.
 * Each next screen is built from the intent that the previous screen's shadow recorded, so the
 * real navigation is used. The version text is checked on both screens.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import chat.meme.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// About, opened from Settings, shows the app's version and build as Settings does; its rating
// row opens the rating dialog, whose store button closes it and opens the app's store page.
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void ratingRowOpensTheStorePageThroughTheDialog() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The expected text is fixed, so a new version name or build number needs both assertions
        // updated.
        assertEquals("Version 3.0.0 (718)", ((TextView) settings.findViewById(R.id.vernsion_info)).getText().toString());
        settings.findViewById(R.id.about_line).performClick();
        // Building About from the captured intent means any extras Settings sends reach it, just
        // as in the app.
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("the same version as Settings", activity.getString(R.string.app_name) + " 3.0.0 (718)",
                ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        activity.findViewById(R.id.get_score_store_container).performClick();
        // Runs the work posted to the main looper so that the dialog is actually shown before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GiveStarDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_gplay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The store button must close the dialog before, or as well as, opening the store.
        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The store page may be started through the application or through the activity, and each
        // shadow records its own starts, so the test accepts either.
        if (opened == null) {
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The store page is addressed by the app's package name.
        assertEquals("market://details?id=chat.meme.china", opened.getDataString());
    }
}
