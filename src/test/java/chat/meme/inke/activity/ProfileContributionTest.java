/*
 * Sets up a host with one fan on a fresh StubServer: the host goes live, a second user is credited
 * and sends a gift to that stream, and a third user then opens the host's profile. The test finds
 * the contribution-ranking entry by its text and clicks it until ContributionActivity is started.
 * It builds that activity from the started intent and lays out its window until the fan's nickname
 * appears. findTexts walks the view tree depth first to collect the matching text views.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import chat.meme.china.R;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.ranks.view.ContributionActivity;
import server.StubServer;

/** A host's profile offers its contribution ranking in one place, which lists the host's fans. */
@RunWith(RobolectricTestRunner.class)
public class ProfileContributionTest {
    /**
     * Not static: the test body starts the server, and stop() logs out and stops it after the
     * test.
     */
    private StubServer server;

    @After
    public void stop() throws Exception {
        ServerLogin.logOut();
        ServerLogin.stopServer(server);
    }

    @Test
    public void theProfilesContributionRankingListsTheFans() throws Exception {
        server = ServerLogin.startServer();
        // Each log-in switches the current user, so goLive runs as the host and sendGift as the
        // fan.
        long host = ServerLogin.logInWithWeibo(server, "30101");
        long streamId = HotListRooms.goLive("fans night", 0);
        long fan = ServerLogin.logInWithWeibo(server, "30102");
        server.credit(fan, 100);
        FpnnClient.getInstance().sendGift(new FpnnSecureRequest<>(new GiftParams(streamId, 3, 1, true, 1, 0)))
                .toBlocking().first();
        // A third user opens the profile, so it is viewed by neither the host nor the fan.
        ServerLogin.logInWithWeibo(server, "30103");

        ActivityController<GeneralUserInfoActivity> profile = Robolectric.buildActivity(GeneralUserInfoActivity.class,
                GeneralUserInfoActivity.createIntent(RuntimeEnvironment.getApplication(), host)).setup();
        // Waits for the nickname, which is "user" followed by the uid, as the sign that the
        // profile data has loaded.
        ServerLogin.await("the profile is not shown", () -> ("user" + host).equals(
                ((TextView) profile.get().findViewById(R.id.nickname)).getText().toString()));
        List<View> rankings = new ArrayList<>();
        findTexts(profile.get().getWindow().getDecorView(), profile.get().getString(R.string.contri_chart), rankings);
        // Exactly one view in the profile may carry the ranking label.
        assertEquals("one contribution ranking", 1, rankings.size());
        // The click is repeated inside the wait, since a click made before the profile has loaded
        // starts nothing; peek leaves the intent queued for getNextStartedActivity.
        ServerLogin.await("the ranking does not open", () -> { // once the profile is loaded
            rankings.get(0).performClick();
            return shadowOf(profile.get()).peekNextStartedActivity() != null;
        });
        Intent opened = shadowOf(profile.get()).getNextStartedActivity();
        assertEquals(ContributionActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<ContributionActivity> ranking = Robolectric.buildActivity(ContributionActivity.class, opened).setup();
        View root = ranking.get().getWindow().getDecorView();
        ServerLogin.await("the ranking lists no fan", () -> {
            // The window is not laid out by a real screen, so on each try it is measured and laid
            // out at 720 by 1280; views made during layout then exist before the search.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            List<View> fans = new ArrayList<>();
            findTexts(root, "user" + fan, fans);
            return !fans.isEmpty();
        });
        ranking.pause().stop().destroy();
        profile.pause().stop().destroy();
    }

    /** The text views that show the words, in the view. */
    private static void findTexts(View view, String words, List<View> found) {
        // Text must match exactly; the view itself is checked first and then, for a ViewGroup,
        // every descendant, so every match at any depth is added.
        if (view instanceof TextView && words.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findTexts(((ViewGroup) view).getChildAt(i), words, found);
        }
    }
}
