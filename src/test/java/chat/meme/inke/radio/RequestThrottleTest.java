/*
 * Checks RequestThrottle's static window on Robolectric's shadow clock, which moves only when the
 * test advances it, so each step lands exactly. Held-back calls at 0 s and 59 s do not restart the
 * window; the call at 60 s passes. resetInterval restarts the window from the current time.
 */
package chat.meme.inke.radio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

// The throttle needs no application state: a plain Application keeps the app's start out of this test.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestThrottleTest {

    @Test
    public void letsOneCallThroughPerMinute() {
        assertTrue("the first call goes through", RequestThrottle.isIntervalElapsed());
        assertFalse("a second call at once is held back", RequestThrottle.isIntervalElapsed());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(59));
        assertFalse("59 s later the minute has not passed", RequestThrottle.isIntervalElapsed());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue("a minute after the allowed call, one goes through", RequestThrottle.isIntervalElapsed());
        assertFalse("and the window starts again", RequestThrottle.isIntervalElapsed());

        // Now 121 s after the last allowed call, so without the reset the next call would go
        // through.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        RequestThrottle.resetInterval();
        assertFalse("a reset restarts the window without letting a call through",
                RequestThrottle.isIntervalElapsed());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        assertTrue(RequestThrottle.isIntervalElapsed());
    }
}
