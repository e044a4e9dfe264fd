package chat.meme.inke.moments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

// F11: a moment opened from a feed shows its text, its likes and comments counts.
@RunWith(RobolectricTestRunner.class)
public class MomentDetailFragmentTest {

    @Test
    public void theOpenedMomentIsShown() {
        UserMoment moment = JsonUtils.fromJson("{\"momentId\":5,\"uid\":3,\"content\":\"Sunset at the pier\","
                + "\"likeCount\":12,\"commentCount\":4,\"photoUrls\":[\"http://img/1.jpg\"],"
                + "\"userCard\":{\"uid\":3,\"nickName\":\"Ann\"}}", UserMoment.class);
        Bundle args = new Bundle();
        args.putParcelable(MomentDetailFragment.EXTRA_USER_MOMENT, moment);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentWrapperActivity.class)
                .putExtras(args)
                .putExtra(BaseFragmentWrapperActivity.GOTO_ITEM, new MeMeGoTo.GotoTarget(MomentDetailFragment.class.getName()));

        Activity activity = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, intent).setup().get();

        assertEquals("Sunset at the pier", ((TextView) activity.findViewById(R.id.content_text)).getText().toString());
        assertEquals("12", ((TextView) activity.findViewById(R.id.like_count)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.comments_count)).getText().toString());
    }
}
