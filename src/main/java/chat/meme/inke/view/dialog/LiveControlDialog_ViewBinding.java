/*
 * Binds LiveControlDialog's views to its fields by id, and routes clicks on the close icon to
 * closeClick through ButterKnife's debouncing listener. unbind reverses this: it clears the fields
 * and the click listener and drops the target, so a second unbind throws.
 */
package chat.meme.inke.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class LiveControlDialog_ViewBinding<T extends LiveControlDialog> implements Unbinder {
    protected T target;
    private View ivIconView;

    @UiThread
    public LiveControlDialog_ViewBinding(final T target, View view) {
        this.target = target;
        // findRequiredView fails with an error naming the field when the id is missing from the
        // dialog's layout.
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.listview, "field 'recyclerView'", RecyclerView.class);
        target.search_empty_state = Utils.findRequiredView(view, R.id.search_empty_state, "field 'search_empty_state'");
        target.root_view = Utils.findRequiredView(view, R.id.root_view, "field 'root_view'");
        target.main_root_view = Utils.findRequiredView(view, R.id.main_root_view, "field 'main_root_view'");
        View iconView = Utils.findRequiredView(view, R.id.iv_icon, "method 'closeClick'");
        this.ivIconView = iconView;
        // The debouncing listener drops rapid repeat taps, so closeClick does not start several
        // dismiss animations at once.
        iconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.closeClick();
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.recyclerView = null;
        target.search_empty_state = null;
        target.root_view = null;
        target.main_root_view = null;
        this.ivIconView.setOnClickListener(null);
        this.ivIconView = null;
        this.target = null;
    }
}
