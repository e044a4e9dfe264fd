/*
 * Connects SVipShopListFragment's fields to views in the inflated layout and routes three click
 * targets to its methods through debounced listeners: the VIP tab header, the SVIP tab header and
 * the back button. unbind clears the fields and detaches all three listeners. It relies on the
 * constructor having run to completion.
 */
package chat.meme.inke.svip;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

public class SVipShopListFragment_ViewBinding<T extends SVipShopListFragment> extends BaseFragment_ViewBinding<T> {
    /**
     * These are held so that unbind can remove the listeners from exactly the views they were set
     * on.
     */
    private View viewVipTab;

    private View viewSvipTab;

    private View viewBack;

    @UiThread
    public SVipShopListFragment_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        target.shopList = Utils.findRequiredViewAsType(source, R.id.svip_list, "field 'shopList'", RecyclerView.class);
        // Bound as a plain View because the fragment only changes its background.
        target.titleBg = Utils.findRequiredView(source, R.id.svip_top_background_iv, "field 'titleBg'");
        view = Utils.findRequiredView(source, R.id.svip_title_vip_tv, "field 'vipTabTitle' and method 'onClickVip'");
        target.vipTabTitle = view;
        viewVipTab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickVip();
            }
        });
        view = Utils.findRequiredView(source, R.id.svip_title_svip_tv, "field 'svipTabTitle' and method 'onClickSVip'");
        target.svipTabTitle = view;
        viewSvipTab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSVip();
            }
        });
        // The back button has no field on the fragment; it is looked up only to attach the click
        // handler.
        view = Utils.findRequiredView(source, R.id.svip_back_ib, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;

        // Fields are cleared through the local captured before super.unbind.
        super.unbind();

        target.shopList = null;
        target.titleBg = null;
        target.vipTabTitle = null;
        target.svipTabTitle = null;

        // Detaching each listener drops its captured reference to target.
        viewVipTab.setOnClickListener(null);
        viewVipTab = null;
        viewSvipTab.setOnClickListener(null);
        viewSvipTab = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
