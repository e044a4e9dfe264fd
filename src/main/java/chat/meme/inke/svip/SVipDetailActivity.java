/*
 * Shows the VIP or SVIP privilege page in a two-column grid. onCreate builds the views, then
 * refreshVipState derives the vip flag from the user's role, may schedule an expiry reminder and
 * applies the background. applyBackground posts a delayed message that makes populateList hand the
 * rows to the adapter. mHandler defers both steps and checks visible and isFinishing before
 * acting, and onResume and onPause keep visible current. Server data arrives asynchronously:
 * refund details go straight to the adapter, and the VIP list is kept in vipInfo for the buy
 * listener.
 */
package chat.meme.inke.svip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
import chat.meme.inke.svip.bean.PrivilegeItem;
import chat.meme.inke.svip.bean.RefundResponse;
import chat.meme.inke.svip.bean.VipInfoResp;
import chat.meme.inke.svip.dialog.SVipExpireDialog;
import chat.meme.inke.svip.services.OnSVipBuyClickListener;
import chat.meme.inke.utils.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * VIP 页面
 */

public class SVipDetailActivity extends BaseActivity {
    @BindView(R.id.svip_top_background_iv)
    View titleBarView;

    @BindView(R.id.svip_title_vip_tv)
    TextView titleTv;

    @BindView(R.id.svip_bottom_background_view)
    ImageView backgroundView;

    @BindView(R.id.svip_detail_seat_view)
    View seatView;

    @BindView(R.id.svip_recycler_view)
    RecyclerView recyclerView;

