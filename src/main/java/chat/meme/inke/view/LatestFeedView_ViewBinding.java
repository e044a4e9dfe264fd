/*
 * Assigns the refresh layout, the feed list view and the empty-state layout of a LatestFeedView
 * from its inflated hierarchy, failing if any id is missing, and unbind sets them back to null. No
 * listeners are attached here; LatestFeedView registers its own refresh listener.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class LatestFeedView_ViewBinding<T extends LatestFeedView> implements Unbinder {
  protected T target;

  @UiThread
  public LatestFeedView_ViewBinding(T target, View source) {
    this.target = target;

    target.swipeRefresher = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_latestfeed, "field 'swipeRefresher'", SmartRefreshLayout.class);
    target.loadableLatestFeedView = Utils.findRequiredViewAsType(source, R.id.latest_feeds, "field 'loadableLatestFeedView'", LoadableLatestFeedView.class);
    target.empltyLayout = Utils.findRequiredViewAsType(source, R.id.layout_empty_state, "field 'empltyLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefresher = null;
    target.loadableLatestFeedView = null;
    target.empltyLayout = null;

    this.target = null;
  }
}
