/*
 * Tests the photo album against StubServer in two ways. One is through PhotoAlbumActivity, which
 * receives its owner, an is-me flag and its first data as intent extras. The other is direct
 * ConfigClient calls. After each UI step, await polls either the server's first page, read by
 * album, or the RecyclerView until the expected count shows. Logging in with another number
 * switches the acting user, so the order of logins decides who uploads, upvotes, reports or
 * deletes. The server starts once per class, and each test ends logged out.
 */
package chat.meme.inke.manager;

import static chat.meme.inke.handler.ServerLogin.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import chat.meme.china.R;
import chat.meme.inke.activity.PhotoAlbumActivity;
import chat.meme.inke.bean.parameter.PhotoReportParams;
import chat.meme.inke.bean.parameter.PhotoUpVoteParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.GetPhotoListResponse;
import chat.meme.inke.bean.response.PhotoAlbumInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import server.StubServer;

/**
 * The photo album: a picture the user adds on their album screen is kept by the server and
 * shown; another user's upvote on the owner's album screen counts on the server. Upvotes count once a
 * user, only the owner deletes, nobody reports their own photo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumServerTest {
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

    /**
     * Blocks for the first response for page 0 at the activity's page size. getmData is the
     * wrapper whose total and list the tests compare.
     */
    private static GetPhotoListResponse.PhotoAlbumDataList album(long uid) {
        return ConfigClient.getInstance().getUserPhotoList(uid, 0, PhotoAlbumActivity.PAGE_SIZE).toBlocking().first().getmData();
    }

    /**
     * The extras give whose album it is, whether the viewer owns it, and the photos to show first.
     * setup takes the activity through create, start and resume.
     */
    private static ActivityController<PhotoAlbumActivity> open(UserInfo owner, boolean isMe,
                                                               GetPhotoListResponse.PhotoAlbumDataList data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class)
                .putExtra(PhotoAlbumActivity.USER_INFO, owner)
                .putExtra(PhotoAlbumActivity.EXTRA_IS_ME, isMe)
                .putExtra(PhotoAlbumActivity.EXTRA_MY_DATA, data);
        return Robolectric.buildActivity(PhotoAlbumActivity.class, intent).setup();
    }

    /**
     * Reads the whole response body into memory 4096 bytes at a time, stopping when read returns
     * -1 at the end of the stream.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A picture as the gallery's crop gives it: a JPEG file. */
    private static File picked() throws Exception {
        // A 16 by 16 magenta bitmap compressed at quality 90 gives a small, valid JPEG in the
        // app's cache dir. Each call overwrites the same file name.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * The owner and the taps value go to the server in PhotoUpVoteParams. The result is the
     * photo's upvote total after the call, as the server reports it.
     */
    private static long upvote(long pid, long owner, long taps) {
        return ConfigClient.getInstance().upvotePhoto(pid, new PhotoUpVoteParams(owner, taps)).toBlocking().first()
                .getData().getUpvote();
    }

    @Test
    public void anAddedPhotoIsKeptAndAnotherUsersUpvoteCounts() throws Exception {
        long owner = ServerLogin.logIn(server, "13800002841");
        UserInfo me = ServerLogin.awaitProfile();
        ActivityController<PhotoAlbumActivity> mine = open(me, true, new GetPhotoListResponse.PhotoAlbumDataList());
        File picked = picked();
        // Calling onComplete directly skips the picker screen and starts the upload from the file.
        mine.get().onComplete(Uri.fromFile(picked)); // the picker's crop result
        await("the server keeps the photo", () -> album(owner).getTotalNum() == 1);
        RecyclerView list = mine.get().findViewById(R.id.photo_album_recycler_view);
        // The adapter counts one more item than there are photos, so one uploaded photo gives 2
        // items.
        await("the album shows it", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        PhotoAlbumInfo kept = album(owner).getList().get(0);
        // Matching the file's bytes with what the kept URL serves shows the server stored the
        // upload unchanged.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), fetch(kept.getUrl()));
        mine.pause().stop().destroy();

        ServerLogin.logIn(server, "13800002842");
        // As the second user, the test fetches the owner's profile from the server and opens the
        // screen with isMe false, as a visitor.
        UserInfo ownerProfile = FpnnClient.getInstance().getUserInfo(new FpnnSecureRequest<>(new UserInfoParams(owner)))
                .toBlocking().first().getReturnObject(UserInfo.class);
        ActivityController<PhotoAlbumActivity> theirs = open(ownerProfile, false, album(owner));
        RecyclerView shown = theirs.get().findViewById(R.id.photo_album_recycler_view);
        await("the owner's album shows the photo", () -> shown.findViewHolderForAdapterPosition(0) != null);
        TextView upvotes = shown.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_upvote);
        // The count reads "1" right after the click, before the server answers; the await that
        // follows checks the server's own count.
        assertEquals("0", upvotes.getText().toString());
        upvotes.performClick();
        assertEquals("1", upvotes.getText().toString());
        await("the server counts the upvote", () -> album(owner).getList().get(0).getUpvote() == 1);
        theirs.pause().stop().destroy();
    }

    @Test
    public void twoPhotosAddedInTurnAreBothShownAsKept() throws Exception {
        long owner = ServerLogin.logIn(server, "13800002861");
        UserInfo me = ServerLogin.awaitProfile();
        ActivityController<PhotoAlbumActivity> mine = open(me, true, new GetPhotoListResponse.PhotoAlbumDataList());
        File picked = picked();
        mine.get().onComplete(Uri.fromFile(picked));
        // Two uploads of the same file run at the same time.
        mine.get().onComplete(Uri.fromFile(picked)); // a second one before the first upload ends
        await("the server keeps both photos", () -> album(owner).getTotalNum() == 2);
        RecyclerView list = mine.get().findViewById(R.id.photo_album_recycler_view);
        await("the album shows both as uploaded", () -> {
            // Three adapter items mean two photos plus the extra item seen in the first test.
            if (list.getAdapter() == null || list.getAdapter().getItemCount() != 3) {
                return false;
            }
            // tall enough for both photo rows
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 4000);
            for (int row = 0; row < 2; row++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
                // A visible loading_layout marks a row that is still uploading. The poll goes on
                // until rows 0 and 1 both exist and neither shows it.
                if (holder == null || holder.itemView.findViewById(R.id.loading_layout).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        mine.pause().stop().destroy();
    }

    @Test
    public void upvotesCountOnceAUserAndOnlyTheOwnerDeletes() throws Exception {
        long owner = ServerLogin.logIn(server, "13800002851");
        File picked = picked();
        // Uploads directly through ConfigClient with a multipart part built by PhotoAlbumManager,
        // without the screen, and keeps the new photo id.
        long pid = ConfigClient.getInstance().postPhoto(PhotoAlbumManager.createFilePart("file", picked.getPath()))
                .toBlocking().first().getData().getPid();
        try {
            // The server's refusal surfaces as a RuntimeException from toBlocking, so reaching
            // fail means the owner's report went through.
            ConfigClient.getInstance().reportPhoto(pid, new PhotoReportParams(owner)).toBlocking().first();
            fail("the owner reported their own photo");
        } catch (RuntimeException refused) {
            // 403
        }

        ServerLogin.logIn(server, "13800002852");
        // Taps of 1 give 1, a further upvote of 2 by the same user still leaves 1, and -1 takes
        // the count back to 0.
        assertEquals(1, upvote(pid, owner, 1));
        assertEquals("a second upvote of the same user", 1, upvote(pid, owner, 2));
        assertEquals("taken back", 0, upvote(pid, owner, -1));
        // A report by a user who does not own the photo succeeds with error code 0.
        assertEquals(0, ConfigClient.getInstance().reportPhoto(pid, new PhotoReportParams(owner)).toBlocking().first()
                .getErrorCode());
        try {
            ConfigClient.getInstance().newDeletePhoto(pid).toBlocking().first();
            fail("another user deleted the photo");
        } catch (RuntimeException refused) {
            // 403
        }
        // The refused delete left the photo on the server, so the total is still 1.
        assertEquals(1, album(owner).getTotalNum());

        ServerLogin.logIn(server, "13800002851");
        // Back as the owner, the delete succeeds with code 0 and the album's list comes back
        // empty.
        assertEquals(0, ConfigClient.getInstance().newDeletePhoto(pid).toBlocking().first().getErrorCode());
        assertTrue(album(owner).getList().isEmpty());
    }
}
