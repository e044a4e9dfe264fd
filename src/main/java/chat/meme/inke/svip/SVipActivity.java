/*
 * Screen that compares VIP and SVIP privileges in two tabs over one list, and links to a purchase
 * page. The `isVip` field records the selected tab. Each tab switch reloads the adapter items, the
 * title-bar background and the price text. Prices come from a server list that is loaded
 * asynchronously into `vipInfo`; `updatePrice` reads it whenever the tab changes or the data
 * arrives. A scroll listener fades the title bar in once the list scrolls past a threshold.
 */
package chat.meme.inke.svip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.svip.bean.PrivilegeInfo;
import chat.meme.inke.svip.bean.VipInfoResp;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;

import java.io.Serializable;
import java.util.List;

public class SVipActivity extends BaseActivity {

    /**
     * Request code used to open the purchase page and matched again in `onActivityResult`.
     */
    public static final int REQUEST_CODE = 1211;

    public static void start(Context context) {
        Intent intent = new Intent(context, SVipActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.svip_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.svip_title_vip_tv)
    TextView vipTitleView;
    @BindView(R.id.svip_title_svip_tv)
    TextView svipTitleView;
    @BindView(R.id.svip_top_background_iv)
    View titleBarView;
    SVipAdapter adapter;
    LinearLayoutManager layoutManager;

    @BindView(R.id.svip_price_tv) TextView priceTv;
    /**
     * Stays null until the server list loads; while it is null, `updatePrice` does nothing and
     * `onResume` asks again.
     */
    VipInfoResp vipInfo;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before `super.onCreate` so that it is already in place when the base class's
        // `onCreate` runs.
        showActionBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svip);

        // Must run before `initRecyclerView` and `onClickVip`, because both use the bound views.
        ButterKnife.bind(this);
        enableImmersiveMode();

