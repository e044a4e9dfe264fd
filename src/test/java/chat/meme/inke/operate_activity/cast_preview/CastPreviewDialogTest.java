package chat.meme.inke.operate_activity.cast_preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.profile.ProfileFragment;
import server.StubServer;

import com.contrarywind.view.WheelView;

/**
 * A live preview: a host books the next live in the preview dialog (a time already passed
 * is refused), the Me tab shows it, and its row opens the dialog that withdraws it.
 */
@RunWith(RobolectricTestRunner.class)
public class CastPreviewDialogTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ServerLogin.logOut();
        ServerLogin.stopServer(server);
    }

    /** The preview dialog shown last, once it has the server's time and offers its button with that text. */
    private static CastPreviewDialog awaitDialog(int button) throws Exception {
        return awaitOffer((CastPreviewDialog) ShadowDialog.getLatestDialog(), button);
    }

    private static CastPreviewDialog awaitOffer(CastPreviewDialog dialog, int button) throws Exception {
        String text = RuntimeEnvironment.getApplication().getString(button);
        ServerLogin.await("the dialog offers " + text, () -> dialog.btn_ok.getVisibility() == View.VISIBLE
                && text.contentEquals(dialog.btn_ok.getText()));
        return dialog;
    }

    private static void touch(CastPreviewDialog dialog, int action, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        dialog.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger drags the wheel where it is drawn by rows (up, to later items, when positive) and lets go; it settles. */
    private static void drag(CastPreviewDialog dialog, WheelView wheel, int rows) {
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float x = at[0] + wheel.getWidth() / 2f;
        float y = at[1] + wheel.getHeight() / 2f;
        float distance = rows * wheel.getHeight() / 7f;
        long start = SystemClock.uptimeMillis();
        touch(dialog, MotionEvent.ACTION_DOWN, start, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(dialog, MotionEvent.ACTION_MOVE, start + i * 50, x, y - distance * i / 10);
        }
        touch(dialog, MotionEvent.ACTION_MOVE, start + 900, x, y - distance);
        touch(dialog, MotionEvent.ACTION_UP, start + 1000, x, y - distance);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** A finger taps the view where it is drawn. */
    private static void tap(CastPreviewDialog dialog, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        touch(dialog, MotionEvent.ACTION_DOWN, now, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        touch(dialog, MotionEvent.ACTION_UP, now + 50, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aHostBooksTheNextLiveAndWithdrawsItFromTheMeTab() throws Exception {
        ServerLogin.logIn(server, "13800003101");
        // The app keeps the last preview it fetched; this user's is fetched afresh.
        long since = System.currentTimeMillis();
        LivePreviewManager.getInstance().fetchPreview(true);
        ServerLogin.await("no preview answer", () -> LivePreviewManager.getInstance().fetchPreview(false) != null
                && LivePreviewManager.getInstance().fetchPreview(false).createTime >= since);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentWrapperActivity.class)
                .putExtra(BaseFragmentWrapperActivity.GOTO_ITEM, new MeMeGoTo.GotoTarget(ProfileFragment.class.getName()));
        ActivityController<BaseFragmentWrapperActivity> me =
                Robolectric.buildActivity(BaseFragmentWrapperActivity.class, intent).setup();
        View row = me.get().findViewById(R.id.precast_container);
        TextView time = me.get().findViewById(R.id.tv_pre_time);
        assertEquals(View.GONE, row.getVisibility());

        new CastPreviewDialog(me.get()).show();
        CastPreviewDialog dialog = awaitDialog(R.string.forecast_save);
        // Today at 0:00 is moved up to now, which has passed by the time it reaches the server.
        dialog.wheel_views[0].setCurrentItem(0);
        dialog.wheel_views[1].setCurrentItem(0);
        dialog.wheel_views[2].setCurrentItem(0);
        dialog.btn_ok.performClick();
        ServerLogin.await("no expired notice", () -> ShadowToast.getLatestToast() != null
                && me.get().getString(R.string.forecast_expired).equals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.toast_content)).getText().toString()));

        // The wheels now offer the server's time today; the host drags them to tomorrow, three hours and seven
        // minutes away from it, and the labels follow.
        int hour = dialog.wheel_views[1].getCurrentItem();
        int minute = dialog.wheel_views[2].getCurrentItem();
        int hours = hour < 12 ? 3 : -3;
        int minutes = minute < 30 ? 7 : -7;
        drag(dialog, dialog.wheel_views[0], 1);
        drag(dialog, dialog.wheel_views[1], hours);
        drag(dialog, dialog.wheel_views[2], minutes);
        String picked = String.format("%02d:%02d", hour + hours, minute + minutes);
        assertEquals(picked, dialog.tv_time.getText().toString());
        tap(dialog, dialog.btn_ok);
        ServerLogin.await("the Me tab shows no preview", () -> row.getVisibility() == View.VISIBLE
                && time.getText().toString().endsWith(" " + picked));

        // As a user sees the dialog load before tapping: it asks for the preview afresh as it opens, and that answer
        // (which would bring back a preview withdrawn before it comes) replaces the one the app keeps.
        Object shown = LivePreviewManager.getInstance().fetchPreview(false);
        row.performClick();
        dialog = awaitDialog(R.string.forecast_withdraw1);
        ServerLogin.await("the dialog's preview has not come", () -> LivePreviewManager.getInstance().fetchPreview(false) != shown);
        dialog.btn_ok.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitOffer(dialog, R.string.forecast_save);
        assertTrue(time.getText().toString(), time.getText().toString().isEmpty());
        dialog.dismiss();
        me.pause().stop().destroy();
    }
}
