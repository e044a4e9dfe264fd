/*
 * Binds the live-control screen's views into the activity's fields and sends the add button's
 * clicks to the activity's onClick. The constructor looks up each view by id in the given root.
 * unbind nulls every field that was set and detaches the listener. A binding can be unbound only
 * once, because a second call finds the target already cleared and throws.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class LiveControlActivity_ViewBinding<T extends LiveControlActivity> implements Unbinder {
    protected T target;
    private View viewLiveControlAdd;

    @UiThread
    public LiveControlActivity_ViewBinding(final T target, View view) {
        this.target = target;
        target.bottom_text = Utils.findRequiredViewAsType(view, R.id.bottom_text, "field 'bottom_text'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.listview, "field 'recyclerView'", RecyclerView.class);
        target.search_empty_state = Utils.findRequiredView(view, R.id.search_empty_state, "field 'search_empty_state'");
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_hotfeed, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        // The root parameter is reused here to hold the add button, so every lookup against the
        // root has to stay above this line. The description names both the field and onClick, and
        // it appears in the exception thrown when the id is missing.
        view = Utils.findRequiredView(view, R.id.live_control_add, "field 'liveControlAdd' and method 'onClick'");
        target.liveControlAdd = view;
        this.viewLiveControlAdd = view;
        // Taps that arrive before the debouncer re-enables itself on the next main-thread message
        // are ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.bottom_text = null;
        t.toolbar = null;
        t.recyclerView = null;
        t.search_empty_state = null;
        t.swipeRefreshLayout = null;
        t.liveControlAdd = null;
        // The listener captures the activity, so detaching it drops the view's reference back to
        // the activity.
        this.viewLiveControlAdd.setOnClickListener(null);
        this.viewLiveControlAdd = null;
        this.target = null;
    }
}
