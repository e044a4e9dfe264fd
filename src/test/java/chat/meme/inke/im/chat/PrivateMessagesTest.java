/*
 * Drives two accounts through the real chat screens against a local stub server: A messages B, B
 * reads and blocks A, and a second test blocks a user from the chat settings and finds them in the
 * block list. The login helpers switch which account the app is signed in as, and each step after
 * a switch works as that account. Every screen is opened through open() so that closeScreens() can
 * shut it down after the test. Server replies arrive later than the taps, so each outcome is
 * polled with ServerLogin.await instead of being read once.
 */
package chat.meme.inke.im.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.LiveRoomScreensTest;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.activity.SettingActivity;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.im.ImUsers;
import chat.meme.inke.im.mdouleImpl.UserInfoCompat;
import chat.meme.inke.im.messagelist.MessageListFragment;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.im.model.UserInfoExt;
import chat.meme.inke.im.settings.IMBlockListFragment;
import chat.meme.inke.im.settings.IMSettingActivity;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StubServer;

// A opens a chat from B's profile and sends two lines (an empty line has no send button);
// B's Messages tab lists A with 2 unread and one tap on the row opens the chat with both lines; B
// blocks A in the chat settings and A's next line is refused.
@RunWith(RobolectricTestRunner.class)
public class PrivateMessagesTest {
    /**
     * One stub server is shared by every test in the class; it starts before the first test and
     * stops after the last.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    /** The screens a test opened, closed after it as the app closes them. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Records the controller before running its setup, so the screen is closed after the test even
     * if a later step fails.
     */
    private <T extends Activity> T open(ActivityController<T> controller) {
        opened.add(controller);
        return controller.setup().get();
    }

    @After
    public void closeScreens() {
        // Walks the list backwards so the newest screen is closed first, as a back stack would
        // close them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ServerLogin.logOut();
        ServerLogin.stopServer(server);
    }

