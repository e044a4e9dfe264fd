/*
 * Wires ImMyStringMessageHolder's progress spinner, fail icon and resend tap, on top of the fields
 * its parent binding sets. unbind clears both fields and detaches the tap listener, so the holder
 * keeps no view references.
 */
package chat.meme.inke.im.viewholders;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class ImMyStringMessageHolder_ViewBinding<T extends ImMyStringMessageHolder>
        extends ImStringMessageHolder_ViewBinding<T> {
    @UiThread
    public ImMyStringMessageHolder_ViewBinding(T target, View source) {
        super(target, source);

        target.msgProgress = Utils.findRequiredViewAsType(source, R.id.msg_progress, "field 'msgProgress'", ProgressBar.class);

        // The fail icon is also held in resendClickTarget, so unbind can still remove its listener
        // after the holder's field has been nulled.
        View view = Utils.findRequiredView(source, R.id.msg_fail_iv, "field 'msgFailIv' and method 'clickResend'");
        target.msgFailIv = view;
        this.resendClickTarget = view;
        // DebouncingOnClickListener ignores quick repeated taps, so a double tap does not open two
        // resend dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View source) {
                target.clickResend();
            }
        });
    }

    public void unbind() {
        ImMyStringMessageHolder target = (ImMyStringMessageHolder)this.target;
        super.unbind();
        target.msgProgress = null;
        target.msgFailIv = null;
        this.resendClickTarget.setOnClickListener(null);
        this.resendClickTarget = null;
    }

    private View resendClickTarget;
}
