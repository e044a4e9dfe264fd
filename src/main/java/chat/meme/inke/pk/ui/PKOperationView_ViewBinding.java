/*
 * Binds PKOperationView's three image views from the inflated layout and routes taps on both
 * icon_view and pk_matching_rotation_view to the same onViewClick. The constructor runs once on
 * the UI thread. unbind detaches both click listeners and nulls each reference, and throws if
 * called twice.
 */
package chat.meme.inke.pk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class PKOperationView_ViewBinding<T extends PKOperationView> implements Unbinder {
    protected T target;
    private View view2131297156;
    private View view2131297846;

    @UiThread
    public PKOperationView_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredView throws when the id is absent, so a changed layout fails when it is
        // bound rather than on the first tap.
        View view = Utils.findRequiredView(source, R.id.icon_view, "field 'iconView' and method 'onViewClick'");
        target.iconView = Utils.castView(view, R.id.icon_view, "field 'iconView'", ImageView.class);
        this.view2131297156 = view;
        // Butterknife's DebouncingOnClickListener drops a tap that comes before the main thread's
        // next pass after another. The guard is shared by every such listener, so
        // near-simultaneous taps on the icon and on the rotation view give one onViewClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick();
            }
        });
        // The small icon gets no listener, so taps on it never reach onViewClick.
        target.pkMatchingSmallIconView = Utils.findRequiredViewAsType(source, R.id.pk_matching_small_icon, "field 'pkMatchingSmallIconView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.pk_matching_rotation_view, "field 'pkMatchingRotationView' and method 'onViewClick'");
        target.pkMatchingRotationView = Utils.castView(view, R.id.pk_matching_rotation_view, "field 'pkMatchingRotationView'", ImageView.class);
        this.view2131297846 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.iconView = null;
        target.pkMatchingSmallIconView = null;
        target.pkMatchingRotationView = null;
        // Only the two clickable views were kept, since they are the ones whose listeners need
        // detaching.
        this.view2131297156.setOnClickListener(null);
        this.view2131297156 = null;
        this.view2131297846.setOnClickListener(null);
        this.view2131297846 = null;
        this.target = null;
    }
}
