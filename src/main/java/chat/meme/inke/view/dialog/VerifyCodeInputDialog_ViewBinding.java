/*
 * Binds VerifyCodeInputDialog's image and code fields, routes the submit button through a
 * debounced listener to onSubmitClick, and clears all of this in unbind.
 */
package chat.meme.inke.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class VerifyCodeInputDialog_ViewBinding<T extends VerifyCodeInputDialog> implements Unbinder {
    protected T target;

    private View submitView;

    @UiThread
    public VerifyCodeInputDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Both lookups are required and typed, so the layout must provide an ImageView and an
        // EditText with these ids or binding throws.
        target.verifyImageView = Utils.findRequiredViewAsType(source, R.id.verify_image, "field 'verifyImageView'", ImageView.class);
        target.verifyCodeEditText = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCodeEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.submit, "method 'onSubmitClick'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on to match onSubmitClick's parameter.
                target.onSubmitClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Fields are nulled first, then the listener is removed so that a late tap cannot reach
        // onSubmitClick.
        target.verifyImageView = null;
        target.verifyCodeEditText = null;

        submitView.setOnClickListener(null);
        submitView = null;

        this.target = null;
    }
}
