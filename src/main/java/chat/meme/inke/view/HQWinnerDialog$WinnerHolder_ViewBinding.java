/*
 * Binds the portrait, nickname and bonus views of one winner row to HQWinnerDialog.WinnerHolder,
 * following the ButterKnife binder pattern, and clears them in unbind.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class HQWinnerDialog$WinnerHolder_ViewBinding<T extends HQWinnerDialog.WinnerHolder>
        implements Unbinder {
    protected T target;

    @UiThread
    public HQWinnerDialog$WinnerHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name when its view is missing or of the wrong
        // type.
        target.hq_portrait = Utils.findRequiredViewAsType(source,  R.id.hq_portrait, "field 'hq_portrait'", MeMeDraweeView.class);
        target.hq_nickname = Utils.findRequiredViewAsType(source,  R.id.hq_nickname, "field 'hq_nickname'", TextView.class);
        target.hq_bonus = Utils.findRequiredViewAsType(source,  R.id.hq_bonus, "field 'hq_bonus'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because the target is nulled at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.hq_portrait = null;
        target.hq_nickname = null;
        target.hq_bonus = null;

        this.target = null;
    }
}
