/*
 * A MomentListView holds two moments built from JSON and is registered on the default EventBus
 * while one comment-added and one comment-deleted event are posted. Moment 5 must go from 4 to 5
 * comments and moment 6 from 1 to 0.
 */
package chat.meme.inke.moments.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import chat.meme.inke.moments.MomentEvents;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.utils.JsonUtils;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// A moments feed keeps its counts current: a comment written on a moment's detail screen or one
// deleted there changes that moment's count in the list.
@RunWith(RobolectricTestRunner.class)
public class MomentListViewTest {

    /**
     * Each moment is parsed from JSON carrying only its id, a fixed uid and its comment count.
     */
    private static UserMoment moment(long id, int comments) {
        return JsonUtils.fromJson("{\"momentId\":" + id + ",\"uid\":3,\"commentCount\":" + comments + "}", UserMoment.class);
    }

    @Test
    public void commentEventsChangeTheirMomentsCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MomentListView list = new MomentListView(activity);
        list.setMoments(Arrays.asList(moment(5, 4), moment(6, 1)), false);
        list.register();
        try {
            EventBus.getDefault().post(new MomentEvents.CommentAddedEvent(5));
            // The delete names moment 6, so only moment 6 may change.
            EventBus.getDefault().post(new MomentEvents.CommentDeletedEvent(6, 77));
        } finally {
            // Unregistering in finally keeps the list off the shared default bus even if a post
            // throws; the asserts run afterwards, so they pass only if the counts changed while
            // post ran.
            list.unregister();
        }

        assertEquals(5, list.getUserMoments().get(0).getCommentCount());
        assertEquals(0, list.getUserMoments().get(1).getCommentCount());
    }
}
