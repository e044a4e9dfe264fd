/*
 * Robolectric tests of the moment editor, each opened the same way: a plain host activity asks
 * PublishImagesLauncher to start it, the intent is taken from the host's shadow, and a
 * BaseFragmentWrapperActivity is built from that intent. One stub server, started once before
 * every test and stopped after all of them, answers the login and the post. The posting test types
 * and taps Post, then reads the user's own moments list. The two location tests hand the editor a
 * Location whose latitude getter records the thread that reads it, and check that this thread is
 * not the main looper's.
 */
package chat.meme.inke.moments.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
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
import java.util.concurrent.atomic.AtomicReference;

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
    /**
     * Static and shared by every test in the class; only the posting test logs in, and it logs out
     * before it ends.
     */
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
        // start() goes through the host, so Robolectric records the intent instead of opening a
        // screen; the next line picks it up.
        PublishImagesLauncher.create(host).addImage("/sdcard/a.jpg").addImage("/sdcard/b.jpg").start();
        Intent intent = shadowOf(host).getNextStartedActivity();

        Activity editor = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, intent).setup().get();

        RecyclerView grid = editor.findViewById(R.id.photo_grid);
        // Two added paths plus the add tile give 2 + 1 = 3 items.
        assertEquals("two photos and the add tile", 3, grid.getAdapter().getItemCount());
    }

    @Test
    public void whatIsTypedIsPostedWithThePhoto() throws Exception {
        // The uid returned here is what the profile wait below checks against.
        long me = ServerLogin.logIn(server, "13800001010");
        // Unlike the /sdcard paths used by the other tests, this photo is a real 64x48 JPEG
        // written into the app's cache folder before the editor opens.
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
        // A new cursor position of 1 leaves the cursor after the committed text, as a keyboard
        // would.
        text.onCreateInputConnection(new EditorInfo()).commitText("A walk by the river", 1);
        LiveRoomScreensTest.tap(editor, editor.findViewById(R.id.toolbar_right_text));

        // MyMomentsActivity is built only once the cached profile belongs to the logged-in user.
        ServerLogin.await("no profile", () -> PersonalInfoHandler.getCachedUserInfo() != null
                && PersonalInfoHandler.getCachedUserInfo().getUid() == me);
        MomentListView mine = Robolectric.buildActivity(MyMomentsActivity.class).setup().get().findViewById(R.id.moment_list_view);
        // await polls until the list holds exactly one moment; the get(0) calls below rely on
        // that.
        ServerLogin.await("the moment is not listed", () -> mine.getUserMoments() != null && mine.getUserMoments().size() == 1);
        assertEquals("A walk by the river", mine.getUserMoments().get(0).getContent());
        assertEquals(1, mine.getUserMoments().get(0).getPhotoUrls().size());
        // Logs out so the next test using the shared server does not start in this user's session.
        ServerLogin.logOut();
    }

    @Test
    public void theLocationIsLookedUpOffTheScreensThread() throws Exception {
        Activity editor = openEditorWithLocationOn();
        LocationManager locations = (LocationManager) editor.getSystemService(Context.LOCATION_SERVICE);
        // The phone has a network fix; reading the fix tells the thread.
        AtomicReference<Thread> readOn = new AtomicReference<>();
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER) {
            @Override
            public double getLatitude() {
                // compareAndSet keeps only the first thread to read the latitude; later reads, on
                // any thread, do not overwrite it.
                readOn.compareAndSet(null, Thread.currentThread());
                return 30.27;
            }
        });

        // The tap on the location row is what starts the lookup; nothing reads the fix before it.
        LiveRoomScreensTest.tap(editor, editor.findViewById(R.id.location_layout));

        ServerLogin.await("the location is not looked up", () -> readOn.get() != null);
        assertNotEquals("the lookup ran on the screen's thread", Looper.getMainLooper().getThread(), readOn.get());
    }

    @Test
    public void aLocationUpdateIsLookedUpOffTheScreensThread() throws Exception {
        // The phone has no fix yet, so the editor asks for updates.
        Activity editor = openEditorWithLocationOn();
        LocationManager locations = (LocationManager) editor.getSystemService(Context.LOCATION_SERVICE);
        LiveRoomScreensTest.tap(editor, editor.findViewById(R.id.location_layout));
        // With no last known fix set, the test waits until the editor has registered a listener
        // for the network provider.
        ServerLogin.await("the editor does not ask for location updates",
                () -> !shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());

        // The update comes on the main looper, which the request named; reading it tells the thread.
        AtomicReference<Thread> readOn = new AtomicReference<>();
        Location update = new Location(LocationManager.NETWORK_PROVIDER) {
            @Override
            public double getLatitude() {
                readOn.compareAndSet(null, Thread.currentThread());
                return 31.23;
            }
        };
        // The listener is called directly from the test, which runs on the main looper's thread,
        // so the update arrives on the screen's thread as a real one would.
        shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).get(0).onLocationChanged(update);

        ServerLogin.await("the update is not looked up", () -> readOn.get() != null);
        assertNotEquals("the update was looked up on the screen's thread", Looper.getMainLooper().getThread(), readOn.get());
    }

    /** The editor opened with one photo, with location allowed and the network provider on. */
    private static Activity openEditorWithLocationOn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PublishImagesLauncher.create(host).addImage("/sdcard/a.jpg").start();
        Activity editor = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        // Permissions and the enabled provider are set after the editor's setup; the tests tap the
        // location row only after this method returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) editor.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return editor;
    }
}
