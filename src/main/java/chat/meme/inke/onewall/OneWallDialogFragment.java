/*
 * Shows a purchase dialog for one product whose id, price, caller tag and price template arrive as
 * fragment arguments. initViews reads the arguments and fills the tip text. For the China flavor
 * it inlines the argument price; elsewhere it queries the Google Play SKU price when the template
 * holds a %1 placeholder. initPayClient picks WeChat or Google Play and registers this fragment as
 * the result listener. clickPay starts the purchase, and onPaySucceed and onPayFailed react to the
 * outcome, branching on the caller tag to post EventBus events and possibly offer a jump into a
 * hot live room.
 */
package chat.meme.inke.onewall;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseDialog;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.event.Events;
import chat.meme.inke.feedhot.HotFeedManager;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.google.GooglePlayClient;
import chat.meme.inke.pay.wechat.WeChatPayClient;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.view.MemeToast;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OneWallDialogFragment extends BaseDialog implements OnPayResultListener {

    @BindView(R.id.one_wall_webp)
    MeMeDraweeView webpIv;
    @BindView(R.id.one_wall_tips_tv)
    TextView tipsTv;
    @BindView(R.id.one_wall_pay_tv)
    TextView payView;

    private PayClient payClient;
    private String productId;
    private double productPrice;//显示在UI上用此值
    /**
     * Caller tags passed as "from". onPaySucceed and showGoLivingRoomDialog branch on them, and
     * after a successful payment any unknown value takes the same path as this one.
     */
    public static final String FROM_HOME = "from_home";
    private String from;
    private static final String PRODUCT_ID_KEY = "productId";
    private static final String PRODUCT_PRICE_KEY = "productPrice";
    private static final String FROM_KEY = "from";
    /**
     * Also the argument key for the title, which serves as a price template whose %1 is replaced
     * by a price string.
     */
    public static final String TITLE = "title";
    public static final String FROM_COIN = "from_coin";
    public static final String FROM_AUDIENCE = "from_audience";
    private String title;
    private Context mContext;
    private ProgressDialog progressDialog;

    /**
     * @param from      FROM_AUDIENCE = "from_audience";FROM_COIN = "from_coin";
     */
    public static OneWallDialogFragment newInstance(String productId, double productPrice, String from, String title) {
        // Values travel through the argument Bundle so they survive the fragment being recreated;
        // initViews reads them back, so the fragment must be built through this method.
        OneWallDialogFragment oneWallDialogFragment = new OneWallDialogFragment();
        Bundle args = new Bundle();
        args.putString(PRODUCT_ID_KEY, productId);
        args.putDouble(PRODUCT_PRICE_KEY, productPrice);
        args.putString(FROM_KEY, from);
        args.putString(TITLE, title);
        oneWallDialogFragment.setArguments(args);
        return oneWallDialogFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_one_wall;
    }

    @Override
    protected void initViews() {
        mContext = getContext();
        productId = getArguments().getString(PRODUCT_ID_KEY);
        productPrice = getArguments().getDouble(PRODUCT_PRICE_KEY);
        from = getArguments().getString(FROM_KEY);
        title = getArguments().getString(TITLE);

        // China flavor example: productPrice 6.0 and title "Only %1" give "Only ￥6.0". Other
        // flavors fill %1 with the store's localized price once the asynchronous SKU query
        // returns, and a title without %1 is shown as is.
        if (AppUtils.isChinaFlavor()){
            tipsTv.setText(fillPriceTemplate(title,String.valueOf("￥" + productPrice)));
        }else{
            if (title.contains("%1")){
                updatePriceFromSku(title);
            }else{
                tipsTv.setText(title);
            }
        }
        ImageLoader.with(webpIv).load(R.drawable.bidong);

        // Consumes only the back key-down to dismiss the dialog; the matching key-up falls through
        // with false.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void loadData() {

    }

    /**
     * Chooses the pay client by build flavor; the Google Play choice is what the casts in clickPay
     * and updatePriceFromSku rely on. The listener added here is removed in onDestroy, and for
     * Google Play also right after success.
     */
    @Override
    protected void initPayClient(@Nullable Bundle savedInstanceState) {
        if (AppUtils.isChinaFlavor()) {
            payClient = PayManager.getPayClient("WeChatPay");
        } else {
            payClient = PayManager.getPayClient("GooglePay");
        }
        payClient.addOnPayResultListener(this);
    }

    @OnClick(R.id.one_wall_close_iv)
    public void clickClose() {
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.one_wall_pay_tv)
    public void clickPay() {
        // The pay button stays disabled through the attempt until onPayFailed re-enables it, so
        // repeated taps do not start parallel purchases.
        payView.setEnabled(false);
        if (payClient instanceof GooglePlayClient) {
            if (!PayManager.isGooglePlayReady()) {
                MemeToast.makeShortText(mContext, getContext().getString(R.string.invalid_iap)).show();
                return;
            }
            ((GooglePlayClient) payClient).pay(getActivity(), productId, 0L, false);
        }else if (payClient instanceof WeChatPayClient) {
            if (!PayManager.isWeChatInstalled()) {
                MemeToast.makeShortText(mContext, getContext().getString(R.string.pay_text4, getContext().getString(R.string.wechat_name))).show();
                return;
            }

            // Converts yuan to cents by rounding, e.g. 6.0 becomes 600.
            long amountCent = Math.round(productPrice * 100);
            ((WeChatPayClient) payClient).pay(mContext, productId, amountCent, 0L, 2, fillPriceTemplate(title,String.valueOf("￥" + productPrice)));
        }
    }

    @Override
    public void onBeforeCallPayClient() {
    }

    @Override
    protected int getBackgroundColor() {
        return Color.parseColor("#99000000");
    }

    /**
     * Unregistering stops the pay client from calling back into this destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payClient != null) {
            payClient.removePayResultListener(this);
        }
    }

    @Override
    public void onPaySucceed(String transactionId) {
        // Audience callers get a ToggleEvent and the dialog closes at once. Coin and home callers
        // keep this dialog behind a follow-up prompt that dismisses it when closed; coin callers
        // also post FinishEvent(false) before the user chooses.
        if (TextUtils.equals(from, FROM_AUDIENCE)) {
            EventBus.getDefault().post(new Events.ToggleEvent(true));
            dismiss();
        } else if (TextUtils.equals(from, FROM_COIN)) {
            showGoLivingRoomDialog();
            EventBus.getDefault().post(new Events.FinishEvent(false));
            EventBus.getDefault().post(new Events.IndexEvent(0));
        } else {
            showGoLivingRoomDialog();
            EventBus.getDefault().post(new Events.IndexEvent(0));
        }
        // Only the Google Play listener is dropped here; the WeChat listener stays until
        // onDestroy.
        if (payClient instanceof GooglePlayClient){
            payClient.removePayResultListener(this);
        }
    }

    /**
     * 进入直播间
     */
    private void openHotLiveRoom() {

        // Uses the cached "hot" feed list; a missing or empty cache opens nothing.
        List<StreamFeed> liveFeeds = HotFeedManager.getInstance().getCachedFeeds("hot");

        if (liveFeeds == null || liveFeeds.isEmpty()) {
            return;
        }
        // 第一个Feed的newLiveRoomType为1且有第二个时，取第二个
        StreamFeed streamFeed;
        // A one-item list whose first feed has type 1 still opens that first feed.
        if (liveFeeds.get(0).newLiveRoomType == 1 && liveFeeds.size() >= 2) {
            streamFeed = liveFeeds.get(1);
        } else {
            streamFeed = liveFeeds.get(0);
        }
        if (streamFeed != null) {
            CommonUtils.startLiveRoom(mContext, streamFeed, "hot", 0, "hot", false);
        }
    }

    @Override
    public void onPayFailed(String errorMessage, int errorCode) {
        if (payView != null) {
            payView.setEnabled(true);
        }
        if (mContext != null) {
            MemeToast.makeShortText(mContext, mContext.getString(R.string.payment_back_failed)).show();
        }
    }

    /**
     * 显示跳转直播间的对话框
     */
    private void showGoLivingRoomDialog() {
        // However this prompt closes, via either button or otherwise, its dismiss listener also
        // dismisses the purchase dialog.
        new AlertDialog.Builder(mContext, R.style.MaterialThemeDialog)
                .setTitle("")
                .setMessage(R.string.go_livingroomtitle)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        OneWallDialogFragment.this.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.go_livingroombutton), (dialog, which) -> {
                    // Coin callers open a hot room and then post FinishEvent(true); home callers
                    // only open a room.
                    if (TextUtils.equals(from, FROM_COIN)) {
                        openHotLiveRoom();
                        EventBus.getDefault().post(new Events.FinishEvent(true));
                    } else if (TextUtils.equals(from, FROM_HOME)) {
                        openHotLiveRoom();
                    }//from_audience来的不做处理
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    // Cancel from a coin caller posts FinishEvent(false), after the one
                    // onPaySucceed already posted.
                    if (TextUtils.equals(from, FROM_COIN)) {
                        EventBus.getDefault().post(new Events.FinishEvent(false));
                    }
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    /**
     * Queries Google Play for this product and, when at least one SKU comes back, fills the
     * template with the store's formatted price. The update happens later on callback, and an
     * empty result leaves the tip text as it was.
     */
    private void updatePriceFromSku(final String template) {
        if (payClient == null) {
            return;
        }
        List<String> skuList = Collections.singletonList(productId);
        ((GooglePlayClient)payClient).querySkuDetailsAsync(skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                if (skuDetailsList.size() > 0) {
                    SkuDetails skuDetails = skuDetailsList.get(0);
                    tipsTv.setText(fillPriceTemplate(template,skuDetails.getPrice()));
                }
            }
        });
    }

    /**
     * Replaces every %1 with the price; a null or empty template yields "". Example: "Buy %1" with
     * "￥6.0" gives "Buy ￥6.0".
     */
    private String fillPriceTemplate(String template, String price) {
        if (TextUtils.isEmpty(template)) {
            return "";
        }
        return template.replace("%1", price);
    }

}
