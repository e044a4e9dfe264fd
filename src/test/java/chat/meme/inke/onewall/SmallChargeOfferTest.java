/*
 * Opens OneWallDialogFragment on a bare activity with product small_600, price 6.0 and a title
 * template, then idles the main looper so the dialog appears. It checks that the template's %1 was
 * filled with the price and that the close icon dismisses the dialog.
 */
package chat.meme.inke.onewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import chat.meme.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The small-charge offer (OneWallDialogFragment in the China flavor): the offer shows the
 * server's title with its price filled in, and closes from its close button.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallChargeOfferTest {

    @Test
    public void offerShowsItsPriceAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OneWallDialogFragment offer = OneWallDialogFragment.newInstance(
                "small_600", 6.0, OneWallDialogFragment.FROM_COIN, "Only %1 for 60 coins");

        offer.show(activity);
        // show commits a fragment transaction that runs later on the main looper; idling runs it
        // so getDialog is no longer null.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(offer.getDialog().isShowing());
        TextView tips = offer.getDialog().findViewById(R.id.one_wall_tips_tv);
        // %1 becomes the yuan sign followed by the double's text, so 6.0 gives "￥6.0".
        assertEquals("Only ￥6.0 for 60 coins", tips.getText().toString());

        offer.getDialog().findViewById(R.id.one_wall_close_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After close the fragment may have released its dialog or only hidden it, so both
        // outcomes pass.
        assertTrue(offer.getDialog() == null || !offer.getDialog().isShowing());
    }
}
