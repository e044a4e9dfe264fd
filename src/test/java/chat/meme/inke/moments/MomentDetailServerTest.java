/*
 * Works against a stub server, with each step acting as whichever user logged in last. The first
 * test has one user publish a moment and another like it and post 23 comments. The author then
 * opens the detail, waits for one liker and for 20 then 23 comments, and deletes the moment from
 * the menu. The second test has another user open the moment and report it from the same menu
 * item, which shows a success toast.
 */
package chat.meme.inke.moments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.infrastructure.ui.BaseListFragment;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.moments.model.MomentContentParams;
import chat.meme.inke.moments.model.MomentRefParams;
import chat.meme.inke.moments.model.MomentUserParams;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.publish.MomentsPublishParams;
import chat.meme.inke.network.FpnnClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

// A moment's detail screen lists its likers and its comments from the server (comments paged by
// the last comment's id), its author deletes it, and another user reports it.
@RunWith(RobolectricTestRunner.class)
public class MomentDetailServerTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    /**
     * Publishes as the current session's user and returns the new moment's id.
     */
    private static long publish(String text) {
        return FpnnClient.getInstance().publishMoment(new FpnnSecureRequest<>(MomentsPublishParams.create().setContent(text)))
                .toBlocking().first().getReturnObject(UserMoment.class).getMomentId();
    }

    /**
     * Opens the detail by author uid and moment id only, so the fragment must load everything from
     * the server.
     */
    private static BaseFragmentWrapperActivity openDetail(long authorUid, long momentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentWrapperActivity.class)
                .putExtra(MomentDetailFragment.EXTRA_MOMENT_ID, momentId)
                .putExtra(MomentDetailFragment.EXTRA_USER_ID, authorUid)
                .putExtra(BaseFragmentWrapperActivity.GOTO_ITEM, new MeMeGoTo.GotoTarget(MomentDetailFragment.class.getName()));
        return Robolectric.buildActivity(BaseFragmentWrapperActivity.class, intent).setup().get();
    }

    private static <T extends Fragment> T page(BaseFragmentWrapperActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Counts rows through BaseListFragment; any other fragment type throws ClassCastException.
     */
    private static int rows(Fragment page) {
        return ((BaseListFragment) page).getRecyclerView().getAdapter().getItemCount();
    }

    /**
     * Opens the context menu and idles so the dialog appears, then picks item 0 and idles again so
     * its work runs. Item 0 is delete for the author and report for anyone else.
     */
    private static void chooseFirstMenuItem(BaseFragmentWrapperActivity activity) {
        activity.findViewById(R.id.context_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailListsLikersAndPagedCommentsAndTheAuthorDeletesIt() throws Exception {
        long author = ServerLogin.logInWithWeibo(server, "31001");
        long momentId = publish("harbour at dawn");
        ServerLogin.logInWithWeibo(server, "31002");
        FpnnClient.getInstance().like(new FpnnSecureRequest<>(new MomentRefParams(momentId))).toBlocking().first();
        // 23 comments fill one page of 20 and leave 3 for the next page.
        for (int i = 1; i <= 23; i++) {
            FpnnClient.getInstance().comment(new FpnnSecureRequest<>(new MomentContentParams(momentId, "nice " + i, 0)))
                    .toBlocking().first();
        }
        ServerLogin.logInWithWeibo(server, "31001");

        BaseFragmentWrapperActivity activity = openDetail(author, momentId);
        ServerLogin.await("the likers are not listed", () -> page(activity, UserLikesFragment.class) != null
                && rows(page(activity, UserLikesFragment.class)) == 1);
        UserCommentsFragment comments = page(activity, UserCommentsFragment.class);
        ServerLogin.await("the first page of comments is not listed", () -> rows(comments) == 20);
        // A null argument asks for the next page, which the server pages by the last comment's id.
        // The count must then reach 23.
        comments.onLoadmore(null);
        ServerLogin.await("the next page of comments is not listed", () -> rows(comments) == 23);

        chooseFirstMenuItem(activity);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Delete asks for a confirmation, and only the positive button sends the request.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion is checked on the server: once the moment is gone, blocking on getMoment
        // rethrows the error as a RuntimeException, which counts as done.
        ServerLogin.await("the moment is not deleted", () -> {
            try {
                FpnnClient.getInstance().getMoment(new FpnnSecureRequest<>(new MomentUserParams(author, momentId)))
                        .toBlocking().first();
                return false;
            } catch (RuntimeException deleted) {
                return true;
            }
        });
    }

    @Test
    public void anotherUserReportsTheMoment() throws Exception {
        long author = ServerLogin.logInWithWeibo(server, "31011");
        long momentId = publish("city lights");
        // A different user views the moment, so the first menu item is report instead of delete.
        ServerLogin.logInWithWeibo(server, "31012");

        BaseFragmentWrapperActivity activity = openDetail(author, momentId);
        // Waits for the moment's text so the screen has loaded it before the menu is opened.
        ServerLogin.await("the moment is not shown", () -> activity.findViewById(R.id.content_text) != null
                && "city lights".equals(((TextView) activity.findViewById(R.id.content_text)).getText().toString()));
        chooseFirstMenuItem(activity);
        ServerLogin.await("no report answer", () -> ShadowToast.getLatestToast() != null);
        // The toast uses a custom view, so its text is read from toast_content instead of the
        // toast's own text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content);
        assertEquals(activity.getString(R.string.report_success), toast.getText().toString());
    }
}
