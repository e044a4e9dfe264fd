/*
 * Shows a first-recharge gift dialog and lets the user buy the offered pack. newInstance stores
 * the config and stream ids in the arguments; initViews sizes the header, reads them back and
 * calls bindData, which fills the texts and images and picks one SKU. The price shown comes from
 * an asynchronous Google Play query or from the SKU itself, depending on which pay client
 * initPayClient chose. Tapping buy starts a Google Play or WeChat payment. The fragment listens
 * for the result, dismissing itself on success and showing a toast on failure, and unregisters in
 * onDestroy.
 */
package chat.meme.inke.pay.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseDialog;
import chat.meme.inke.bean.response.FetchConfigAndroidSKUReponse;
import chat.meme.inke.bean.response.FetchConfigFirstPayResponse;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.inkelog.StringUtils2;
import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.google.GooglePlayClient;
import chat.meme.inke.pay.google.SkuListParser;
import chat.meme.inke.pay.wechat.WeChatPayClient;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.SpannableBuilder;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户首充礼包弹框
 */
public class UserFirstRechargeDialogFragment extends BaseDialog implements OnPayResultListener {

  @BindView(R.id.first_recharge_top_title_iv)
  public ImageView headBgView;
  @BindView(R.id.first_recharge_title_tv)
  public TextView titleView;
  @BindView(R.id.first_recharge_tips_tv)
  public TextView tipsView;
  @BindView(R.id.first_recharge_gift_iv1)
  public MeMeDraweeView gift1ImageView;
  @BindView(R.id.first_recharge_gift_name_tv1)
  public TextView gift1NameView;
  @BindView(R.id.first_recharge_gift_iv2)
  public MeMeDraweeView gift2ImageView;
  @BindView(R.id.first_recharge_gift_name_tv2)
  public TextView gift2NameView;
  @BindView(R.id.first_recharge_buy_tv)
  public TextView buyView;

  private PayClient payClient;
  private FetchConfigFirstPayResponse firstPayConfig;
  /**
   * Stays null when the config has no content, or when the China flavor finds no "wx" SKU; while
   * null, buying is disabled.
   */
  private FetchConfigAndroidSKUReponse selectedSku;
  protected long streamId;
  protected long streamUid;//主播id ，用于打点

  /**
   * Shared between the synchronous labels and the Google Play callback, so every use clears it
   * before appending.
   */
  private SpannableBuilder spanBuilder = new SpannableBuilder();

  /**
   * The keys "data", "streamId" and "streamUid" must match those read in initViews.
   */
  public static UserFirstRechargeDialogFragment newInstance(long live_id, long uid,FetchConfigFirstPayResponse firstPayConfig) {
    UserFirstRechargeDialogFragment fragment = new UserFirstRechargeDialogFragment();
    Bundle args = new Bundle();
    args.putParcelable("data", firstPayConfig);
    args.putLong("streamId", live_id);
    args.putLong("streamUid", uid);
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_first_recharge;
  }

  /**
   * The China flavor pays through WeChat and every other flavor through Google Play. The listener
   * added here is removed in onDestroy.
   */
  @Override protected void initPayClient(@Nullable Bundle savedInstanceState) {
    if (AppUtils.isChinaFlavor()) {
      payClient = PayManager.getPayClient("WeChatPay");
    } else {
      payClient = PayManager.getPayClient("GooglePay");
    }
    payClient.addOnPayResultListener(this);
  }

  @Override protected void initViews() {
    RelativeLayout.LayoutParams lp =
        (RelativeLayout.LayoutParams) headBgView.getLayoutParams();
    // The width is the screen's short side minus 60dp, and the height keeps a 300:113 ratio. For
    // example, at 1080px with 60dp equal to 180px, the width is 900 and the height is 900*113/300
    // = 339 after integer division.
    lp.width = ScreenUtils.getScreenShortSide()
        - ScreenUtils.dpToPxWithAppContext(60.0F);
    lp.height = lp.width * 113 / 300;

    Bundle b = getArguments();
    // Arguments are read only when "data" is present; otherwise firstPayConfig stays null and
    // bindData returns without filling anything.
    if (b != null && b.getParcelable("data") != null) {
      firstPayConfig = b.getParcelable("data");
      streamId = b.getLong("streamId");
      streamUid = b.getLong("streamUid");
    }
    bindData();
  }

  @Override protected void loadData() {

  }