        initRecyclerView();
        // Works as the initial tab selection, which is why `isVip` starts false.
        onClickVip();
        loadVipList();
    }

    private void initRecyclerView() {
        adapter = new SVipAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int pos = layoutManager.findFirstVisibleItemPosition();
                View view = layoutManager.findViewByPosition(pos);
                // Estimates the scroll offset as if every row had the first visible row's height.
                // For example, at pos 0 with the row's top at -40 px, scrollHeight is 40.
                int scrollHeight = view.getHeight() * pos - view.getTop();

                // While the first row is showing, the bar becomes opaque once the offset reaches
                // 32 dp and transparent again below it. Further down the list it stays opaque.
                if (pos == 0) {
                    if (scrollHeight >= ScreenUtils.dpToPxWithAppContext(32.0f)) {
                        if (titleBarView.getAlpha() != 1f) {
                            titleBarView.setAlpha(1f);
                        }
                    } else {
                        if (titleBarView.getAlpha() == 1f) {
                            titleBarView.setAlpha(0f);
                        }
                    }
                } else {
                    if (titleBarView.getAlpha() != 1f) {
                        titleBarView.setAlpha(1f);
                    }
                }
            }
        });
    }

    /**
     * True while the VIP tab is selected. It starts false so the first `onClickVip` call is not
     * skipped.
     */
    boolean isVip = false;

    @OnClick(R.id.svip_back_ib) public void onClickBack() {
        finish();
    }

    @OnClick(R.id.svip_title_vip_tv) public void onClickVip() {
        // Tapping the tab that is already selected does nothing.
        if (isVip) {
            return;
        }
        isVip = true;
        recyclerView.scrollToPosition(0);
        String country = PersonalInfoHandler.getUserInfo().country;
        // The VIP tab gets its items from `getItems`, while the SVIP tab uses `getItemsForRegion`;
        // both are keyed by the user's country.
        List<PrivilegeInfo> vipItems = VipItemConfig.getInstance().getItems(country);
        adapter.setItems(vipItems, isVip);

        titleBarView.setBackgroundResource(R.drawable.bg_svip_vip_titlebar);

        switchTab(true);
    }

    @OnClick(R.id.svip_title_svip_tv) public void onClickSVip() {
        if (!isVip) {
            return;
        }
        isVip = false;
        recyclerView.scrollToPosition(0);
        String country = PersonalInfoHandler.getUserInfo().country;
        List<PrivilegeInfo> items = VipItemConfig.getInstance().getItemsForRegion(country);
        adapter.setItems(items, isVip);

        String regin = PersonalInfoHandler.getUserInfo().region;
        // Any region other than India, including a null region, since `equalsIgnoreCase(null)` is
        // false, gets the tw background.
        if (!VipItemConfig.REGION_INDIA.equalsIgnoreCase(regin)) {
            titleBarView.setBackgroundResource(R.drawable.bg_svip_svip_tw_titlebar);
        } else {
            titleBarView.setBackgroundResource(R.drawable.bg_svip_svip_normal_titlebar);
        }

        switchTab(false);
    }

    /**
     * The parameter shadows the field but always carries the same value. The title bar is hidden
     * because both callers have just scrolled to the top.
     */
    private void switchTab(boolean isVip) {
        vipTitleView.setAlpha(isVip ? 1 : 0.6f);
        svipTitleView.setAlpha(!isVip ? 1 : 0.6f);
        titleBarView.setAlpha(0f);
        updatePrice();
    }

    @OnClick(R.id.svip_go_buy_tv) public void onClickGoBuy() {
        Bundle bundle = new Bundle();
        // `is_svip` is the reverse of `isVip`, so it names the tab that is shown. Both price lists
        // are attached only once `vipInfo` has loaded; otherwise the purchase page gets the flag
        // alone.
        bundle.putBoolean("is_svip", !isVip);
        if (vipInfo != null) {
            bundle.putSerializable("vip_info", (Serializable) vipInfo.getVipList());
            bundle.putSerializable("svip_info", (Serializable) vipInfo.getSvipList());
        }
        MeMeGoTo.startActivityGotoWithExtrasForResult(this, bundle,
                SVipShopListFragment.class.getName(), REQUEST_CODE);

        //跳转到购买页埋点
        String region = PersonalInfoHandler.getUserInfo().region;
        TraceUtils.traceCustomEvent("vip_ensure_button", 0L, 0L,
                isVip ? "vip" : "svip", region, 0L, null);
    }

    private void loadVipList() {
        FpnnClient.getVipList(new SimpleSubscriber<ObjectReturn<VipInfoResp>>(null) {
            // Every response is handled by `handleVipList` below.
            @Override public void onNext(ObjectReturn<VipInfoResp> objectReturn) {
                handleVipList(objectReturn);
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
            }

            public void handleVipList(ObjectReturn<VipInfoResp> objectReturn) {
                super.onNext(objectReturn);
                // A null result leaves `vipInfo` null, so the next `onResume` requests the list
                // again.
                VipInfoResp info = objectReturn.getReturnObject(VipInfoResp.class);
                if (info == null) {
                    return;
                }
                vipInfo = info;

                updatePrice();
            }
        });
    }

    /**
     * Shows the price of the first entry in the current tab's list. A null or empty list gives an
     * empty amount string, which still fills the formatted text.
     */
    private void updatePrice() {
        if (vipInfo == null) {
            return;
        }
        String amount = "";
        if (isVip) {
            if (vipInfo.getVipList() != null && !vipInfo.getVipList().isEmpty()) {
                amount = String.valueOf(vipInfo.getVipList().get(0).getPrice());
            }
        } else {
            if (vipInfo.getSvipList() != null && !vipInfo.getSvipList().isEmpty()) {
                amount = String.valueOf(vipInfo.getSvipList().get(0).getPrice());
            }
        }
        priceTv.setText(getString(R.string.vip_getsvipprice, amount));
    }

    @Override protected void onResume() {
        super.onResume();

        // Retries while no list has been stored, for example after a failed or empty response.
        if (vipInfo == null) {
            loadVipList();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE:
                // A successful purchase result closes this screen as well.
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
        }
    }
}
