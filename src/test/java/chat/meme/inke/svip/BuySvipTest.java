/*
 * Credits a Weibo user 31000 coins on the StubServer and waits until the cached profile shows that
 * balance, then walks through SVipActivity. Choosing the SVIP title changes the shown price from
 * 3000 to 30000, and the buy button records an intent that is built into
 * BaseFragmentWrapperActivity as the shop. Clicking the first of the two listed packages opens a
 * confirm dialog, and its button makes the purchase. The test then waits for SVipDetailActivity
 * among the started activities and reads the user's role, remaining days and balance back from the
 * server.
 */
package chat.meme.inke.svip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * Buying SVIP from the membership page: the page and the shop show the server's packages,
 * and buying one takes its price, makes the user an SVIP member for its days, and gives a tenth back.
 */
@RunWith(RobolectricTestRunner.class)
public class BuySvipTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    @Test
    public void buyingSvipTakesThePriceAndMakesTheUserAMember() throws Exception {
        long uid = ServerLogin.logInWithWeibo(server, "32301");
        server.credit(uid, 31000);
        // Each poll fetches again, so the cached profile can catch up with the credit made on the
        // server side.
        ServerLogin.await("no balance", () -> {
            PersonalInfoHandler.fetchUserInfo();
            return PersonalInfoHandler.getCachedUserInfo() != null && PersonalInfoHandler.getCachedUserInfo().getBalance() == 31000;
        });

        SVipActivity page = Robolectric.buildActivity(SVipActivity.class).setup().get();
        TextView price = page.findViewById(R.id.svip_price_tv);
        ServerLogin.await("no VIP price", () -> page.getString(R.string.vip_getsvipprice, "3000").equals(price.getText().toString()));
        page.findViewById(R.id.svip_title_svip_tv).performClick();
        // Idling runs the click's posted work before the price text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.vip_getsvipprice, "30000"), price.getText().toString());
        page.findViewById(R.id.svip_go_buy_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records this intent and does not start the shop, so it is built by hand
        // below.
        Intent shopIntent = shadowOf(page).getNextStartedActivity();

        BaseFragmentWrapperActivity shop = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, shopIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = shop.findViewById(R.id.svip_list);
        // measure(0, 0) passes UNSPECIFIED specs. The layout at 1080x1920 then creates the item
        // views, so getChildAt(0) exists.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.svip_expire_ikonw_tv).performClick();

        // Other activities may be started before the member page, so every started intent is
        // collected until SVipDetailActivity is among them.
        List<String> started = new ArrayList<>();
        ServerLogin.await("the member page is not opened", () -> {
            Intent next = shadowOf(shop).getNextStartedActivity();
            if (next != null) {
                started.add(next.getComponent().getClassName());
            }
            return started.contains(SVipDetailActivity.class.getName());
        });
        UserInfo held = FpnnClient.getInstance().getUserInfo(new FpnnSecureRequest<>(new UserInfoParams(uid)))
                .toBlocking().first().getReturnObject(UserInfo.class);
        // After the purchase the server reports role 2 and 30 remaining days.
        assertEquals(2, held.getUserRole());
        assertEquals(30, held.getSvipRemainDays());
        // 31000 minus the 30000 price, plus a tenth of it (3000) back, leaves 4000.
        assertEquals(31000 - 30000 + 3000, held.getBalance());
    }
}
