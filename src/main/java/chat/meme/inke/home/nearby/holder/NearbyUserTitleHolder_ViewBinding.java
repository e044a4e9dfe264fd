/*
 * Connects a NearbyUserTitleHolder to its header view. It binds clearLocationView, routes taps on
 * clear_location_view and filter_view to onLocationClick and onFilterClick, and removes both
 * listeners on unbind.
 */
package chat.meme.inke.home.nearby.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class NearbyUserTitleHolder_ViewBinding<T extends NearbyUserTitleHolder> implements Unbinder {
    protected T target;

    private View locationClickView;
    private View filterClickView;

    @UiThread
    public NearbyUserTitleHolder_ViewBinding(final T target, View source) {
        this.target = target;

        // One findRequiredView lookup feeds both the typed field and the click target kept in
        // locationClickView; castView throws if the view is not an ImageView.
        View view = Utils.findRequiredView(source, R.id.clear_location_view, "field 'clearLocationView' and method 'onLocationClick'");
        target.clearLocationView = Utils.castView(view, R.id.clear_location_view, "field 'clearLocationView'", ImageView.class);
        locationClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocationClick();
            }
        });
        // filter_view has no holder field, so it is kept only in filterClickView, for unbind.
        view = Utils.findRequiredView(source, R.id.filter_view, "method 'onFilterClick'");
        filterClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.clearLocationView = null;

        // The listeners are removed through the saved views because the holder keeps no reference
        // to filter_view.
        locationClickView.setOnClickListener(null);
        locationClickView = null;
        filterClickView.setOnClickListener(null);
        filterClickView = null;

        this.target = null;
    }
}
