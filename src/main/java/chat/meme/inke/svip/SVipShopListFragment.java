/*
 * Shows a purchasable list of VIP or SVIP options passed in through arguments, with two tab
 * headers to switch between them, and runs the purchase flow. initState reads both lists and the
 * starting tab, and initViews builds the adapter and selects the tab. Tapping a row opens a
 * confirmation dialog. On confirm, the user is sent to the coin top-up screen if the cached
 * balance is below the price; otherwise FpnnClient.buyVip is called. A success code triggers
 * PersonalInfoHandler.fetchUserInfo. When an Events.UserInfoEvent arrives on the main thread, the
 * fragment sets RESULT_OK, opens SVipDetailActivity and finishes. The single progressDialog spans
 * these steps and is dismissed on a network error, on a nonzero code, or on that event.
 */
package chat.meme.inke.svip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.svip.bean.VipInfoResp;
import chat.meme.inke.svip.dialog.SVipExpireDialog;
import chat.meme.inke.svip.services.SVipOpenListener;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.SpannableBuilder;
import chat.meme.inke.utils.TraceUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SVipShopListFragment extends BaseFragment {
    /**
     * The two list values are cast unchecked in initState, so callers must store Serializable
     * lists of VipInfoResp.VipInfo under these keys.
     */
    public static final String SVIP_INFO_KEY = "svip_info";
    public static final String VIP_INFO_KEY = "vip_info";
    public static final String IS_SVIP_KEY = "is_svip";

    /**
     * Decides both which list the adapter shows and which tab header is highlighted; the tab
     * clicks flip it and then call refreshList.
     */
    private boolean showSvip;

    private ShopAdapter adapter;
    private List<VipInfoResp.VipInfo> vipList;
    private List<VipInfoResp.VipInfo> svipList;

    /**
     * Created in initViews and shown just before the buy request. It is not dismissed on a success
     * code; onUserInfoUpdated closes it later.
     */
    private ProgressDialog progressDialog;

    @BindView(R.id.svip_top_background_iv)
    View titleBg;
    @BindView(R.id.svip_title_vip_tv)
    View vipTabTitle;
    @BindView(R.id.svip_title_svip_tv)
    View svipTabTitle;
    @BindView(R.id.svip_list)
    RecyclerView shopList;

    @Override
    protected void initState(StateHolder stateHolder, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).enableImmersiveMode();
        // With no arguments, showSvip stays false and both lists stay null. refreshList then
        // returns early on every call, so the list stays empty and the empty tips are never shown.
        if (getArguments() == null) {
            return;
        }
        showSvip = getArguments().getBoolean(IS_SVIP_KEY, false);
        vipList = (List<VipInfoResp.VipInfo>) getArguments().getSerializable(VIP_INFO_KEY);
        svipList = (List<VipInfoResp.VipInfo>) getArguments().getSerializable(SVIP_INFO_KEY);
    }

    @Override
    protected void initViews() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.cast_loading));
        progressDialog.setCancelable(true);

        adapter = new ShopAdapter();
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the row's VipInfo, set in bindHolder; a view without a tag is
                // ignored.
                if (v.getTag() == null) {
                    return;
                }
                VipInfoResp.VipInfo vipInfo = (VipInfoResp.VipInfo) v.getTag();
                confirmPurchase(vipInfo.getId(), vipInfo.getPrice());
            }
        });
        shopList.setLayoutManager(new LinearLayoutManager(getContext()));
        shopList.setAdapter(adapter);
        // Opening on SVIP hides the VIP header, so the user cannot switch to the VIP list; in VIP
        // mode both headers stay visible.
        if (showSvip) {
            selectSvipTab();
            vipTabTitle.setVisibility(View.GONE);
        } else {
            selectVipTab();
            vipTabTitle.setVisibility(View.VISIBLE);
        }
        // refreshList selects the same tab again and then loads the matching list into the
        // adapter.
        refreshList();
    }

    private void confirmPurchase(int productId, int price) {
        // The confirmation dialog needs a live activity, so a tap arriving while the activity
        // finishes is dropped.
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        SVipExpireDialog dialog = new SVipExpireDialog(getContext(), R.style.Theme_Dialog);
        dialog.setOpenListener(new SVipOpenListener() {
            @Override
            public void openVip() {
                // The balance is checked when the user confirms, not when the row is tapped. For
                // example, balance 50 and price 60 give 50 < 60, which opens the top-up screen,
                // while a balance of exactly 60 goes on to buy.
                if(hasInsufficientBalance(price)) {
                    CommonUtils.startMCoinActivity(getActivity());
                } else {
                    progressDialog.show();
                    requestBuyVip(productId);
                }
            }
        });
        dialog.showForActivity(getActivity(), true);
        // The trace event fires as soon as the dialog is shown, whether or not the user confirms,
        // and is tagged "svip" or "vip" from the current tab.
        TraceUtils.traceCustomEvent("vip_level_button", 0L,
                0L, showSvip ? "svip" : "vip",
                PersonalInfoHandler.getUserInfo().region, productId, "");
    }

    private boolean hasInsufficientBalance(int price) {
        // Reads the cached user info, so a balance changed elsewhere counts only once that cache
        // is refreshed.
        return PersonalInfoHandler.getUserInfo().getBalance() < price;
    }

    private void requestBuyVip(int productId) {
        FpnnClient.buyVip(productId, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                handleBuyResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                // The base error handling runs first; then the progress dialog is closed, since no
                // user-info update will follow.
                super.onError(e);
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            public void handleBuyResponse(ObjectReturn<CodeFpnnResponse> result) {
                // The overridden onNext only forwards here, so the base onNext handling is invoked
                // explicitly.
                super.onNext(result);
                CodeFpnnResponse buyRet = result.getReturnObject(CodeFpnnResponse.class);
                // Only code 0 refreshes user info; any other code or an empty return object
                // only dismisses the progress dialog.
                if (buyRet != null && buyRet.code == 0) {
                    // After a success the progress dialog stays up; onUserInfoUpdated dismisses
                    // it.
                    PersonalInfoHandler.fetchUserInfo();
                } else if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdated(Events.UserInfoEvent event) {
        // Guards the activity calls below against an event that arrives after the screen has gone.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        // The result is set before finish so the calling screen receives RESULT_OK, and the detail
        // screen is started before this one closes.
        getActivity().setResult(Activity.RESULT_OK);
        SVipDetailActivity.start(getActivity());
        getActivity().finish();
    }

    private void refreshList() {
        // The adapter is null until initViews runs, and missing lists come from absent arguments;
        // in either case nothing changes.
        if (vipList == null || svipList == null || adapter == null) {
            return;
        }
        if (showSvip) {
            selectSvipTab();
            adapter.setItems(svipList);
        } else {
            selectVipTab();
            adapter.setItems(vipList);
        }
    }

    @OnClick(R.id.svip_back_ib)
    void onBackClick() {
        if (getActivity() == null) {
            return;
        }
        getActivity().finish();
    }

    @OnClick(R.id.svip_title_vip_tv)
    public void onClickVip() {
        showSvip = false;
        // Scrolls to the top before swapping lists, so the newly shown list starts at its first
        // item.
        shopList.scrollToPosition(0);
        refreshList();
    }

    @OnClick(R.id.svip_title_svip_tv)
    public void onClickSVip() {
        showSvip = true;
        shopList.scrollToPosition(0);
        refreshList();
    }

    private void selectVipTab() {
        // The unselected header is dimmed to 0.6 alpha, and the selected one is restored to full
        // opacity.
        svipTabTitle.setAlpha(0.6f);
        vipTabTitle.setAlpha(1.0f);
        titleBg.setBackgroundResource(R.drawable.bg_svip_vip_titlebar);
    }

    private void selectSvipTab() {
        String country = PersonalInfoHandler.getUserInfo().region;
        // Any region other than REGION_INDIA, compared case-insensitively, gets
        // bg_svip_svip_tw_titlebar; a null region also takes that branch because
        // equalsIgnoreCase(null) is false.
        if(!VipItemConfig.REGION_INDIA.equalsIgnoreCase(country)) {
            titleBg.setBackgroundResource(R.drawable.bg_svip_svip_tw_titlebar);
        } else {
            titleBg.setBackgroundResource(R.drawable.bg_svip_svip_normal_titlebar);
        }
        svipTabTitle.setAlpha(1.0f);
        vipTabTitle.setAlpha(0.6f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_svip_shop;
    }

    @Override
    protected void onRefresh() {

    }

    class ShopAdapter extends RecyclerView.Adapter {

        /**
         * One listener is shared by all rows; the clicked row's item is recovered from the view's
         * tag.
         */
        View.OnClickListener clickListener;

        /**
         * setItems copies item references into this list, so later changes to the caller's list do
         * not appear until setItems is called again.
         */
        List<VipInfoResp.VipInfo> datas = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((ShopItemHolder)holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public void setOnItemClickListener(View.OnClickListener onClickListener) {
            clickListener = onClickListener;
        }

        void setItems(List<VipInfoResp.VipInfo> items) {
            // A null list shows the empty tips but leaves the previous rows in datas; refreshList
            // itself only passes non-null lists.
            if (items == null) {
                getEmptyTipsLayout().showEmpty();
                return;
            }
            getEmptyTipsLayout().hideEmpty();
            datas.clear();
            datas.addAll(items);
            notifyDataSetChanged();
        }

        @NonNull
        public ShopItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShopItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_svip_shop, parent, false));
        }

        public void bindHolder(@NonNull ShopItemHolder holder, int position) {
            VipInfoResp.VipInfo info = datas.get(position);
            holder.bind(info);
            // The tag and listener are set again on every bind because holders are reused across
            // positions.
            holder.itemView.setTag(info);
            holder.itemView.setOnClickListener(clickListener);
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    class ShopItemHolder extends RecyclerView.ViewHolder {
        View itemView;

        TextView timeView;

        TextView priceView;

        public ShopItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            timeView = itemView.findViewById(R.id.vip_time);
            priceView = itemView.findViewById(R.id.vip_sell_price);
        }

        void bind(VipInfoResp.VipInfo vipInfo) {
            timeView.setText(highlightParentheses(vipInfo.getText()));
            // Shows the price as a plain integer, with no formatting.
            priceView.setText(String.valueOf(vipInfo.getPrice()));
        }

        /**
         * Colours only the text between the first '(' and the first ')'. For example, "3 months
         * (save 10%)" gives preText "3 months (", content "save 10%" and postText ")", so both
         * brackets stay uncoloured. Text without both brackets is returned unchanged, and null
         * passes through as null.
         */
        private CharSequence highlightParentheses(String text) {
            if (text == null) {
                return text;
            }

            if (text.contains("(") && text.contains(")")) {
                SpannableBuilder builder = new SpannableBuilder();
                String preText = text.substring(0, text.indexOf('(') + 1);
                String content = text.substring(preText.length(), text.indexOf(')'));
                // preText length plus content length equals the index of the first ')', so
                // postText begins with that bracket.
                String postText = text.substring(preText.length() + content.length(), text.length());
                builder.appendText(preText);
                builder.pushSpan(new ForegroundColorSpan(
                        getResources().getColor(R.color.color_caac73)));
                builder.appendText(content);
                builder.popSpan();
                builder.appendText(postText);
                return builder.build();
            } else {
                return text;
            }
        }
    }
}
