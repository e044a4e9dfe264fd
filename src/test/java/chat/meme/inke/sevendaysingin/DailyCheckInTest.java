/*
 * Logs in a Weibo user on the StubServer and drives MyDayTasksActivity. Clicking the status row
 * checks in and shows DaySignInDialog, and the test checks the dialog's text and the server's task
 * state. The reward is taken by a real touch, down then up, at the on-screen center of the Collect
 * label, which needs a measured and laid-out window. Server state is read back with FpnnClient and
 * ConfigClient calls that block until they answer.
 */
package chat.meme.inke.sevendaysingin;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.WishTaskAwardRequest;
import chat.meme.inke.bean.request.WishTaskStateRequest;
import chat.meme.inke.bean.response.WishTaskAwardResponse;
import chat.meme.inke.day_signin.DaySignInDialog;
import chat.meme.inke.day_signin.DaySignInManager;
import chat.meme.inke.day_signin.bean.IsSignInBean;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * Daily check-in and tasks (MyDayTasksActivity): checking in from the tasks screen signs the
 * day in (once: a second check-in that day is refused) and counts for the check-in task, whose reward
 * is then given once: the task's Collect, tapped where it is drawn, takes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DailyCheckInTest {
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
     * The check-in manager (one per process) drops a check-in within 2 s of the last one on the clock,
     * which each test starts again.
     */
    @Before
    public void forgetTheLastCheckIn() throws Exception {
        // Setting the field to 0 places the last check-in at the epoch, so this test's first
        // check-in counts as long after it.
        Field last = DaySignInManager.class.getDeclaredField("lastRequestTime");
        last.setAccessible(true);
        last.setLong(DaySignInManager.getInstance(), 0);
    }

    /**
     * Picks the task with id 2, the check-in task, and fails the test rather than returning null
     * when the response lacks it.
     */
    private static WishTaskAwardResponse.TaskState checkInTask(WishTaskAwardResponse response) {
        for (WishTaskAwardResponse.TaskState task : response.list) {
            if (task.taskId == 2) {
                return task;
            }
        }
        throw new AssertionError("no check-in task");
    }

    /**
     * Depth-first search for the first shown TextView whose whole text equals words. A hidden
     * match is skipped, and null means no shown view has that text.
     */
    public static View findText(View view, String words) {
        if (view instanceof TextView && view.isShown() && words.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition also does the type check, so a plain View ends the search without
        // casting.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void checkingInSignsTheDayOnceAndCountsForTheTask() throws Exception {
        long uid = ServerLogin.logInWithWeibo(server, "32501");

        ActivityController<MyDayTasksActivity> screen = Robolectric.buildActivity(MyDayTasksActivity.class).setup();
        MyDayTasksActivity activity = screen.get();
        TextView status = activity.findViewById(R.id.tv_status);
        TextView days = activity.findViewById(R.id.tv_content);
        ServerLogin.await("no check-in state", () -> activity.getString(R.string.signin_no_finish).equals(status.getText().toString()));
        // A new user has checked in on 0 days.
        assertEquals(activity.getString(R.string.signin_x_days, "0"), days.getText().toString());

        status.performClick();
        // The check-in shows the day's prize: the first day's 10 wish coins.
        ServerLogin.await("not checked in", () -> ShadowDialog.getLatestDialog() instanceof DaySignInDialog
                && ShadowDialog.getLatestDialog().isShowing());
        TextView prize = ShadowDialog.getLatestDialog().findViewById(R.id.day_sign_in_tip_tv);
        // The dialog text is the get_wish string filled with "10".
        assertEquals(activity.getString(R.string.get_wish, "10"), prize.getText().toString());

        IsSignInBean again = ConfigClient.getInstance().doSignIn().toBlocking().first();
        // A second check-in on the same day is answered with IsSignInBean.SIGN_IN_CODE instead of
        // a new sign-in.
        assertEquals(IsSignInBean.SIGN_IN_CODE, again.errorCode);

        WishTaskAwardResponse tasks = FpnnClient.getInstance().getWishTaskState(new FpnnSecureRequest<>(new WishTaskStateRequest(uid)))
                .toBlocking().first().getReturnObject(WishTaskAwardResponse.class);
        // After checking in, the check-in task's first state is 2; once the reward is taken it
        // becomes 3, as checked further down.
        assertEquals(2, (int) checkInTask(tasks).states.get(0));
        screen.pause().stop().destroy();

        // Back on the tasks screen the check-in task offers Collect; a tap where it is drawn takes the reward.
        screen = Robolectric.buildActivity(MyDayTasksActivity.class).setup();
        ViewGroup window = (ViewGroup) screen.get().getWindow().getDecorView();
        String collect = activity.getString(R.string.wish_task_status_can_get);
        View list = screen.get().findViewById(R.id.wish_task_bottom_recyclerview);
        ServerLogin.await("no Collect on the check-in task", () -> findText(list, collect) != null);
        // Without measure and layout the label has no size or position, and the touch would land
        // at the origin.
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1280);
        View label = findText(list, collect);
        // Starts as the label's own bounds and is converted into window coordinates, so its center
        // is where the label is drawn.
        Rect place = new Rect(0, 0, label.getWidth(), label.getHeight());
        window.offsetDescendantRectToMyCoords(label, place);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the same point form a tap on whatever view is drawn there.
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, place.centerX(), place.centerY(), 0));
        }
        // Runs the tap's posted work before polling the server for the state change.
        ShadowLooper.idleMainLooper();
        ServerLogin.await("the reward was not taken", () -> checkInTask(FpnnClient.getInstance()
                .getWishTaskState(new FpnnSecureRequest<>(new WishTaskStateRequest(uid)))
                .toBlocking().first().getReturnObject(WishTaskAwardResponse.class)).states.get(0) == 3);
        // Asks for task 2's award again after it was taken; the server answers with code 1 rather
        // than paying a second time.
        WishTaskAwardResponse twice = FpnnClient.getInstance().getWishTaskAward(new FpnnSecureRequest<>(new WishTaskAwardRequest(2, 1)))
                .toBlocking().first().getReturnObject(WishTaskAwardResponse.class);
        assertEquals(1, twice.code);
        // Leaving the screen stops its task polling.
        screen.pause().stop().destroy();
    }

    /** After checking in from the tasks screen, its status row shows the day checked in. */
    @Test
    public void theTasksScreenShowsTheCheckInJustMade() throws Exception {
        ServerLogin.logInWithWeibo(server, "32502");
        ActivityController<MyDayTasksActivity> screen = Robolectric.buildActivity(MyDayTasksActivity.class).setup();
        MyDayTasksActivity activity = screen.get();
        TextView status = activity.findViewById(R.id.tv_status);
        ServerLogin.await("no check-in state", () -> activity.getString(R.string.signin_no_finish).equals(status.getText().toString()));

        status.performClick();
        ServerLogin.await("not checked in", () -> ShadowDialog.getLatestDialog() instanceof DaySignInDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Clicking day_sign_in_iknow_tv closes the dialog. After the looper runs, the status row
        // and day count are read.
        ShadowDialog.getLatestDialog().findViewById(R.id.day_sign_in_iknow_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.signin_finish), status.getText().toString());
        // Now 1 day, against 0 before the check-in.
        assertEquals(activity.getString(R.string.signin_x_days, "1"),
                ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        screen.pause().stop().destroy();
    }
}