  private void bindData() {
    if (firstPayConfig == null) {
      return;
    }
    titleView.setText(firstPayConfig.getBonusTitle());
    tipsView.setText(firstPayConfig.getBonusSubTitle());

    ImageLoader.forView(gift2ImageView).load(firstPayConfig.getBonusUrl());
    gift2NameView.setText(firstPayConfig.getBonus());

    List<FetchConfigAndroidSKUReponse> skuList = new ArrayList<>();
    // Content is parsed only when it is non-empty, so an empty string leaves the list empty and no
    // SKU is selected.
    if (!TextUtils.isEmpty(firstPayConfig.getContent())) {
      skuList.addAll(SkuListParser.parseSkuList(firstPayConfig.getContent()));
    }
    if (skuList.size() > 0) {
      //大陆包只显示微信充值项
      if (AppUtils.isChinaFlavor()) {
        for (FetchConfigAndroidSKUReponse sku : skuList) {
          if ("wx".equals(sku.getType())) {
            selectedSku = sku;
            break;
          }
        }
      } else {
        selectedSku = skuList.get(0);
      }
    }
    if (selectedSku != null) {
      ImageLoader.forView(gift1ImageView).load(selectedSku.getIconUrl());

      // The gift label is the SKU title, followed by a space and the bonus in the highlight
      // colour.
      spanBuilder.clear();
      spanBuilder.appendInt(selectedSku.getTitle()).pushSpan(
          new ForegroundColorSpan(getActivity().getResources().getColor(R.color.color_ff596a)))
          .appendText(" " + selectedSku.getBonus())
          .popSpan();
      gift1NameView.setText(spanBuilder.build());

      // For Google Play the buy label is set only when the query returns at least one SkuDetails,
      // so it shows the store's localised price and otherwise keeps the layout's text.
      if (payClient instanceof GooglePlayClient) {
        ((GooglePlayClient) payClient).querySkuDetailsAsync(Collections.singletonList(selectedSku.getProductId()),
            new SkuDetailsResponseListener() {
              @Override
              public void onSkuDetailsResponse(int responseCode,
                  List<SkuDetails> skuDetailsList) {
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                  SkuDetails sku = skuDetailsList.get(0);
                  spanBuilder.clear();
                  spanBuilder.appendText("" + sku.getPrice())
                      .pushSpan(new ForegroundColorSpan(
                          getActivity().getResources().getColor(R.color.color_ffcc00)))
                      .appendText(" " + getString(R.string.firstprize_go))
                      .popSpan();
                  buyView.setText(spanBuilder.build());
                }
              }
            });
      } else {
        // Clients other than Google Play show the price stored in the SKU config.
        spanBuilder.clear();
        spanBuilder.appendText("" + selectedSku.getPrice())
            .pushSpan(
                new ForegroundColorSpan(getActivity().getResources().getColor(R.color.color_ffcc00)))
            .appendText(" " + getString(R.string.firstprize_go))
            .popSpan();
        buyView.setText(spanBuilder.build());
      }
    }
  }

  @Override protected int getBackgroundColor() {
    return Color.parseColor("#c2000000");
  }

  @OnClick(R.id.first_recharge_close_iv) public void clickClose() {
    TraceUtils
        .traceCustomEvent("charge_page_click", streamUid, streamId, "quit", "", 0L,
            "");
    dismiss();
  }

  @OnClick(R.id.first_recharge_buy_tv) public void clickBuy() {
    // Buying needs non-zero stream and anchor ids and a selected SKU. If the dialog was opened
    // with zero ids, a tap does nothing, and it is not traced either.
    if (streamUid != 0 && streamId != 0 && selectedSku != null) {
      if (payClient instanceof GooglePlayClient) {
        // If Google Play is not ready, a toast is shown and the method returns before the "charge"
        // trace.
        if (!PayManager.isGooglePlayReady()) {
          MemeToast.makeShortText(getContext(), getContext().getString(R.string.invalid_iap)).show();
          return;
        }
        ((GooglePlayClient) payClient)
            .pay(getActivity(), selectedSku.getProductId(), selectedSku.getTitle(), true);
      } else if (payClient instanceof WeChatPayClient) {
        if (!PayManager.isWeChatInstalled()) {
          MemeToast.makeShortText(getContext(),
              getContext().getString(R.string.pay_text4, getContext().getString(R.string.wechat_name))).show();
          return;
        }
        String productName = "" + selectedSku.getTitle();
        if (StringUtils2.isEmpty(selectedSku.getBonus())) {
          productName += selectedSku.getBonus();
        } else {
          // When the bonus is non-empty, a positive extra is appended after a plus sign; for
          // example, title 60 with extra 6 gives "60+6".
          if (selectedSku.getExtra() > 0) {
            productName += "+" + selectedSku.getExtra();
          }
        }
        String subject = getContext().getString(R.string.pay_text6, productName);
        // The price is scaled to hundredths and rounded rather than truncated: 0.99*100 evaluates
        // to 98.999…, which rounds to 99 where a cast would give 98.
        long amount = Math.round(selectedSku.getPrice() * 100.0);
        ((WeChatPayClient) payClient).pay(getContext(), selectedSku.getProductId(), amount,
            selectedSku.getTitle(), 1, subject);
      }
      // The trace is recorded once a payment has been started for either client type.
      TraceUtils
          .traceCustomEvent("charge_page_click", streamUid, streamId, "charge", "", 0L,
              "");
    }
  }

  @Override public void onBeforeCallPayClient() {

  }

  @OnClick(R.id.first_recharge_gift2_view) public void clickGift2View() {
    if (firstPayConfig != null) {
      MemeToast.makeShortText(getContext(), getString(R.string.fristprize_gify, firstPayConfig.getBonus())).show();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (payClient != null) {
      payClient.removePayResultListener(this);
    }
  }

  /**
   * dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws if the result
   * arrives after the fragment's state was saved.
   */
  @Override public void onPaySucceed(String channelId) {
    dismissAllowingStateLoss();
    GiftHandler.getInstance().scheduleBagRefresh();
    EventBus.getDefault().post(new Events.ToggleEvent(true));
  }

  /**
   * The fragment may already be detached when the callback arrives, so the toast is skipped when
   * there is no context.
   */
  @Override public void onPayFailed(String channelId, int msgId) {
    if (getContext() != null) {
      MemeToast.makeShortText(getContext(), getContext().getString(R.string.payment_back_failed)).show();
    }
  }
}
