/*
 * Coin-page entry that shows a small-charge offer and opens the purchase dialog with the coin
 * caller tag. loadConfig fetches the offer, stores it, and shows or hides the container. For
 * non-China flavors with a %1 template, the price comes from an asynchronous Google Play SKU
 * query; otherwise the template is filled with the response amount. isEnable reports whether the
 * offer is active and, as a side effect, opens the dialog once per logged-in user, recorded under
 * a per-user key.
 */
package chat.meme.inke.onewall;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.bean.response.FetchSmallChargeResponse;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.firstcharge.FirstChargeManager;
import chat.meme.inke.pay.google.GooglePlayClient;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.AppUtils;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

public class SmallChargeCoinEntranceView extends FrameLayout {
    @BindView(R.id.one_wall_text_tv)
    public TextView oneWallTextTv;//文字内容

    @BindView(R.id.one_wall_view)
    public ViewGroup oneWallView;
    private PayClient payClient;

    OneWallDialogFragment dialogFragment;
    FetchSmallChargeResponse chargeResponse;

    public SmallChargeCoinEntranceView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SmallChargeCoinEntranceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_one_wall_coin, this, true);
        ButterKnife.bind(this);

        // Only non-China flavors get a Google Play client. Elsewhere payClient stays null, which
        // steers loadConfig to the amount-based text.
        if (!AppUtils.isChinaFlavor()){
            payClient = PayManager.getPayClient("GooglePay");
        }
    }


    /**
     * 开关是否开
     */
    public boolean isEnable() {
        // A true result means the dialog was just opened. The open records the uid plus "coin"
        // key, so later calls return false.
        if (chargeResponse != null && chargeResponse.isEnabled() && !SettingsHandler.isLiveAutoSmallShown(LoginSession.getUid() + "coin")) {
            //自动弹出
            clickToShowOneWallDialog();
            return true;
        } else {
            return false;
        }
    }

    @OnClick(R.id.one_wall_container_view)
    public void clickToShowOneWallDialog() {
        if (chargeResponse == null) {
            return;
        }
        // A dialog already on screen blocks a second one, so a tap and an automatic open do not
        // stack.
        if (dialogFragment != null && dialogFragment.isVisible()) {
            return;
        }

        dialogFragment = OneWallDialogFragment.newInstance(chargeResponse.getProductId(), chargeResponse.getAmount(), OneWallDialogFragment.FROM_COIN, chargeResponse.getContent());
        dialogFragment.show(((FragmentActivity) getContext()));
        // The key is recorded on every open, manual taps included, which also stops isEnable from
        // opening it again.
        SettingsHandler.appendLiveAutoSmallShow(LoginSession.getUid() + "coin");
    }

    public void loadConfig() {
        // The response is stored before any checks, so a null response also clears chargeResponse
        // and makes later clicks do nothing.
        FirstChargeManager.fetchSmallChargeConfig(null, new FirstChargeManager.OnSmallChargeConfigListener() {
            @Override
            public void onCallBack(final FetchSmallChargeResponse response) {
                chargeResponse = response;
                //没有数据
                if (response == null){
                    oneWallView.setVisibility(View.GONE);
                    return;
                }

                if (response.isEnabled()){
                    oneWallView.setVisibility(View.VISIBLE);
                    // Non-China with content: a %1 template triggers the SKU lookup, plain content
                    // is shown directly, and empty content leaves the text untouched. China or no
                    // client: content "Get %1" with amount 6.0 gives "Get ￥6.0".
                    if (payClient != null && !AppUtils.isChinaFlavor()){
                        if (!TextUtils.isEmpty(response.getContent())){
                            if (response.getContent().contains("%1")){
                                updatePriceFromSku(response.getContent());
                            }else{
                                oneWallTextTv.setText(response.getContent());
                            }
                        }
                    }else {
                        oneWallTextTv.setText(fillPriceTemplate(response.getContent(),String.valueOf("￥" + response.getAmount())));
                    }
                }else {
                    oneWallView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updatePriceFromSku(final String template) {
        // Needs both the Google Play client and a stored response, since the SKU id comes from
        // chargeResponse.
        if (payClient == null || chargeResponse == null) {
            return;
        }
        List<String> skuList = Collections.singletonList(chargeResponse.getProductId());
        ((GooglePlayClient)payClient).querySkuDetailsAsync(skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                // Only the first SKU's localized price fills the template; an empty result leaves
                // the text as it was.
                if (skuDetailsList.size() > 0) {
                    SkuDetails skuDetails = skuDetailsList.get(0);
                    oneWallTextTv.setText(fillPriceTemplate(template,skuDetails.getPrice()));
                }
            }
        });
    }

    /**
     * A null or empty template gives ""; otherwise every %1 is replaced by the price.
     */
    private String fillPriceTemplate(String template, String price) {
        if (TextUtils.isEmpty(template)) {
            return "";
        }
        return template.replace("%1", price);
    }
}