    /** The list's row that shows this text. */
    private static View rowWith(RecyclerView list, String text) {
        ImUsers.texts(list);
        // Looks only at the rows the RecyclerView has attached, and returns the first row whose
        // collected texts include the text, or null if none does.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            ImUsers.collect(list.getChildAt(i), row);
            if (row.contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View lastRow(RecyclerView list) {
        ImUsers.texts(list);
        // Null for an empty list; otherwise the bottom attached row, which is where a chat shows
        // its newest line.
        return list.getChildCount() == 0 ? null : list.getChildAt(list.getChildCount() - 1);
    }

    private static String lastLine(RecyclerView list) {
        View row = lastRow(list);
        // Null when there is no row or the row has no content text view, so callers can compare
        // with equals without a null check.
        TextView content = row == null ? null : row.findViewById(R.id.im_content_tv);
        return content == null ? null : content.getText().toString();
    }

    private static void send(Activity chat, String line) {
        ((EditText) chat.findViewById(R.id.im_send_edittext)).setText(line);
        chat.findViewById(R.id.im_send_tv).performClick();
    }

    @Test
    public void linesFromAProfileReachTheOthersMessagesUntilBlocked() throws Exception {
        // B signs in first only to get its uid; A signs in last, so the session and the awaited
        // profile are A's.
        long b = ImUsers.logIn(server, "41002");
        long a = ImUsers.logIn(server, "41001");
        String nameA = ServerLogin.awaitProfile().getNickName();

        Activity profile = open(Robolectric.buildActivity(GeneralUserInfoActivity.class,
                GeneralUserInfoActivity.createIntent(RuntimeEnvironment.getApplication(), b)));
        // The tap is inside the polled check, so it is repeated until the profile has loaded
        // enough to start the chat.
        ServerLogin.await("B's profile is not shown", () -> {
            LiveRoomScreensTest.tap(profile, profile.findViewById(R.id.usercard_open_im));
            return shadowOf(profile).peekNextStartedActivity() != null;
        });
        // Taking the intent clears it from the shadow; it is kept so A can reopen the same chat
        // with B later.
        Intent open = shadowOf(profile).getNextStartedActivity();
        Activity chat = open(Robolectric.buildActivity(ChatActivity.class, open));
        RecyclerView lines = chat.findViewById(R.id.im_chat_recyclerview);
        // The send button only shows once there is text to send.
        assertEquals("an empty chat has no send button", View.INVISIBLE, chat.findViewById(R.id.im_send_tv).getVisibility());
        send(chat, "hello B");
        // The second line is sent only after the first shows, so the two lines keep their order.
        ServerLogin.await("the first line is not shown", () -> ImUsers.texts(lines).contains("hello B"));
        send(chat, "are you there?");
        ((EditText) chat.findViewById(R.id.im_send_edittext)).setText("");
        assertEquals("an empty line has no send button", View.INVISIBLE, chat.findViewById(R.id.im_send_tv).getVisibility());
        // The second line counts as sent once it is the bottom line and shows neither the progress
        // spinner nor the failure icon.
        ServerLogin.await("the second line is not sent", () -> "are you there?".equals(lastLine(lines))
                && lastRow(lines).findViewById(R.id.msg_progress).getVisibility() != View.VISIBLE
                && lastRow(lines).findViewById(R.id.msg_fail_iv).getVisibility() != View.VISIBLE);

        ServerLogin.logOut(); // as on B's own device, which has not seen A's profile
        ImUsers.logIn(server, "41002");
        // B follows A and waits for the follow to be seen before opening the Messages tab.
        PersonalInfoHandler.follow(a, null, "", null);
        ServerLogin.await("A is not followed", () -> PersonalInfoHandler.isFollowed(a));
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
        main.findViewById(R.id.button_message).performClick();
        // Tapping the Messages button shows the fragment held in the frag_message container.
        MessageListFragment messages = (MessageListFragment) main.getSupportFragmentManager().findFragmentById(R.id.frag_message);
        RecyclerView conversations = messages.getRecyclerView();
        // The row is looked up again after the wait because rows can be rebuilt while the list
        // loads.
        ServerLogin.await("A's lines are not listed", () -> rowWith(conversations, "are you there?") != null);
        View rowOfA = rowWith(conversations, "are you there?");
        List<String> row = new ArrayList<>();
        ImUsers.collect(rowOfA, row);
        // The time is copied from the row itself, so only its position is checked; the unread
        // count of 2 covers both of A's lines.
        assertEquals("A's row: name, last line, time, unread", Arrays.asList(nameA, "are you there?", row.get(2), "2"), row);

        // Drops any starts recorded while the main screen was set up, so the check below sees only
        // what the row tap starts.
        shadowOf(main).clearNextStartedActivities();
        rowWith(conversations, "are you there?").performClick();
        ServerLogin.await("one tap does not open A's chat", () -> shadowOf(main).peekNextStartedActivity() != null);
        Activity chatWithA = open(Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()));
        RecyclerView linesOfA = chatWithA.findViewById(R.id.im_chat_recyclerview);
        ServerLogin.await("A's lines are not shown", () -> ImUsers.texts(linesOfA).containsAll(Arrays.asList("hello B", "are you there?")));

        // The toolbar's right icon opens the chat settings; the started intent is read at once,
        // with no wait.
        chatWithA.findViewById(R.id.toolbar_right_image).performClick();
        Activity settings = open(Robolectric.buildActivity(IMSettingActivity.class, shadowOf(chatWithA).getNextStartedActivity()));
        settings.findViewById(R.id.in_black_list).performClick();
        // Tapping the block item raises a confirmation, and its positive button confirms the
        // block.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The block list is checked by A's uid as a string.
        ServerLogin.await("A is not blocked", () -> IMRequest.isInBlackList(String.valueOf(a)));

        ImUsers.logIn(server, "41001");
        // Rebuilt from the intent the profile started, so the chat is again A's chat with B.
        Activity again = open(Robolectric.buildActivity(ChatActivity.class, open));
        RecyclerView linesToB = again.findViewById(R.id.im_chat_recyclerview);
        ServerLogin.await("the chat does not show its lines", () -> ImUsers.texts(linesToB).contains("are you there?"));
        send(again, "hello?");
        // The refused line is still shown as the bottom line, marked with the failure icon.
        ServerLogin.await("the line to a user who blocked A is not refused", () -> "hello?".equals(lastLine(linesToB))
                && lastRow(linesToB).findViewById(R.id.msg_fail_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aBlockedUserIsShownInTheBlockList() throws Exception {
        // A signs in only to learn its uid and nickname, then signs out so B does the blocking.
        long a = ImUsers.logIn(server, "41011");
        String nameA = ServerLogin.awaitProfile().getNickName();
        ServerLogin.logOut();
        ImUsers.logIn(server, "41012");
        // The chat settings take the other user as a UserInfoCompat wrapping a UserInfoExt, so
        // only the uid and name are filled in here.
        UserInfoExt userA = new UserInfoExt();
        userA.uid = a;
        userA.nickName = nameA;
        Activity chatSettings = open(Robolectric.buildActivity(IMSettingActivity.class,
                IMSettingActivity.createIntent(RuntimeEnvironment.getApplication(), new UserInfoCompat(userA))));
        chatSettings.findViewById(R.id.in_black_list).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerLogin.await("A is not blocked", () -> IMRequest.isInBlackList(String.valueOf(a)));

        Activity settings = open(Robolectric.buildActivity(SettingActivity.class));
        settings.findViewById(R.id.block_list_layout).performClick();
        // The block list's start may be recorded on the settings screen or on the application, so
        // both are checked.
        Intent next = shadowOf(settings).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        BaseFragmentWrapperActivity screen = open(Robolectric.buildActivity(BaseFragmentWrapperActivity.class, next));
        IMBlockListFragment blocked = null;
        // The wrapper activity hosts the block list as a fragment; the loop keeps the last
        // IMBlockListFragment it finds.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IMBlockListFragment) {
                blocked = (IMBlockListFragment) fragment;
            }
        }
        RecyclerView list = blocked.getRecyclerView();
        ServerLogin.await("A is not listed", () -> ImUsers.texts(list).contains(nameA));
        // The list itself must be visible once A is in it.
        assertEquals("the list is hidden behind the empty tip", View.VISIBLE, list.getVisibility());
    }
}
