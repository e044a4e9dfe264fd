/*
 * Binds the fragment's refresh layout, RecyclerView and empty-state layout by id from its inflated
 * view, and clears those three fields on unbind.
 */
package chat.meme.inke.radio.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeRadioFragment_ViewBinding<T extends HomeRadioFragment>
        implements Unbinder {
    protected T target;

    @UiThread
    public HomeRadioFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and names the
        // field in the message.
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_view, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.radio_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.empltyLayout = Utils.findRequiredViewAsType(source, R.id.layout_empty_state, "field 'empltyLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because target is nulled only after the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.smartRefreshLayout = null;
        target.recyclerView = null;
        target.empltyLayout = null;

        this.target = null;
    }
}
