/*
 * Drives CompleteUserInfoActivity against a stub server shared by the class, and logs out after
 * each test. The first test logs a new user in and checks that the profile has neither cover nor
 * nickname marked updated. It uploads a generated JPEG as the portrait, saves a nickname, and
 * waits for the cached profile to carry the name and both flags while the screen finishes. The
 * second test needs no login: it picks the album from the portrait menu, grants the permission the
 * screen asked for, and expects a content picker to start.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import chat.meme.china.R;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.live2.StreamService;
import server.StubServer;

/**
 * Completing the profile before the first cast (MainActivity.startCastFlow): a new user's profile is
 * not complete; once a portrait is uploaded and a nickname saved on CompleteUserInfoActivity, the
 * profile the user gate gives back says so, and the next cast goes straight to CastActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteUserInfoTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    @After
    public void logOut() throws Exception {
        ServerLogin.logOut();
    }

    @Test
    public void aCompletedProfileStaysComplete() throws Exception {
        ServerLogin.logIn(server, "13800000221");
        UserInfo before = ServerLogin.awaitProfile();
        // A new user must start with neither flag set, or the completion checked later would prove
        // nothing.
        assertFalse(before.isCoverUpdated() || before.isNicknameUpdated());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.jpg");
        // A 32x32 single-colour bitmap, written as JPEG at quality 90, gives a real image file to
        // upload.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CompleteUserInfoActivity activity = Robolectric.buildActivity(CompleteUserInfoActivity.class).setup().get();
        // What onComplete does after showing the cropped picture (Robolectric's ImageView cannot
        // decode a file URI): the upload.
        StreamService.startPortraitUpload(activity, picture.getPath());
        // Polls the activity's private portraitDone field by reflection. The nickname is typed and
        // Done pressed only once this turns true.
        ServerLogin.await("the portrait was not uploaded",
                () -> ReflectionHelpers.<Boolean>getField(activity, "portraitDone"));
        ((EditText) activity.findViewById(R.id.nickname)).setText("Lantern");
        activity.findViewById(R.id.btn_done).performClick();

        // All four conditions are polled in one check, so the wait ends only when the screen is
        // finishing and the cached profile carries the name and both flags.
        ServerLogin.await("the profile was not completed", () -> {
            UserInfo info = PersonalInfoHandler.getCachedUserInfo();
            return activity.isFinishing() && "Lantern".equals(info.getNickName())
                    && info.isCoverUpdated() && info.isNicknameUpdated();
        });
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAlbumChosenBeforeStorageIsAllowedOpensOnceAllowed() {
        CompleteUserInfoActivity activity = Robolectric.buildActivity(CompleteUserInfoActivity.class).setup().get();
        activity.findViewById(R.id.portrait).performClick();
        // The first option is the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Choosing the album without the permission must make the activity ask for it. The request
        // returned holds the code and the permissions to answer with.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);

        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED for each
        // permission; this matches the grant just made on the shadow application.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);

        // The screen must remember the album choice across the permission request and start
        // ACTION_GET_CONTENT once it is allowed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Intent.ACTION_GET_CONTENT, next.getAction());
    }
}
