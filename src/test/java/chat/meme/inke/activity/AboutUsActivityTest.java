package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import chat.meme.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// H2: About shows the app's version; its rating row opens the rating dialog, whose store button
// closes it and opens the app's store page.
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void ratingRowOpensTheStorePageThroughTheDialog() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        String version = ((android.widget.TextView) activity.findViewById(R.id.tv_version)).getText().toString();
        assertTrue(version, version.startsWith(activity.getString(R.string.app_name) + " "));

        activity.findViewById(R.id.get_score_store_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GiveStarDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_gplay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        if (opened == null) {
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=chat.meme.china", opened.getDataString());
    }
}
