/*
 * Looks up the refresh layout, list, empty view and sticky header in the given root view and
 * stores them in the fragment's fields. unbind clears those fields so the fragment stops holding
 * the views.
 */
package chat.meme.inke.home.nearby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import chat.meme.china.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NearbyIndexFragment_ViewBinding<T extends NearbyIndexFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NearbyIndexFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each ButterKnife lookup throws if the id is absent from the layout or the view has the wrong
    // type, and the quoted field name appears in the message.
    target.smartRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source,
        R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source,
        R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = butterknife.internal.Utils.findRequiredView(source,
        R.id.empty_view, "field 'emptyView'");
    target.stickyHeadView = butterknife.internal.Utils.findRequiredView(source,
        R.id.sticky_head, "field 'stickyHeadView'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once: the first call nulls target at its end, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.smartRefreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.stickyHeadView = null;

    this.target = null;
  }
}
