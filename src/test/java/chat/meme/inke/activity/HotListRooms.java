package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import chat.meme.china.R;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.UploadPicParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.feedhot.ui.HotFeedAdapter;
import chat.meme.inke.fragment.HotFeedFragment;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.schema.BitmapFormat;

/** For the room tests: a host goes live, and a viewer opens that live from the hot list as a person does. */
public final class HotListRooms {
    private HotListRooms() {
    }

    /** The logged-in user, with a portrait, goes live in a room of the given type; returns the stream id. */
    public static long goLive(String title, int roomType) throws Exception {
        File picture = File.createTempFile("portrait", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        FpnnClient.getInstance().uploadPortrait(new FpnnSecureRequest<>(new UploadPicParams(picture, BitmapFormat.FORMAT_JPEG)))
                .toBlocking().first();
        StartCastParams params = new StartCastParams();
        params.roomType = roomType;
        params.setTitle(title);
        return FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(params)).toBlocking().first()
                .getReturnObject(StartCastResponse.class).getStreamId();
    }

    /** The logged-in user taps the live of that title, first on the hot list; returns the room it opens. */
    public static ActivityController<AudienceActivity> open(String title) throws Exception {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HotFeedFragment hot = (HotFeedFragment) HotFeedFragment.newInstance("Hot");
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).commitNow();
        hot.refresh();
        RecyclerView list = main.findViewById(R.id.hot_feeds);
        // (The list shown first may be the one the app kept from an earlier test's server.)
        ServerLogin.await("the live is not on the hot list", () -> list.getAdapter() != null
                && ((HotFeedAdapter) list.getAdapter()).getItems() != null
                && !((HotFeedAdapter) list.getAdapter()).getItems().isEmpty()
                && title.equals(((HotFeedAdapter) list.getAdapter()).getItems().get(0).list.get(0).streamFeed.getTitle()));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertNotNull("the tap opened no room", room);
        assertEquals(AudienceActivity.class.getName(), room.getComponent().getClassName());
        return Robolectric.buildActivity(AudienceActivity.class, room).setup();
    }
}
