/*
 * Runs with no server: a moment parsed from JSON is passed whole to the detail fragment, and its
 * text and counts are checked. The window is then given a fixed layout so the comments count has
 * real bounds. A down and up touch is sent through normal dispatch at that spot, and the test
 * expects the pager to move to the comments page with room to show it.
 */
package chat.meme.inke.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

// A moment opened from a feed shows its text, its likes and comments counts; a tap on the
// comments count where it is drawn turns the pager below the moment to its comments.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MomentDetailFragmentTest {

    @Test
    public void theOpenedMomentIsShown() {
        // The counts 12 and 4 must come back as the text "12" and "4".
        UserMoment moment = JsonUtils.fromJson("{\"momentId\":5,\"uid\":3,\"content\":\"Sunset at the pier\","
                + "\"likeCount\":12,\"commentCount\":4,\"photoUrls\":[\"http://img/1.jpg\"],"
                + "\"userCard\":{\"uid\":3,\"nickName\":\"Ann\"}}", UserMoment.class);
        Bundle args = new Bundle();
        // Because the whole moment is passed as a parcelable, the screen needs no network to show
        // it.
        args.putParcelable(MomentDetailFragment.EXTRA_USER_MOMENT, moment);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentWrapperActivity.class)
                .putExtras(args)
                .putExtra(BaseFragmentWrapperActivity.GOTO_ITEM, new MeMeGoTo.GotoTarget(MomentDetailFragment.class.getName()));

        Activity activity = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, intent).setup().get();

        assertEquals("Sunset at the pier", ((TextView) activity.findViewById(R.id.content_text)).getText().toString());
        assertEquals("12", ((TextView) activity.findViewById(R.id.like_count)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.comments_count)).getText().toString());

        // 720 by 1280 pixels is the 360 by 640 dp screen of the qualifiers at xhdpi's 2x density.
        // The explicit measure and layout give every view real bounds for hit-testing.
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1280);
        View count = activity.findViewById(R.id.comments_count);
        Rect place = new Rect(0, 0, count.getWidth(), count.getHeight());
        // The count's own bounds are converted into window coordinates, so the tap can be aimed at
        // where it is drawn.
        window.offsetDescendantRectToMyCoords(count, place);
        // An empty or off-screen rectangle would make the tap miss, so the test fails here with
        // the position in its message.
        assertTrue("the comments count is drawn at " + place, new Rect(0, 0, 720, 1280).contains(place) && !place.isEmpty());
        // Touch dispatch is used instead of performClick, so a view drawn over the count would
        // take the tap and the test would fail.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, place.centerX(), place.centerY(), 0));
        }
        // Runs work posted by the click, such as the pager's page change.
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.fragment_pager);
        // Index 1 is the comments page.
        assertEquals(1, pager.getCurrentItem());
        // The pager must have nonzero height, or the comments page would be selected but not
        // visible.
        assertTrue("the comments page has no room", pager.getHeight() > 0);
    }
}
