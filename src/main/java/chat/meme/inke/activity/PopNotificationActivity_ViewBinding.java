/*
 * ButterKnife binder that routes taps on both the close icon and the bottom text to the activity's
 * single click(View) method through debouncing listeners. Passing the tapped view lets click tell
 * the two apart. Calling unbind once removes both listeners; calling it again throws.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class PopNotificationActivity_ViewBinding<T extends PopNotificationActivity> implements Unbinder {
    protected T target;

    private View closeButton;

    private View bottomButton;

    @UiThread
    public PopNotificationActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The lookup throws if iv_close is missing; the quoted method name is used only in that
        // error message.
        closeButton = view = Utils.findRequiredView(source, R.id.iv_close, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        bottomButton = view = Utils.findRequiredView(source, R.id.tv_bottom, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        closeButton.setOnClickListener(null);
        closeButton = null;

        bottomButton.setOnClickListener(null);
        bottomButton = null;

        this.target = null;
    }
}