    SVipDetailAdapter adapter;
    GridLayoutManager layoutManager;
    boolean vip;
    boolean visible;
    VipInfoResp vipInfo;

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, SVipDetailActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // These flags are set before super.onCreate. The vip value is only a placeholder until
        // refreshVipState replaces it.
        showActionBar = false;
        vip = true;
        visible = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svip_detail);
        ButterKnife.bind(this);
        enableImmersiveMode();
        setupViews();
        // The title bar starts fully transparent and only becomes opaque through the scroll
        // listener.
        titleBarView.setAlpha(0);
        refreshVipState();
    }

    /**
     * The no-argument Handler uses the Looper of the thread creating the activity, so messages run
     * on that thread. Message 11 shows the expiry dialog and message 12 fills the list.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11) {
                // The reminder is dropped if it fires while paused or finishing; it is not
                // re-posted.
                if (visible && !isFinishing()) {
                    SVipExpireDialog dialog = new SVipExpireDialog(SVipDetailActivity.this, R.style.Theme_Dialog);
                    dialog.showForActivity(SVipDetailActivity.this, false);
                }
            } else if (msg.what == 12) {
                if (!isFinishing()) {
                    populateList();
                }
            }
        }
    };

    void refreshVipState() {
        // vip is true when the role is not at SVIP level, so the VIP day count is used; SVIP users
        // are checked against their SVIP day count.
        vip = !VipViewHelper.isSvipLevel(PersonalInfoHandler.getUserInfo().getUserRole());
        int days = vip ? PersonalInfoHandler.getUserInfo().getVipRemainDays() : PersonalInfoHandler.getUserInfo().getSvipRemainDays();
        // For example, 3 days left triggers the reminder and 4 does not; zero or negative counts
        // also trigger it.
        boolean remind = (days <= 3);
        {
            if (remind) {
                // Every refreshVipState call (onCreate, onNewIntent) posts its own reminder 1.5 s
                // later.
                mHandler.sendEmptyMessageDelayed(11, 1500);
            }
        }
        applyBackground();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshVipState();
    }

    private void applyBackground() {
        // Same sizing as the adapter header but with a 360:200 ratio, for example 1080 wide gives
        // 600 high.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) backgroundView.getLayoutParams();
        params.width = ScreenUtils.getScreenShortSide();
        params.height = (int) (params.width * 200.0f / 360.0f);
        if (vip) {
            backgroundView.setBackgroundResource(R.drawable.icon_vip_bg);
            titleBarView.setBackgroundResource(R.drawable.bg_svip_vip_titlebar);

        } else {
            String region = PersonalInfoHandler.getUserInfo().region;
            if (!VipItemConfig.REGION_INDIA.equalsIgnoreCase(region)) {
                backgroundView.setBackgroundResource(R.drawable.icon_svip_tw_bg);
                titleBarView.setBackgroundResource(R.drawable.bg_svip_svip_tw_titlebar);
            } else {
                backgroundView.setBackgroundResource(R.drawable.icon_svip_ind_bg);
                titleBarView.setBackgroundResource(R.drawable.bg_svip_svip_normal_titlebar);
            }
            // Only the SVIP path requests the refund details shown by the adapter.
            loadVipState();
        }
        // The list is built 200 ms later through message 12, not inline.
        mHandler.sendEmptyMessageDelayed(12, 200);
    }

    private void populateList() {
        // The row list uses type codes: 1 once at the start, 2 for each privilege or null filler,
        // 3 and 4 between the VIP and SVIP sections, and 5 and 6 at the end.
        titleTv.setText(vip ? R.string.vip_entry_me : R.string.vip_tab_beforebought);
        String country = PersonalInfoHandler.getUserInfo().country;
        List<PrivilegeItem> items = new ArrayList<>();
        items.add(new PrivilegeItem(1, null));
        List<PrivilegeInfo> vipItems = VipItemConfig.getInstance().getItems(country);
        List<PrivilegeInfo> svipItems = VipItemConfig.getInstance().getItemsForRegion(country);

        int i = 0;
        if (vip) {
            for (i = 0; i < vipItems.size(); i++) {
                items.add(new PrivilegeItem(2, vipItems.get(i)));
            }
            // A null filler keeps each section's count of type-2 rows even, so 3 VIP privileges
            // become 4 entries. With 3 VIP and 4 SVIP privileges, the vip list has 1+4+2+4+2 = 13
            // entries.
            if (vipItems.size() % 2 != 0) {
                items.add(new PrivilegeItem(2, null));
            }
            items.add(new PrivilegeItem(3, null));
            items.add(new PrivilegeItem(4, null));

            for (i = 0; i < svipItems.size(); i++) {
                items.add(new PrivilegeItem(2, svipItems.get(i)));
            }

            if (svipItems.size() % 2 != 0) {
                items.add(new PrivilegeItem(2, null));
            }
        } else {
            for (i = 0; i < svipItems.size(); i++) {
                items.add(new PrivilegeItem(2, svipItems.get(i)));
            }

            if (svipItems.size() % 2 != 0) {
                items.add(new PrivilegeItem(2, null));
            }
        }

        items.add(new PrivilegeItem(5, null));
        items.add(new PrivilegeItem(6, null));

        adapter.setItems(items, vip);
    }

    private void setupViews() {
        adapter = new SVipDetailAdapter(this);
        // Two spans per row, which the even-count padding in populateList works with.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                View item = layoutManager.findViewByPosition(firstPosition);
                // Estimates scroll offset as if each earlier position were as tall as the first
                // visible one. At position 0 with top -50, diff is 50.
                int diff = item.getHeight() * firstPosition - item.getTop();
                // Below 120 px the seat view moves up by the offset; beyond that it keeps its last
                // translation.
                if (diff < 120) {
                    seatView.setTranslationY(-diff);
                }

                if (firstPosition == 0) {
                    // At the top row, the title bar turns opaque once the scroll reaches 10 dp and
                    // transparent again below it. Past the first position it stays opaque.
                    if (diff >= ScreenUtils.dpToPxWithAppContext(10.0f)) {
                        if (titleBarView.getAlpha() != 1.0f) {
                            titleBarView.setAlpha(1.0f);
                        }
                    } else {
                        if (titleBarView.getAlpha() == 1.0f) {
                            titleBarView.setAlpha(0.0f);
                        }
                    }
                } else {
                    if (titleBarView.getAlpha() != 1.0f) {
                        titleBarView.setAlpha(1.0f);
                    }
                }
            }
        });

        adapter.setBuyListener(new OnSVipBuyClickListener() {
            @Override
            public void onClick(boolean isSvip) {
                // is_svip is always sent. The two price lists are added only once loadVipList has
                // stored vipInfo; before that, the shop screen gets only the flag.
                Bundle extras = new Bundle();
                extras.putBoolean("is_svip", isSvip);
                if (vipInfo != null) {
                    extras.putSerializable("vip_info", (Serializable) vipInfo.getVipList());
                    extras.putSerializable("svip_info", (Serializable) vipInfo.getSvipList());
                }
                MeMeGoTo.startGoto(SVipDetailActivity.this, extras, SVipShopListFragment.class.getName());
            }
        });
    }

    @OnClick(R.id.svip_back_ib)
    public void onClickBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Stops the adapter's header shine when the activity is destroyed.
            adapter.stopHeaderShine();
        }
    }

    private void loadVipState() {
        FpnnClient.getVipState(new SimpleSubscriber(null) {
            @Override
            public void onNext(Object objectReturn) {
                // Routes the untyped callback to onResult, which then calls the base onNext.
                onResult((ObjectReturn) objectReturn);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);

            }

            public void onResult(ObjectReturn<RefundResponse> returnObjectReturn) {
                super.onNext(returnObjectReturn);
                RefundResponse refund = returnObjectReturn.getReturnObject(RefundResponse.class);
                // A response without a RefundResponse is ignored, leaving the adapter's details
                // unchanged.
                if (refund == null) return;

                adapter.setDetailInfo(refund);
            }
        });
    }

    private void loadVipList() {
        FpnnClient.getVipList(new SimpleSubscriber(null) {
            @Override
            public void onNext(Object objectReturn) {
                onResult((ObjectReturn) objectReturn);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }

            public void onResult(ObjectReturn<VipInfoResp> returnObjectReturn) {
                super.onNext(returnObjectReturn);
                VipInfoResp data = returnObjectReturn.getReturnObject(VipInfoResp.class);
                // vipInfo stays null on an empty response, so the next onResume asks again.
                if (data == null) return;

                vipInfo = data;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // Fetches the VIP list on every resume until one response succeeds.
        if (vipInfo == null) loadVipList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing visible blocks any reminder still pending in mHandler from showing while
        // paused.
        visible = false;
    }
}
