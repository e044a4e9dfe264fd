/*
 * Calls SchemaRouter.handleSchema with an Application context and reads what Robolectric's shadow
 * recorded as started. The boolean result is checked for one in-app link, a web link, an empty
 * string and a null context. The started-activity queue shows whether a screen was opened.
 */
package chat.meme.inke.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import chat.meme.inke.activity.HQADActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// An in-app link (meme://...) opens its page; anything else is left to the caller.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SchemaRouterTest {

    @Test
    public void foreshowLinkOpensTheHqPreview() {
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(SchemaRouter.handleSchema(app, "meme://open/foreshow"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HQADActivity.class.getName(), started.getComponent().getClassName());
        // An Application is not an activity, so starting a screen from it needs
        // FLAG_ACTIVITY_NEW_TASK; the test masks the flags to check that bit.
        assertTrue("started from outside an activity", (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void linksThatAreNotInAppLinksAreNotHandled() {
        Application app = RuntimeEnvironment.getApplication();

        assertFalse(SchemaRouter.handleSchema(app, "https://example.org/page"));
        assertFalse(SchemaRouter.handleSchema(app, ""));
        // A null context is refused even with a valid in-app link, and the call does not throw.
        assertFalse(SchemaRouter.handleSchema(null, "meme://open/foreshow"));
        // getNextStartedActivity returns null, so none of the three refused calls started a
        // screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
