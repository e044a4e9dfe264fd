/*
 * Binds RtmStatusView's timer text, time layout and list of three activity texts to its fields,
 * and clears them on unbind. Each lookup requires the view to exist with the right type. unbind
 * nulls the fields and forgets the target, so calling it twice throws.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class RtmStatusView_ViewBinding<T extends RtmStatusView> implements Unbinder {
    protected T target;

    @UiThread
    public RtmStatusView_ViewBinding(T target, View source) {
        this.target = target;

        target.textTimer = Utils.findRequiredViewAsType(source, R.id.view_3_text_4, "field 'textTimer'", TextView.class);
        target.timeLayout = Utils.findRequiredView(source, R.id.time_ly, "field 'timeLayout'");
        // The list order matches the annotation, text_3, text_2, text_1, so index 0 gets the
        // newest activity line.
        target.tvList = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.view_3_text_3, "field 'tvList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.view_3_text_2, "field 'tvList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.view_3_text_1, "field 'tvList'", TextView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is cleared after the first unbind, so a repeat call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.textTimer = null;
        target.timeLayout = null;
        target.tvList = null;

        this.target = null;
    }
}
