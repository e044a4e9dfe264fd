/*
 * Binds LiveNewsFragment's views after the base fragment bindings, and clears them again on
 * unbind. The constructor finds each required view under source, wires the refresh_page click to
 * onRefreshRecommendPageClick and groups three views into recommendViews. unbind undoes all of
 * this, including removing the click listener it keeps a reference to.
 */
package chat.meme.inke.live.news;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class LiveNewsFragment_ViewBinding<T extends LiveNewsFragment> extends BaseFragment_ViewBinding<T> {
    /**
     * Held only so unbind can remove the click listener from the refresh button.
     */
    private View refreshPageView;

    @UiThread
    public LiveNewsFragment_ViewBinding(final T target, View source) {
        // Base fragment fields are bound before the ones declared here.
        super(target, source);
        // A missing id or a view of the wrong class makes the lookup throw IllegalStateException
        // naming the field.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.constraintRootView = Utils.findRequiredViewAsType(source, R.id.constraint_root, "field 'constraintRootView'", ConstraintLayout.class);
        target.recommendRecyclerView = Utils.findRequiredViewAsType(source, R.id.recommend_recyclerView, "field 'recommendRecyclerView'", RecyclerView.class);
        target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
        // refresh_page is looked up twice: here for the click, and again below as the third entry
        // of recommendViews.
        View view = Utils.findRequiredView(source, R.id.refresh_page, "method 'onRefreshRecommendPageClick'");
        this.refreshPageView = view;
        // DebouncingOnClickListener drops taps that come in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRefreshRecommendPageClick();
            }
        });
        // The list order is none_live_title, recommend_title, refresh_page; the fragment gives all
        // three the same visibility.
        target.recommendViews = Utils.listOf(Utils.findRequiredView(source, R.id.none_live_title, "field 'recommendViews'"), Utils.findRequiredView(source, R.id.recommend_title, "field 'recommendViews'"), Utils.findRequiredView(source, R.id.refresh_page, "field 'recommendViews'"));
    }

    @Override
    public void unbind() {
        // The target is read before the base unbind runs. The fields declared here are then nulled
        // and the listener removed, so the fragment stops referring to these views.
        LiveNewsFragment target = (LiveNewsFragment) this.target;
        super.unbind();
        target.recyclerView = null;
        target.smartRefreshLayout = null;
        target.constraintRootView = null;
        target.recommendRecyclerView = null;
        target.divideLine = null;
        target.recommendViews = null;
        refreshPageView.setOnClickListener(null);
        refreshPageView = null;
    }
}
