/*
 * Binds PKInvitePanelView's RecyclerView from the inflated layout and clears it on unbind.
 * findRequiredViewAsType throws if invite_panel_rv is missing or is not a RecyclerView, and a
 * second unbind throws IllegalStateException.
 */
package chat.meme.inke.pk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class PKInvitePanelView_ViewBinding<T extends PKInvitePanelView> implements Unbinder {
    protected T target;

    @UiThread
    public PKInvitePanelView_ViewBinding(T target, View source) {
        this.target = target;
        target.invitePanelRV = Utils.findRequiredViewAsType(source, R.id.invite_panel_rv, "field 'invitePanelRV'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Only the field is nulled; the RecyclerView keeps its adapter and layout manager.
        target.invitePanelRV = null;
        this.target = null;
    }
}
