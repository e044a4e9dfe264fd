package chat.meme.inke.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import chat.meme.china.R;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import chat.meme.inke.handler.ServerLogin;
import server.StubServer;

// WeChat's answer to a share is shown to the user and kept (shared or not), and the callback
// screen closes.
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private static StubServer server;

    /**
     * The app's server: without it the app's start fails to fetch its config and, at a time that
     * depends on its threads, shows "Failed to load settings" over the share's toast.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    private static String share(int errCode) {
        Intent callback = new Intent().putExtra("_wxapi_command_type", 2);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, callback).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        activity.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString();
    }

    @Test
    public void shareResultIsShownAndKept() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_success), share(BaseResp.ErrCode.ERR_OK));
        assertTrue(WXCallbackActivity.isShareSucceeded());

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_cancel), share(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertFalse(WXCallbackActivity.isShareSucceeded());
    }
}
