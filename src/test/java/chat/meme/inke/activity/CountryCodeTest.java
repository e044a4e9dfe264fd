/*
 * Walks phone login's country picker without a server. Clicking the code on PhoneLoginActivity
 * must start CountryCodeActivity for a result. That screen's first row and its picked item are
 * checked, and its result intent is handed back to the login screen, which must show the new code
 * once the main looper has run.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import chat.meme.china.R;
import chat.meme.inke.utils.DialCodeUtils;

/**
 * Phone login's country code: the phone login screen opens the list of dialing codes
 * (nearby countries first); the code picked there comes back and is shown on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeTest {

    @Test
    public void thePickedCountryCodeComesBackToThePhoneLogin() {
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        login.findViewById(R.id.country_code).performClick();
        // The intent recorded here is reused both to build the list screen and, in receiveResult,
        // to match the reply to this request.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(CountryCodeActivity.class.getName(), request.intent.getComponent().getClassName());

        // The list is built from the very intent the login screen sent, so any extras it passed
        // reach the list.
        CountryCodeActivity list = Robolectric.buildActivity(CountryCodeActivity.class, request.intent).setup().get();
        ListView listView = list.findViewById(R.id.listview);
        // populateItems makes the ListView create its child rows; getChildAt cannot read them
        // before that.
        shadowOf(listView).populateItems();
        assertEquals("Taiwan +886", ((TextView) listView.getChildAt(0)).getText().toString());
        // the second row: China
        shadowOf(listView).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent data = shadowOf(list).getResultIntent();
        // The pick comes back as a serialized CountryInfo under extra_code, and the second row
        // must carry country code 86.
        DialCodeUtils.CountryInfo picked = (DialCodeUtils.CountryInfo) data.getSerializableExtra("extra_code");
        assertEquals(86L, picked.countryCode);

        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, data);
        // Drains the main looper so that any work posted while the result was handled runs before
        // the label is read.
        ShadowLooper.idleMainLooper();
        assertEquals("CN +86", ((TextView) login.findViewById(R.id.country_code)).getText().toString());
    }
}
