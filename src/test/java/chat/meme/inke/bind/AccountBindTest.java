/*
 * Drives the account security screen and the phone bind screen against a stub server started once
 * for the class. The first test fakes an installed WeChat and logs in by phone. It then checks
 * each row's bound state in the adapter and the server's own list, fetched through FpnnClient.
 * Binding is started through the BindManager singleton's WeChat auth callback, and unbinding
 * through its confirm dialog. The second test checks that asking for a code starts the countdown
 * and disables the button.
 */
package chat.meme.inke.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.activity.LiveRoomScreensTest;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bind.bean.BindItem;
import chat.meme.inke.bind.bean.BindStateResponse;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.utils.ShareUtil;
import server.StubServer;

/**
 * Binding login accounts: the account security screen shows the accounts the server
 * lists, and binding then unbinding a WeChat account adds it on the server and removes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBindTest {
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
        // The manager is one per process; it is released before logout so the next test's
        // getInstance call starts from a released manager.
        BindManager.getInstance(null).release();
        ServerLogin.logOut();
    }

    @Test
    public void bindingThenUnbindingChangesTheServersAccounts() throws Exception {
        // The WeChat row is listed only where WeChat is installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = ShareUtil.WECHAT_PACKAGE;
        shadowOf(RuntimeEnvironment.application.getPackageManager()).installPackage(weChat);
        ServerLogin.logIn(server, "13800000101");
        // The security screen is a fragment, hosted by the wrapper activity named in the goto
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentWrapperActivity.class)
                .putExtra(BaseFragmentWrapperActivity.GOTO_ITEM, new MeMeGoTo.GotoTarget(AccountSecurityFragment.class.getName()));
        Activity activity = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, intent).setup().get();
        // The adapter's rows are read directly; a row's checked flag is what the test treats as
        // shown bound.
        AccountAdapter adapter = (AccountAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();

        // The phone the user was made with is shown bound, and it is the primary login.
        ServerLogin.await("phone not shown bound", () -> item(adapter, BindDataFactory.BindType.PHONE).checked);
        // For the phone row, extra holds the number the user logged in with.
        assertEquals("13800000101", item(adapter, BindDataFactory.BindType.PHONE).extra);
        assertFalse(item(adapter, BindDataFactory.BindType.WEICHAT).checked);

        // Calls the auth callback directly with a token and an openid, as a WeChat login would,
        // which starts the bind.
        BindManager.getInstance(activity).onWeChatAuthCode("wx-token", "wx-openid-101");
        ServerLogin.await("WeChat not shown bound", () -> item(adapter, BindDataFactory.BindType.WEICHAT).checked);
        // The server's list gains 6 on binding; unbinding below leaves only 1.
        assertEquals("[1, 6]", boundTypes().toString());

        BindManager.getInstance(activity).unbindAccount(BindDataFactory.BindType.WEICHAT);
        // Unbinding first asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerLogin.await("WeChat still shown bound", () -> !item(adapter, BindDataFactory.BindType.WEICHAT).checked);
        assertEquals("[1]", boundTypes().toString());
    }

    /** A code asked for to bind a phone starts the minute's countdown, and until it ends the button sends no other code. */
    @Test
    public void theBindCodeButtonWaitsOutItsCountdown() throws Exception {
        ServerLogin.logIn(server, "13800000102");
        String number = "2025550191";
        PhoneBindActivity bind = Robolectric.buildActivity(PhoneBindActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.phone_num)).setText(number);
        TextView verify = bind.findViewById(R.id.verify_btn);
        LiveRoomScreensTest.tap(bind, verify);
        // Waits until the stub server has recorded a code sent to this number.
        ServerLogin.await("no code was sent", () -> server.smsInbox("1", number) != null);
        // The count_down string formatted with 60 is the label at the countdown's start.
        ServerLogin.await("no countdown shown", () -> verify.getText().toString().equals(bind.getString(R.string.count_down, "60")));
        assertFalse("the button can send another code during the countdown", verify.isEnabled());
    }

    /**
     * Linear search by bind type; a missing row fails the test with an AssertionError instead of
     * returning null.
     */
    private static BindItem item(AccountAdapter adapter, BindDataFactory.BindType type) {
        for (BindItem item : adapter.getDatas()) {
            if (item.bindType == type) {
                return item;
            }
        }
        throw new AssertionError("no row for " + type);
    }

    /** The account types the user gate lists for the logged-in user. */
    private static List<Integer> boundTypes() {
        // Asks the server directly, blocking for the first answer, so this check does not depend
        // on what the screen shows.
        BindStateResponse response = FpnnClient.getInstance().getBindStateInfos(new FpnnSecureRequest<>(new SecureParams()))
                .toBlocking().first().getReturnObject(BindStateResponse.class);
        List<Integer> types = new ArrayList<>();
        for (BindStateResponse.BindStateInfo info : response.getList()) {
            types.add(info.type);
        }
        return types;
    }
}
