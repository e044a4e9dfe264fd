/*
 * Connects a PayView to its inflated layout. The constructor looks up the two selection-mark
 * images and the two payment rows, and findRequired* fails if any id is missing. Clicks on both
 * rows and on the close icon are routed to the matching PayView methods. unbind undoes this by
 * nulling the view fields and removing the listeners.
 */
package chat.meme.inke.day_signin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class PaySignInDialog$PayView_ViewBinding<T extends PaySignInDialog.PayView>
        implements Unbinder {
    protected T target;

    /**
     * These references are kept so that unbind can remove the click listeners; the close icon has
     * no field on the target.
     */
    private View wechatPayClickView;
    private View aliPayClickView;
    private View closeClickView;
    @UiThread
    public PaySignInDialog$PayView_ViewBinding(final T target, View source) {
        this.target = target;

        target.aliPaySelView = Utils.findRequiredViewAsType(source, R.id.view_pay_ali_sel_view, "field 'aliPaySelView'", ImageView.class);
        target.wechatSelView = Utils.findRequiredViewAsType(source, R.id.view_pay_wechat_sel_view, "field 'wechatSelView'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.view_pay_wechat_view, "field 'wechatPayView' and method 'onClickWechatPay'");
        target.wechatPayView = view;
        wechatPayClickView = view;
        // ButterKnife's debouncing listener ignores further clicks until the main thread's next
        // pass, so a double tap cannot start two payments.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickWechatPay();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_pay_ali_view, "field 'aliPayView' and method 'onClickAliPay'");
        target.aliPayView = view;
        aliPayClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickAliPay();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_pay_close_iv, "method 'onClickClose'");
        closeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickClose();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind may run only once; a second call finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.aliPaySelView = null;
        target.wechatSelView = null;
        target.wechatPayView = null;
        target.aliPayView = null;

        wechatPayClickView.setOnClickListener(null);
        wechatPayClickView = null;
        aliPayClickView.setOnClickListener(null);
        aliPayClickView = null;
        closeClickView.setOnClickListener(null);
        closeClickView = null;

        this.target = null;
    }
}
