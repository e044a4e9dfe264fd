/*
 * Wires RecommendCastActivity's refresh layout, feed RecyclerView and toolbar from its layout, in
 * Butter Knife's generated style; each lookup is required and cast to the field's type. unbind
 * nulls those fields and clears target.
 */
package chat.meme.inke.feedhot.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RecommendCastActivity_ViewBinding<T extends RecommendCastActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RecommendCastActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.swipeRefresher = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_hotfeed, "field 'swipeRefresher'", SmartRefreshLayout.class);
    target.loadableFeedsView = Utils.findRequiredViewAsType(source, R.id.hot_feeds, "field 'loadableFeedsView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.swipeRefresher = null;
    target.loadableFeedsView = null;
    target.toolbar = null;

    this.target = null;
  }
}
