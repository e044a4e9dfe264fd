/*
 * Shows the user's coin balance and lets them buy coins. loadProducts fetches the product catalog,
 * showGateways turns each gateway into a PayMethod tab, and the adapter lists the selected tab's
 * packages through PackageHolder rows. A row click, or the custom-amount button for WeChat and
 * Alipay, ends in PayMethod.pay2. pay2 either opens a web deposit dialog (Paytm, spgateway) or
 * hands off to the Google Play, WeChat or Alipay client. selectedMethod is the shared state: it
 * drives the list, the custom-input header and which method hears payment results. lastPayWay is
 * saved in preferences on destroy so the next visit puts that gateway first.
 */
package chat.meme.inke.pay.ui;

import app.log.Logger2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.manager.ServerControlManager;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.FunbankClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.onewall.SmallChargeCoinEntranceView;
import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.alipay.AliPayClient;
import chat.meme.inke.pay.google.GooglePlayClient;
import chat.meme.inke.pay.ptm.PaytmDialog2;
import chat.meme.inke.pay.wechat.WeChatPayClient;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.HelpshiftLanguageCallable;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.wxapi.WXApiHolder;

import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.helpshift.support.Support;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyMCoinActivity extends BaseActivity {
    public static final String TAG = "";
    public static final String ALIPAY_GATEWAY = "alipay";
    /**
     * Upper limit for a custom amount; both the text watcher and the charge button reject anything
     * above it.
     */
    public static final long MAX_AMOUNT = 200000L;
    /**
     * Custom amounts above this are accepted only when the Alipay gateway is selected.
     */
    public static final long ALIPAY_ONLY_AMOUNT = 10000L;
    /**
     * Preferences key for the gateway key of the last payment attempt; read in showGateways while
     * lastPayWay is null and written in onDestroy.
     */
    private static final String LAST_PAY_WAY_KEY = "KEY_LAST_PAY_WAY";
    /**
     * Static, so it is shared by every instance of this screen. Once true, removeFirstPayPackages
     * drops first-purchase packages. It is set on a reported success, or in onDestroy when the
     * balance grew during the visit.
     */
    public static boolean hasPaid = false;
    public static final String WEIXIN_GATEWAY = "weixin";
    public static final String PAYTM_GATEWAY = "paytm";
    public static final String GOOGLE_PLAY_GATEWAY = "googleplayiab";
    public static final String SPGATEWAY_GATEWAY = "spgateway";
    /**
     * Request code for the web deposit dialog; onActivityResult reloads data only for this code.
     */
    private static final int REQUEST_PAY = 11122;
    private TextView tv_mbean;
    private EditText et_input;
    private View cust_input_head;
    private TextView tv_charge;
    /**
     * Coins per unit of the typed amount, taken from the gateway's "factor" attribute; a value of
     * zero or less means unknown and disables both the coin preview and the base_mcoin attribute.
     */
    private int mcoinRate;
    /**
     * Gateway key of the latest pay2 call, or the value restored from preferences.
     */
    private String lastPayWay;
    private GetProductResponse.GetProductBody productBody;
    private PayMethod selectedMethod;
    private View top_pay_container;
    /**
     * Gateway order as shown by the last showGateways call; the next load reuses it so a gateway
     * moved to the front stays there.
     */
    private List<String> usedGateways = new LinkedList<>();
    /**
     * True until the first showGateways pass has moved lastPayWay's tab to the front; later
     * reloads keep the order through usedGateways instead.
     */
    private boolean firstPick = true;
    @BindView(R.id.listview)
    ListView listView;

    /**
     * Row holder for one package in pay_list_item. It stores itself as the root view's tag so a
     * recycled row can be rebound, and a click on its amount text starts payment for the bound
     * package.
     */
    private class PackageHolder implements View.OnClickListener {
        final View root;
        final TextView amountText;
        final TextView tv_mcoin;
        final TextView bonusText;
        final View firstBadge;
        PayMethod method;
        GetProductResponse.GatewaysPackage gatewayPackage;

        PackageHolder(View root) {
            this.root = root;
            amountText = (TextView) this.root.findViewById(R.id.tv_charge);
            amountText.setOnClickListener(this);
            tv_mcoin = (TextView) this.root.findViewById(R.id.tv_mcoin);
            bonusText = (TextView) this.root.findViewById(R.id.tv_mcoin2);
            firstBadge = this.root.findViewById(R.id.tv_1st);
            // getView reads this tag back from convertView; without it the cast there would yield
            // null.
            this.root.setTag(this);
        }

        void bind(PayMethod method, GetProductResponse.GatewaysPackage gp) {
            this.method = method;
            gatewayPackage = gp;
            // After the Play Store SKU query, currency is null and amount already holds the
            // store's formatted price, so it is shown as is. Other rows join the two, e.g.
            // currency "CNY" and amount "6" give "CNY 6".
            if (gp.currency == null && GOOGLE_PLAY_GATEWAY.equals(method.gatewayKey)) {
                amountText.setText(gp.amount);
            } else {
                amountText.setText(gp.currency + " " + gp.amount);
            }

            // The is_first attribute marks a first-purchase package and toggles the badge; the
            // explicit GONE resets recycled rows.
            if (gp.attributes.containsKey("is_first")) {
                firstBadge.setVisibility(View.VISIBLE);
            } else {
                firstBadge.setVisibility(View.GONE);
            }
            // With a base_mcoin attribute the row shows the base coins plus "+" and the first
            // bonus_mcoin value; otherwise it shows the bundle's DIAMOND count and clears the
            // bonus text.
            if (gp.attributes.containsKey("base_mcoin")) {
                tv_mcoin.setText(gp.attributes.get("base_mcoin").get(0));
                bonusText.setText("+" + gp.attributes.get("bonus_mcoin").get(0));
            } else {
                tv_mcoin.setText(gp.bundle.get("DIAMOND"));
                bonusText.setText(null);
            }
        }

        @Override
        public void onClick(View v) {
            // Any exception from pay2 is logged, so a malformed package does not crash the click
            // handler.
            try {
                method.pay2(gatewayPackage);
            } catch (Exception e) {
                Logger2.tag(TAG).e(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == REQUEST_PAY) {
            loadProducts();
            PersonalInfoHandler.fetchUserInfo();
        }
    }

    /**
     * Once hasPaid is set, replaces the selected method's package list with a copy that has no
     * is_first entries. Only the selected method is filtered; another gateway is filtered when
     * selectMethod makes it current.
     */
    private void removeFirstPayPackages() {
        if (!hasPaid | selectedMethod == null) {
            return;
        }
        if (selectedMethod.gatewayInfo == null || selectedMethod.gatewayInfo.packages == null) {
            return;
        }
        List<GetProductResponse.GatewaysPackage> validPackages = new LinkedList<>();
        for (GetProductResponse.GatewaysPackage p : selectedMethod.gatewayInfo.packages) {
            if (!p.attributes.containsKey("is_first")) {
                validPackages.add(p);
            } else {
                Logger2.tag(TAG).d("skip first pay: " + p.currency + " " + p.amount);
            }
        }
        // The adapter reads gatewayInfo.packages directly, so reassigning the field is enough for
        // the next notifyDataSetChanged to show the filtered list.
        selectedMethod.gatewayInfo.packages = validPackages;
    }

    /**
     * One payment tab per gateway. It holds the gateway key, the server's gateway info, the client
     * found by name, and its inflated tab view. It also listens for payment results, but only
     * while selected. Subclasses supply just the drawables and the label.
     */
    abstract class PayMethod implements View.OnClickListener, OnPayResultListener {
        final String gatewayKey;
        final PayClient payClient;
        final GetProductResponse.GatewaysInfo gatewayInfo;
        final View root;
        final ImageView iconView;
        final TextView labelView;
        final ImageView selectedIconView;

        /**
         * Maps the gateway key to a PayManager client name; Paytm and spgateway map to null, so
         * they get no client and pay through the web branch of pay2.
         */
        String getPayClientName() {
            if (GOOGLE_PLAY_GATEWAY.equals(gatewayKey)) {
                return "GooglePay";
            }
            if (WEIXIN_GATEWAY.equals(gatewayKey)) {
                return "WeChatPay";
            }
            if (ALIPAY_GATEWAY.equals(gatewayKey)) {
                return "AliPay";
            }
            return null;
        }

        /**
         * Starts payment for one package: web gateways open a deposit page, while client gateways
         * parse the coin count and price and call the matching client.
         */
        void pay2(GetProductResponse.GatewaysPackage gp) {
            // Recorded before any check, so even an aborted attempt becomes the preferred gateway
            // saved in onDestroy.
            lastPayWay = gatewayKey;

            // Web gateways build a deposit URL from the base URL, the logged-in uid and the
            // package amount, then wait for onActivityResult.
            if (SPGATEWAY_GATEWAY.equals(gatewayKey) || PAYTM_GATEWAY.equals(gatewayKey)) {
                String base = FunbankClient.getBaseUrl();
                String url;
                if (PAYTM_GATEWAY.equals(gatewayKey)) {
                    url = base + String.format(
                            "/api/v1/vendor/gateway/paytm/deposit/initial?channel=mobile&uid=%d&amount=%s",
                            LoginSession.getUid(), gp.amount
                    );
                } else {
                    // spgateway also passes the gateway's "profile" attribute.
                    url = base + String.format(
                            "/api/v1/vendor/gateway/spgateway/deposit/initial?uid=%d&amount=%s&profile=%s",
                            LoginSession.getUid(), gp.amount, gatewayInfo.attributes.get("profile")
                    );
                }
                Intent it = PaytmDialog2.newIntent(MyMCoinActivity.this, url);
                startActivityForResult(it, REQUEST_PAY);
                return;
            }

            // Copies the field into a local; a null client (for example an unregistered name)
            // shows the invalid-purchase toast.
            PayClient payClient = this.payClient;
            if (payClient == null) {
                new MemeToast(MyMCoinActivity.this, getString(R.string.invalid_iap)).show();
                Logger2.tag(TAG).e("No PayClient: " + gatewayKey);
                return;
            }
            String realPrice;
            long mcoin = 0;
            long bonusMcoin = 0;
            try {
                realPrice = gp.amount;
                // Coins come from base_mcoin, with an optional bonus_mcoin; without base_mcoin
                // they come from the bundle's DIAMOND count, and an unparsable count gives 0.
                if (gp.attributes.containsKey("base_mcoin")) {
                    mcoin = Long.valueOf(gp.attributes.get("base_mcoin").get(0));
                    if (gp.attributes.containsKey("bonus_mcoin")) {
                        bonusMcoin = Long.valueOf(gp.attributes.get("bonus_mcoin").get(0));
                    }
                } else {
                    // no explicit coin attributes: fall back to the bundle's diamond count
                    try {
                        mcoin = Long.valueOf(gp.bundle.get("DIAMOND"));
                    } catch (Exception e1) {
                        mcoin = 0;
                    }
                }
            } catch (Exception e) {
                // Any parse failure in the outer block, such as a non-numeric base_mcoin, nulls
                // realPrice so the checks below abort with a toast.
                realPrice = null;
                bonusMcoin = 0;
            }

            if (realPrice == null) {
                new MemeToast(MyMCoinActivity.this, getString(R.string.invalid_iap)).show();
                Logger2.tag(TAG).e("Bad amount: " + gp.amount);
                return;
            }

            // Google Play needs billing to be ready and charges by product_id, so the store sets
            // the price and realPrice is not converted.
            if (payClient instanceof GooglePlayClient) {
                if (!PayManager.isGooglePlayReady()) {
                    MemeToast.makeShortText(MyMCoinActivity.this, getString(R.string.no_ready_to_purchase)).show();
                    return;
                }
                ((GooglePlayClient) payClient).pay(MyMCoinActivity.this, gp.product_id, mcoin, false);
            } else if (payClient instanceof WeChatPayClient || payClient instanceof AliPayClient) {
                double p;
                try {
                    // WeChat and Alipay treat the amount as a decimal price; a non-numeric amount,
                    // like the text of a custom input, aborts here.
                    p = Double.valueOf(realPrice);
                } catch (Exception e) {
                    new MemeToast(MyMCoinActivity.this, getString(R.string.invalid_iap)).show();
                    Logger2.tag(TAG).e("Bad amount: " + gp.amount);
                    return;
                }
                // Converts the price in yuan to fen by rounding, e.g. "6.00" -> 600 and
                // "0.5" -> 50.
                int fen = (int) Math.round(p * 100);
                if (payClient instanceof WeChatPayClient) {
                    // WeChat payment needs the WeChat app installed; otherwise a toast names the
                    // missing app.
                    if (!WXApiHolder.getApi().isWXAppInstalled()) {
                        MemeToast.makeShortText(MyMCoinActivity.this, getString(R.string.pay_text4, getString(R.string.wechat_name))).show();
                        return;
                    }
                    // Builds the coin text for the order description, e.g. 100 coins with a bonus
                    // of 20 gives "100+20", and with no bonus just "100".
                    String mcoinString = "" + mcoin;
                    if (bonusMcoin > 0) {
                        mcoinString = mcoinString + "+" + bonusMcoin;
                    }
                    String desc = getString(R.string.pay_text6, mcoinString);
                    ((WeChatPayClient) payClient).pay(MyMCoinActivity.this, gp.product_id, fen, mcoin, 0, desc);
                } else {
                    ((AliPayClient) payClient).pay(MyMCoinActivity.this, gp.product_id, String.valueOf(fen), mcoin, 0);
                }
            }
        }

        /**
         * Resolves the pay client from the gateway key, then inflates and fills the tab. The
         * abstract resource getters run inside this constructor, before any subclass field is set,
         * so overrides must only return constants, as every one here does.
         */
        PayMethod(String gatewayKey, GetProductResponse.GatewaysInfo gatewayInfo) {
            this.gatewayKey = gatewayKey;
            String className = getPayClientName();
            payClient = className == null ? null : PayManager.getPayClient(className);

            this.gatewayInfo = gatewayInfo;
            root = View.inflate(MyMCoinActivity.this, R.layout.pay_method_item, null);
            // A tab click selects this method, and the tag lets code find the PayMethod from its
            // view.
            root.setOnClickListener(this);
            root.setTag(this);

            root.setBackgroundResource(getBackgroundRes());
            iconView = (ImageView) root.findViewById(R.id.iv_pay_method);
            iconView.setImageResource(getIconRes());
            labelView = (TextView) root.findViewById(R.id.tv_pay_method);
            labelView.setText(getLabelRes());
            selectedIconView = (ImageView) root.findViewById(R.id.iv_pay_sel);
            selectedIconView.setImageResource(getSelectedIconRes());
        }

        abstract int getBackgroundRes();

        abstract int getIconRes();

        abstract int getSelectedIconRes();

        abstract int getLabelRes();


        /**
         * Besides the visual state, registers this method as the client's result listener only
         * while selected. So only the current tab reacts to results, and deselecting (including in
         * onDestroy) unregisters it.
         */
        void setSelected(boolean select) {
            Logger2.tag(TAG).d("Select PayMethod " + gatewayKey);
            root.setSelected(select);
            selectedIconView.setVisibility(select ? View.VISIBLE : View.INVISIBLE);
            if (payClient != null) {
                if (select) {
                    payClient.addOnPayResultListener(this);
                } else {
                    payClient.removePayResultListener(this);
                }
            }
        }

        @Override
        public void onClick(View v) {
            selectMethod(this);
        }

        @Override
        public void onBeforeCallPayClient() {
        }

        /**
         * Marks the user as paid and strips first-purchase packages from the current list at once.
         * It then reloads products and user info so the server's new list and balance replace the
         * local state.
         */
        @Override
        public void onPaySucceed(String orderId) {
            new MemeToast(MyMCoinActivity.this, getString(R.string.iap_success)).show();
            Logger2.tag(TAG).d("Pay OK: " + orderId);
            hasPaid = true;
            removeFirstPayPackages();
            adapter.notifyDataSetChanged();
            loadProducts();
            PersonalInfoHandler.fetchUserInfo();
        }

        @Override
        public void onPayFailed(String errorReason, int code) {
            new MemeToast(MyMCoinActivity.this, getString(R.string.payment_back_failed)).show();
        }
    }

    @BindView(R.id.pay_item_container)
    ViewGroup pay_item_container;

    /**
     * Ignores a repeat selection and deselects the old method before selecting the new one, so at
     * most one listener is registered. A null method clears the selection: the custom header stays
     * as it was and the list shows no rows.
     */
    private void selectMethod(PayMethod method) {
        if (selectedMethod == method) {
            return;
        }
        if (selectedMethod != null) {
            selectedMethod.setSelected(false);
        }
        selectedMethod = method;
        if (selectedMethod != null) {
            selectedMethod.setSelected(true);
        }
        CommonUtils.hideKeyboard(et_input);

        updateCustomInput();
        removeFirstPayPackages();
        adapter.notifyDataSetChanged();
        // Lists of different gateways have different lengths, so the list jumps back to the first
        // package.
        listView.setSelection(0);// scroll to top
    }

    /**
     * Returns null for a gateway key it does not know; showGateways skips such gateways.
     */
    private PayMethod createMethod(String key, GetProductResponse.GatewaysInfo info) {
        Logger2.tag(TAG).d("PAY: " + key);
        PayMethod result = null;
        if (WEIXIN_GATEWAY.equals(key)) {
            result = new PayMethod(key, info) {

                @Override
                int getBackgroundRes() {
                    return R.drawable.bg_payitem_wechat;
                }

                @Override
                int getIconRes() {
                    return R.drawable.pay_icon_wechat;
                }

                @Override
                int getSelectedIconRes() {
                    return R.drawable.pay_icon_wechat_sel;
                }

                @Override
                int getLabelRes() {
                    return R.string.payment_wechat;
                }

            };
        } else if (PAYTM_GATEWAY.equals(key)) {
            result = new PayMethod(key, info) {

                @Override
                int getBackgroundRes() {
                    return R.drawable.bg_payitem_ptm;
                }

                @Override
                int getIconRes() {
                    return R.drawable.pay_icon_paytm;
                }

                @Override
                int getSelectedIconRes() {
                    return R.drawable.pay_icon_paypal_sel;
                }

                @Override
                int getLabelRes() {
                    return R.string.payment_paytm;
                }

            };
        } else if (SPGATEWAY_GATEWAY.equals(key)) {
            result = new PayMethod(key, info) {

                @Override
                int getBackgroundRes() {
                    return R.drawable.bg_payitem_sp;
                }

                @Override
                int getIconRes() {
                    return R.drawable.pay_icon_zhifutong;
                }

                @Override
                int getSelectedIconRes() {
                    return R.drawable.pay_icon_zhifutong_sel;
                }

                @Override
                int getLabelRes() {
                    return R.string.payment_spgateway;
                }

            };
        } else if (GOOGLE_PLAY_GATEWAY.equals(key)) {
            result = new PayMethod(key, info) {
                @Override
                int getBackgroundRes() {
                    return R.drawable.bg_payitem_gp;
                }

                @Override
                int getIconRes() {
                    return R.drawable.pay_icon_wallet;
                }

                @Override
                int getSelectedIconRes() {
                    return R.drawable.pay_icon_wallet_sel;
                }

                @Override
                int getLabelRes() {
                    return R.string.payment_googlepay;
                }

            };
        } else if (ALIPAY_GATEWAY.equals(key)) {
            result = new PayMethod(key, info) {

                @Override
                int getBackgroundRes() {
                    return R.drawable.bg_payitem_ali;
                }

                @Override
                int getIconRes() {
                    return R.drawable.pay_icon_alipay;
                }

                @Override
                int getSelectedIconRes() {
                    return R.drawable.pay_icon_alipay_sel;
                }

                @Override
                int getLabelRes() {
                    return R.string.payment_alipay;
                }

            };
        }
        return result;
    }

    /**
     * Rebuilds the whole tab bar from a product response, picks which tab to select, and lays the
     * tabs out by count. A null body or missing gateways_order leaves the screen unchanged.
     */
    private void showGateways(GetProductResponse.GetProductBody body) {
        if (body == null || body.gateways_order == null) {
            return;
        }

        // Takes the previous display order and clears it so this pass records the order afresh;
        // the first load, with nothing recorded, uses the server's gateways_order.
        List<String> orderToUse = new LinkedList<>();
        orderToUse.addAll(usedGateways);
        usedGateways.clear();

        productBody = body;
        // Remembers the currently selected gateway so a reload reselects it instead of jumping to
        // the default tab.
        String keyToSelect = selectedMethod == null ? null : selectedMethod.gatewayKey;
        PayMethod methodToSelect = null;

        // A fresh container is built each time; the old tabs are dropped by removeAllViews below.
        LinearLayout container = new LinearLayout(pay_item_container.getContext());
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        itemParams.leftMargin = itemParams.rightMargin =
                StreamingApplication.getContext().getResources().getDimensionPixelSize(R.dimen.pay_marin);

        // Restores the saved gateway only once per activity; after that pay2 keeps lastPayWay
        // current.
        if (lastPayWay == null) {
            SharedPreferences sp = SettingsHandler.getSharedPreferences();
            lastPayWay = sp == null ? null : sp.getString(LAST_PAY_WAY_KEY, null);
        }
        // method with the same gateway as the previously selected one, preferred over the default
        PayMethod sameKeyMethod = null;
        for (String gKey : (orderToUse.isEmpty() ? body.gateways_order : orderToUse)) {
            // Gateways named in the order list but missing from the map are skipped.
            GetProductResponse.GatewaysInfo info = body.gateways.get(gKey);
            if (info == null) {
                continue;
            }
            PayMethod m = createMethod(gKey, info);
            if (m == null) {
                continue;
            }
            // For Google Play, asks the store for details of every package's product_id. Each
            // package object is indexed by SKU so the callback can overwrite it in place.
            if (GOOGLE_PLAY_GATEWAY.equals(m.gatewayKey)) {
                Logger2.tag(TAG).d("有gplay，需要获取gplay的sku替换缺省值");

                List<String> skus = new LinkedList<>();
                final Map<String, GetProductResponse.GatewaysPackage> allPackages = new HashMap<>();
                for (GetProductResponse.GatewaysPackage p : info.packages) {
                    skus.add(p.product_id);
                    allPackages.put(p.product_id, p);
                }
                final PayMethod method = m;
                ((GooglePlayClient) PayManager.getPayClient("GooglePay")).querySkuDetailsAsync(skus, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        Logger2.tag(TAG).d("开始替换gplay的缺省值");
                        for (SkuDetails sd : skuDetailsList) {
                            String sku = sd.getSku();
                            GetProductResponse.GatewaysPackage p = allPackages.get(sku);
                            if (p == null) {
                                Logger2.tag(TAG).e("无对应的pid: " + sku);
                            } else {
                                // Nulling currency tells PackageHolder.bind to print the store
                                // price on its own.
                                p.currency = null;
                                p.amount = sd.getPrice();
                            }
                        }
                        // A reload may have replaced this method with a new one; only a method
                        // still selected refreshes the list.
                        if (selectedMethod == method) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            // On the first pass the last-used gateway goes to the front and becomes the default.
            // Every other gateway is appended, and the first one appended becomes the default
            // unless overridden. Example: order [weixin, alipay, googleplayiab] with lastPayWay
            // alipay shows [alipay, weixin, googleplayiab], and usedGateways keeps that order for
            // the next load.
            if (firstPick && TextUtils.equals(gKey, lastPayWay)) {
                container.addView(m.root, 0, itemParams);
                firstPick = false;
                usedGateways.add(0, gKey);
                methodToSelect = m;
            } else {
                container.addView(m.root, itemParams);
                if (methodToSelect == null) {
                    methodToSelect = m;
                }
                usedGateways.add(gKey);
            }
            // The first tab whose key matches the previous selection wins over the default chosen
            // above.
            if (sameKeyMethod == null && TextUtils.equals(keyToSelect, m.gatewayKey)) {
                sameKeyMethod = m;
            }
        }
        pay_item_container.removeAllViews();

        // One tab hides the whole bar (loadProducts made it visible just before). Two or three
        // tabs share the width by equal weight. More tabs get a fixed 154×38 dp each inside a
        // horizontal scroll view.
        int num = container.getChildCount();
        if (num == 1) {
            top_pay_container.setVisibility(View.GONE);
        } else {
            int padding = ScreenUtils.dpToPxWithAppContext(8F);
            int width = ScreenUtils.dpToPxWithAppContext(154F);
            int height = ScreenUtils.dpToPxWithAppContext(38F);
            if (num == 2 || num == 3) {
                LinearLayout.LayoutParams p;
                for (int i = 0; i < num; i++) {
                    p = (LinearLayout.LayoutParams) container.getChildAt(i).getLayoutParams();
                    p.weight = 1F;
                    p.height = height;
                    p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                pay_item_container.setPadding(0, padding, 0, padding);
                pay_item_container.addView(container);
            } else {
                LinearLayout.LayoutParams p;
                for (int i = 0; i < num; i++) {
                    p = (LinearLayout.LayoutParams) container.getChildAt(i).getLayoutParams();
                    p.width = width;
                    p.height = height;
                    p.weight = 0F;
                }
                HorizontalScrollView scrollView = new HorizontalScrollView(top_pay_container.getContext());
                pay_item_container.setPadding(0, padding, 0, padding);
                scrollView.addView(container);
                pay_item_container.addView(scrollView);
            }
        }

        // Prefers the previously selected gateway, then the default. With no usable gateway, a
        // null is passed and the selection is cleared.
        selectMethod(sameKeyMethod != null ? sameKeyMethod : methodToSelect);
    }

    /**
     * Fetches the catalog asynchronously. Success and error both reveal the list and tab bar that
     * onCreate hid, but only a response with code 0 rebuilds the tabs.
     */
    private void loadProducts() {
        FunbankClient.getProduction(new SimpleSubscriber(null) {
            @Override
            public void onNext(Object o) {
                handleResponse((GetProductResponse) o);
            }

            public void handleResponse(GetProductResponse response) {
                super.onNext(response);
                listView.setVisibility(View.VISIBLE);
                top_pay_container.setVisibility(View.VISIBLE);

                if (response != null && response.code == 0) {
                    GetProductResponse.GetProductBody body = response.body;
                    showGateways(body);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                top_pay_container.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The custom-amount header applies only to WeChat and Alipay. Selecting either clears the
     * typed text and reloads the factor; a missing or non-numeric factor sets -1, which disables
     * the coin preview. Other gateways just hide the header.
     */
    private void updateCustomInput() {
        if (selectedMethod == null) {
            return;
        }
        String key = selectedMethod.gatewayKey;
        if (WEIXIN_GATEWAY.equals(key) || ALIPAY_GATEWAY.equals(key)) {
            cust_input_head.setVisibility(View.VISIBLE);
            et_input.setText(null);

            try {
                mcoinRate = Integer.valueOf(selectedMethod.gatewayInfo.attributes.get("factor"));
            } catch (Exception e) {
                Logger2.tag(TAG).e(e);
                mcoinRate = -1;
            }

        } else {
            cust_input_head.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (selectedMethod != null) {
            selectedMethod.setSelected(false);
        }

        if (!hasPaid) {
            if (PersonalInfoHandler.getUserInfo().getBalance() > initialBalance) {
                hasPaid = true;
            }
        }
        if (!TextUtils.isEmpty(lastPayWay)) {
            SharedPreferences sp = SettingsHandler.getSharedPreferences();
            if (sp != null) {
                sp.edit().putString(LAST_PAY_WAY_KEY, lastPayWay).apply();
            }
        }
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Ignores the event and shows the current balance from the user info, which is why onCreate
     * can call it with null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoneyChanged(Events.MoneyChangeEvent moneyChangeEvent) {
        tv_mcoin.setText(String.valueOf(PersonalInfoHandler.getUserInfo().getBalance()));
    }

    @BindView(R.id.tv_mcoin)
    TextView tv_mcoin;

    /**
     * Balance captured in onCreate; onDestroy compares against it to set hasPaid.
     */
    private long initialBalance = 0;
    /**
     * Opens the Helpshift conversation for the current user; any exception is printed, not thrown.
     */
    @OnClick(R.id.ll_service)
    public void customerService(){
        try {
            Support.setUserIdentifier(FlavorConfig.getUserIdentifier());
            Support.setMetadataCallback(new HelpshiftLanguageCallable(this));
            Support.showConversation(MyMCoinActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialBalance = PersonalInfoHandler.getUserInfo().getBalance();
        setContentView(R.layout.activity_mymcoin);

        findViewById(R.id.touch_process).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on a touch down but returns false, so the touch still reaches
                // the views below.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CommonUtils.hideKeyboard(et_input);
                }
                return false;
            }
        });

        top_pay_container = findViewById(R.id.top_pay_container);
        top_pay_container.setVisibility(View.INVISIBLE);

        ButterKnife.bind(this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);

        cust_input_head = findViewById(R.id.cust_input_head);
        tv_charge = (TextView) cust_input_head.findViewById(R.id.tv_charge);
        listView.setVisibility(View.INVISIBLE);

        et_input = (EditText) cust_input_head.findViewById(R.id.et_input);
        tv_mbean = (TextView) cust_input_head.findViewById(R.id.tv_mbean);
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An unknown rate clears the preview; the branches below may still set a message
                // or a count.
                if (mcoinRate <= 0) {
                    tv_mbean.setText(null);
                }
                String inputString = et_input.getText().toString().trim();
                // Empty input shows 0 coins and keeps the button enabled; the click handler
                // ignores empty input.
                if (TextUtils.isEmpty(inputString)) {
                    tv_mbean.setText(String.format(getString(R.string.profile_mbean), 0));
                    tv_charge.setEnabled(true);
                    tv_charge.setTextColor(0xFFFF1E76);
                    return;
                }

                // Checks run in order: the overall limit, then the Alipay-only limit for other
                // gateways, then the preview of credit times rate. Example: rate 10 and input "50"
                // show 500; "15000" with WeChat shows the Alipay-only message. Non-numeric input
                // clears the text.
                try {
                    long credit = Long.valueOf(inputString);
                    if (credit > MAX_AMOUNT) {
                        tv_mbean.setText(R.string.payment_amount_toplimit);
                        tv_charge.setEnabled(false);
                        tv_charge.setTextColor(0xffbcbcbc);
                    } else if (selectedMethod != null && credit > ALIPAY_ONLY_AMOUNT && !ALIPAY_GATEWAY.equals(selectedMethod.gatewayKey)) {
                        tv_mbean.setText(R.string.payment_alipay_only);
                        tv_charge.setEnabled(false);
                        tv_charge.setTextColor(0xffbcbcbc);
                    } else {
                        tv_mbean.setText(mcoinRate <= 0 ? null : String.format(getString(R.string.profile_mbean), credit * mcoinRate));
                        tv_charge.setEnabled(true);
                        tv_charge.setTextColor(0xFFFF1E76);
                    }
                } catch (Exception e) {
                    Logger2.tag(TAG).e(e);
                    tv_mbean.setText(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Pays a typed amount through WeChat or Alipay only, using a package built here with no
        // product_id.
        tv_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMethod == null ||
                        !(ALIPAY_GATEWAY.equals(selectedMethod.gatewayKey) || WEIXIN_GATEWAY.equals(selectedMethod.gatewayKey))) {
                    return;
                }

                String inputString = et_input.getText().toString().trim();
                if (TextUtils.isEmpty(inputString)) {
                    return;
                }
                try {
                    PayMethod method = selectedMethod;
                    GetProductResponse.GatewaysPackage p = new GetProductResponse.GatewaysPackage();
                    p.attributes = new HashMap<>();
                    // The limits are checked again here because the button may still be enabled
                    // from an earlier state; a value outside int range throws and is only logged.
                    int credit = Integer.valueOf(inputString);
                    if (credit > MAX_AMOUNT) {
                        new MemeToast(MyMCoinActivity.this, getString(R.string.payment_amount_toplimit)).show();
                        return;
                    } else if (credit > ALIPAY_ONLY_AMOUNT && !ALIPAY_GATEWAY.equals(method.gatewayKey)) {
                        new MemeToast(MyMCoinActivity.this, getString(R.string.payment_alipay_only)).show();
                        return;
                    } else if (mcoinRate > 0) {
                        try {
                            int mb = credit * mcoinRate;
                            List<String> mcList = new LinkedList<>();
                            mcList.add("" + mb);
                            p.attributes.put("base_mcoin", mcList);
                        } catch (Exception ignored) {
                        }
                    }
                    p.amount = inputString;
                    method.pay2(p);
                } catch (Exception e) {
                    Logger2.tag(TAG).e(e);
                }
            }
        });

        setupToolbarWithBack(this.toolbar, getString(R.string.balance), true);
        TextView tvToolbarRight = (TextView) toolbar.findViewById(R.id.toolbar_right_text);
        // The Record link appears only when the server supplies a recharge-record URL; a click
        // opens it in a web page and sends a trace event.
        final String rechargeUrl = ServerControlManager.getInstance().getControlUrl("RechargeRecord");
        if (TextUtils.isEmpty(rechargeUrl)) {
            tvToolbarRight.setVisibility(View.GONE);
        } else {
            tvToolbarRight.setTextColor(0xff3c3c3c);
            tvToolbarRight.setVisibility(View.VISIBLE);
            tvToolbarRight.setText(R.string.Record);
            tvToolbarRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context c = v.getContext();
                    c.startActivity(BannerNotificationActivity.newIntent(c, rechargeUrl));
                    TraceUtils.traceCustomEvent("my_M_content_click", 0, 0, "detail", "", 0, "");
                }
            });
        }

        loadProducts();
        onMoneyChanged(null);
        smallEntranceView.loadConfig();
    }

    @BindView(R.id.one_wall_root_view)
    SmallChargeCoinEntranceView smallEntranceView;

    /**
     * Lists the selected method's packages. With no selection, or no package list, the count is 0,
     * so getView only runs while selectedMethod is set. Rows are reused through the PackageHolder
     * tag.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return selectedMethod == null || selectedMethod.gatewayInfo.packages == null ? 0 : selectedMethod.gatewayInfo.packages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.pay_list_item, null);
                // The holder stores itself in the view's tag, so the return value need not be
                // kept.
                new PackageHolder(convertView);
            }
            GetProductResponse.GatewaysPackage p = selectedMethod.gatewayInfo.packages.get(position);
            PackageHolder item = (PackageHolder) convertView.getTag();
            item.bind(selectedMethod, p);
            return item.root;
        }
    };

    /**
     * Back is swallowed while the small charge entrance reports itself enabled.
     */
    @Override
    public void onBackPressed() {
        if(smallEntranceView.isEnable()){
            return;
        }else{
            super.onBackPressed();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(Events.FinishEvent e){
        if(!isFinishing()){
            if ( e.isFinish){
                finish();
            }else{
                smallEntranceView.loadConfig();
            }
        }
    }
}
