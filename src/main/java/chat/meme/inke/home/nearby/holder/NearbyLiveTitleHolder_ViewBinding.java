/*
 * Wires the more_view tap of a NearbyLiveTitleHolder to its onMoreClick and removes that listener
 * on unbind; the holder has no bound fields.
 */
package chat.meme.inke.home.nearby.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class NearbyLiveTitleHolder_ViewBinding<T extends NearbyLiveTitleHolder> implements Unbinder {
    protected T target;

    private View moreClickView;

    @UiThread
    public NearbyLiveTitleHolder_ViewBinding(final T target, View source) {
        this.target = target;

        moreClickView = Utils.findRequiredView(source, R.id.more_view, "method 'onMoreClick'");
        // DebouncingOnClickListener drops repeated taps that arrive within a short window, so a
        // quick double tap calls onMoreClick once.
        moreClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Removing the listener ends the view's reference to the holder through the captured
        // target.
        moreClickView.setOnClickListener(null);
        moreClickView = null;

        this.target = null;
    }
}
