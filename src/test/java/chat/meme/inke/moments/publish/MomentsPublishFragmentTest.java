package chat.meme.inke.moments.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.inke.activity.LiveRoomScreensTest;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.moments.MyMomentsActivity;
import chat.meme.inke.moments.view.MomentListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;

// The moment editor opens with the photos picked for it, plus the tile that adds more; what the
// user types into it is posted with the photo.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MomentsPublishFragmentTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    @Test
    public void theEditorShowsThePickedPhotos() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PublishImagesLauncher.create(host).addImage("/sdcard/a.jpg").addImage("/sdcard/b.jpg").start();
        Intent intent = shadowOf(host).getNextStartedActivity();

        Activity editor = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, intent).setup().get();

        RecyclerView grid = editor.findViewById(R.id.photo_grid);
        assertEquals("two photos and the add tile", 3, grid.getAdapter().getItemCount());
    }

    @Test
    public void whatIsTypedIsPostedWithThePhoto() throws Exception {
        long me = ServerLogin.logIn(server, "13800001010");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "walk.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PublishImagesLauncher.create(host).addImage(photo.getPath()).start();
        Activity editor = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();

        // The field is tapped where it is drawn and typed into as the keyboard does; Post is tapped.
        EditText text = editor.findViewById(R.id.edit_text);
        LiveRoomScreensTest.tap(editor, text);
        text.onCreateInputConnection(new EditorInfo()).commitText("A walk by the river", 1);
        LiveRoomScreensTest.tap(editor, editor.findViewById(R.id.toolbar_right_text));

        ServerLogin.await("no profile", () -> PersonalInfoHandler.getCachedUserInfo() != null
                && PersonalInfoHandler.getCachedUserInfo().getUid() == me);
        MomentListView mine = Robolectric.buildActivity(MyMomentsActivity.class).setup().get().findViewById(R.id.moment_list_view);
        ServerLogin.await("the moment is not listed", () -> mine.getUserMoments() != null && mine.getUserMoments().size() == 1);
        assertEquals("A walk by the river", mine.getUserMoments().get(0).getContent());
        assertEquals(1, mine.getUserMoments().get(0).getPhotoUrls().size());
        ServerLogin.logOut();
    }
}
