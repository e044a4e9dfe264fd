/*
 * Connects HotFeedFragment's fields and two click handlers to the views of its inflated layout,
 * and undoes that in unbind. The constructor looks each view up by id and fails if a required view
 * is missing or has the wrong type. It keeps the two clickable views so unbind can detach their
 * listeners. After unbind clears target, a second unbind throws.
 */
package chat.meme.inke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.hq.ui.HQMeMeFloatView;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.FloatingFollowedLiveView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HotFeedFragment_ViewBinding<T extends HotFeedFragment> implements Unbinder {
    protected T target;
    /**
     * Held only so unbind can remove the banner's click listener.
     */
    private View pkStrongestClickView;
    /**
     * Held only so unbind can remove the floating entry's click listener.
     */
    private View floatingFollowerClickView;

    @UiThread
    public HotFeedFragment_ViewBinding(final T t, View view) {
        this.target = t;
        // A missing id or a wrong view type throws IllegalStateException, and the quoted
        // description names the field in the message.
        t.swipeRefresher = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_hotfeed, "field 'swipeRefresher'", SmartRefreshLayout.class);
        t.loadableFeedsView = Utils.findRequiredViewAsType(view, R.id.hot_feeds, "field 'loadableFeedsView'", RecyclerView.class);
        // One lookup serves both the field and the click handler, so the description names both.
        View pkStrongestView = Utils.findRequiredView(view, R.id.pk_strongest_streamer, "field 'pkStrongestLayout' and method 'clickPkStronger'");
        t.pkStrongestLayout = Utils.castView(pkStrongestView, R.id.pk_strongest_streamer, "field 'pkStrongestLayout'", ViewGroup.class);
        this.pkStrongestClickView = pkStrongestView;
        // DebouncingOnClickListener drops clicks that arrive right after another one, so a quick
        // double tap opens one room.
        pkStrongestView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.clickPkStronger(view);
            }
        });
        t.pkStrongestLayoutBg = Utils.findRequiredViewAsType(view, R.id.pk_strongest_streamer_bg, "field 'pkStrongestLayoutBg'", MeMeDraweeView.class);
        t.myHeader = Utils.findRequiredViewAsType(view, R.id.my_header, "field 'myHeader'", MeMeDraweeView.class);
        t.pkTitle = Utils.findRequiredViewAsType(view, R.id.pk_title, "field 'pkTitle'", TextView.class);
        t.pkDetail = Utils.findRequiredViewAsType(view, R.id.pk_detail, "field 'pkDetail'", TextView.class);
        t.meMeFloatIv = Utils.findRequiredViewAsType(view, R.id.meme_float_iv, "field 'meMeFloatIv'", HQMeMeFloatView.class);
        // Same pattern as the banner: the view becomes both the field and the source of the
        // debounced click.
        View floatingFollowerView = Utils.findRequiredView(view, R.id.floatingFollowerLayout, "field 'floatingFollowedLiveView' and method 'onFloatingFollowerLayoutClick'");
        t.floatingFollowedLiveView = Utils.castView(floatingFollowerView, R.id.floatingFollowerLayout, "field 'floatingFollowedLiveView'", FloatingFollowedLiveView.class);
        this.floatingFollowerClickView = floatingFollowerView;
        floatingFollowerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onFloatingFollowerLayoutClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // A null target means the bindings were already cleared.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the fields drops the fragment's references to the old view tree.
        t.swipeRefresher = null;
        t.loadableFeedsView = null;
        t.pkStrongestLayout = null;
        t.pkStrongestLayoutBg = null;
        t.myHeader = null;
        t.pkTitle = null;
        t.pkDetail = null;
        t.meMeFloatIv = null;
        t.floatingFollowedLiveView = null;
        // Removing the listeners stops the views from holding the fragment through the captured t.
        this.pkStrongestClickView.setOnClickListener(null);
        this.pkStrongestClickView = null;
        this.floatingFollowerClickView.setOnClickListener(null);
        this.floatingFollowerClickView = null;
        this.target = null;
    }
}
