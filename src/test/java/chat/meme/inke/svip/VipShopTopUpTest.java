/*
 * Builds the SVIP shop from a JSON package list and opens it inside the fragment-wrapper activity,
 * then drives it as a user would. A tap on a package opens a confirm dialog, and confirming with a
 * balance below the price must start the coin top-up screen instead. The second test opens the
 * shop with only the SVIP flag, set to false, and no package lists, and checks which title tab is
 * highlighted by its alpha. Each step that posts work is followed by idling the main looper, so
 * views, dialogs and started intents exist before they are inspected.
 */
package chat.meme.inke.svip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.pay.ui.MyMCoinActivity;
import chat.meme.inke.svip.bean.VipInfoResp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Buying SVIP (SVipShopListFragment): the shop lists the server's SVIP packages, and
 * confirming one whose price the user's coins do not cover sends the user to top up instead of buying.
 */
@RunWith(RobolectricTestRunner.class)
public class VipShopTopUpTest {

    /**
     * One VIP package and two SVIP packages; the first SVIP entry costs 30000, the price the
     * balance set below is compared with.
     */
    private static final String VIP_LIST = "{\"vipList\":[{\"id\":1,\"price\":3000,\"text\":\"VIP (1 month)\"}],"
            + "\"svipList\":[{\"id\":11,\"price\":30000,\"text\":\"SVIP (1 month)\"},"
            + "{\"id\":12,\"price\":80000,\"text\":\"SVIP (3 months)\"}]}";

    @Test
    public void confirmingAPackageTheCoinsDoNotCoverOpensTheTopUp() {
        VipInfoResp lists = new Gson().fromJson(VIP_LIST, VipInfoResp.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentWrapperActivity.class);
        intent.putExtra(SVipShopListFragment.IS_SVIP_KEY, true);
        intent.putExtra(SVipShopListFragment.VIP_INFO_KEY, (Serializable) lists.getVipList());
        intent.putExtra(SVipShopListFragment.SVIP_INFO_KEY, (Serializable) lists.getSvipList());
        intent.putExtra("goto_item", new MeMeGoTo.GotoTarget(SVipShopListFragment.class.getName()));
        BaseFragmentWrapperActivity shop = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, intent)
                .setup().get();
        // Runs the tasks the activity and fragment posted during setup, so the list has its
        // adapter and data before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = shop.findViewById(R.id.svip_list);
        // A RecyclerView creates its child views only during layout; without measure and layout,
        // getChildAt(0) would return null and the click could not be made.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Two items: with the SVIP flag true the shop shows the two svipList entries, not the
        // single vipList one.
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // One coin short of the first package's 30000.
        PersonalInfoHandler.getUserInfo().setBalance(29999);
        // The balance is set after the dialog opened, so the test passes only if the price is
        // checked when confirm is pressed: 29999 is below 30000, so the user is sent to top up.
        confirm.findViewById(R.id.svip_expire_ikonw_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(shop).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MyMCoinActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theShopOpenedForVipBeforeTheListsArriveHighlightsTheVipTab() {
        // As the membership page opens it before its package lists have loaded: only is_svip.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentWrapperActivity.class);
        intent.putExtra(SVipShopListFragment.IS_SVIP_KEY, false);
        intent.putExtra("goto_item", new MeMeGoTo.GotoTarget(SVipShopListFragment.class.getName()));
        BaseFragmentWrapperActivity shop = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The selected tab is drawn fully opaque and the other at 0.6; with the flag false, the
        // VIP title must be the selected one even though the intent carries no package lists.
        assertEquals(1.0f, shop.findViewById(R.id.svip_title_vip_tv).getAlpha(), 0f);
        assertEquals(0.6f, shop.findViewById(R.id.svip_title_svip_tv).getAlpha(), 0f);
    }
}
