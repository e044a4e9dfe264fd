/*
 * Parses a fixed sign-in response with Gson, shows DaySignInDialog with it on a Robolectric
 * activity, and checks the prize grid's item count, the tip text and which of the two buttons is
 * visible.
 */
package chat.meme.inke.day_signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.day_signin.bean.DaySignInBean;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Daily check-in: the check-in dialog lays out the cycle's prizes in its grid, names
 * today's reward (the prize of the user's day) and offers "I know" outside a live room.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyCheckInDialogTest {

    /**
     * Three prizes, the first two signed, and currentSignInfo puts the user on uday 2; the day 2
     * prize is type 2 with count "20", so the tip expected below is the get_exp string filled with
     * "20".
     */
    private static final String SIGN_IN_DISPLAY = "{\"code\":0,\"data\":{"
            + "\"userSignPrizeInfoList\":["
            + "{\"id\":1,\"name\":\"wish\",\"type\":1,\"count\":\"10\",\"day\":1,\"sign\":true},"
            + "{\"id\":2,\"name\":\"exp\",\"type\":2,\"count\":\"20\",\"day\":2,\"sign\":true},"
            + "{\"id\":3,\"name\":\"wish\",\"type\":1,\"count\":\"30\",\"day\":3,\"sign\":false}],"
            + "\"currentSignInfo\":{\"sign\":true,\"canBuy\":false,\"runningDays\":2,\"uday\":2,\"remain\":0,\"useqId\":5}}}";

    @Test
    public void dialogShowsTheCyclesPrizesAndTodaysReward() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DaySignInBean.DataInfo dataInfo = new Gson().fromJson(SIGN_IN_DISPLAY, DaySignInBean.class).dataInfo;

        DaySignInDialog dialog = new DaySignInDialog(activity, R.style.Theme_Dialog);
        dialog.showSignIn(dataInfo, activity, false);
        // Idles the main looper so that work showSignIn posts runs before any view is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        RecyclerView grid = dialog.findViewById(R.id.day_sign_in_recyclerview);
        // One cell for each entry of userSignPrizeInfoList, so 3.
        assertEquals(3, grid.getAdapter().getItemCount());
        TextView tip = dialog.findViewById(R.id.day_sign_in_tip_tv);
        assertEquals(activity.getString(R.string.get_exp, "20"), tip.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.day_sign_in_iknow_tv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.day_sign_in_go_live_tv).getVisibility());
    }
}
