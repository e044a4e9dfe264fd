/*
 * Wires HQCodeInputActivity's tv_ok, et_code and tv_tip from the source view and sends tv_ok
 * clicks to the target's onClick; unbind undoes all of this. The required-view lookups fail when
 * an id is missing or has the wrong type.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class HQCodeInputActivity_ViewBinding<T extends HQCodeInputActivity> implements Unbinder {
    protected T target;

    /**
     * Kept here so unbind can still clear the click listener after target.tv_ok has been set to
     * null.
     */
    private View okView;

    @UiThread
    public HQCodeInputActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'onClick'");
        target.tv_ok = view;
        okView = view;
        // The debouncing listener ignores further clicks until it re-enables itself on the main
        // thread, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_ok = null;
        target.et_code = null;
        target.tv_tip = null;

        okView.setOnClickListener(null);
        okView = null;

        this.target = null;
    }
}
