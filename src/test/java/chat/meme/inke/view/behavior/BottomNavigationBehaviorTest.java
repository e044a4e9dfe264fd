/*
 * Puts a 500-pixel feed and a 100-pixel bar in a CoordinatorLayout laid out at 400 by 600. It then
 * sends nested pre-scroll events straight to a BottomNavigationBehavior and reads the bar's
 * translationY after any animation has run. A positive dy slides the bar down by its full height,
 * a negative one returns it to 0, and a feed marked GONE leaves it in place.
 */
package chat.meme.inke.view.behavior;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The home page's bottom navigation bar: scrolling the feed up slides the bar out by its
// height, scrolling down brings it back; a feed that is not shown moves nothing.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BottomNavigationBehaviorTest {
    private CoordinatorLayout parent;
    private View bar;
    private View feed;
    private BottomNavigationBehavior<View> behavior;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        parent = new CoordinatorLayout(activity);
        feed = new FrameLayout(activity);
        parent.addView(feed, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        bar = new View(activity);
        parent.addView(bar, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        activity.setContentView(parent);
        // Exact measure and layout give the bar its 100-pixel height, which is the offset the
        // behavior is expected to slide it by.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 600);
        // The behavior is not attached through layout params; the tests call its callback directly
        // with parent, bar and feed.
        behavior = new BottomNavigationBehavior<>();
    }

    /**
     * Sends one pre-scroll of dy pixels with the feed as target, then advances the main looper
     * clock by one second, so a running translation animation reaches its end value before it is
     * read.
     */
    private float barOffsetAfterScroll(int dy) {
        behavior.onNestedPreScroll(parent, bar, feed, 0, dy, new int[2]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return bar.getTranslationY();
    }

    @Test
    public void scrollingUpHidesTheBarAndScrollingDownBringsItBack() {
        assertEquals(100f, barOffsetAfterScroll(20), 0.5f);
        // Scrolling again in the same direction must not push the bar past its height: it stays at
        // 100, not 200.
        assertEquals("a further upward scroll keeps it hidden", 100f, barOffsetAfterScroll(20), 0.5f);
        assertEquals(0f, barOffsetAfterScroll(-20), 0.5f);
    }

    @Test
    public void aFeedThatIsNotShownDoesNotMoveTheBar() {
        feed.setVisibility(View.GONE);
        assertEquals(0f, barOffsetAfterScroll(20), 0.5f);
    }
}
