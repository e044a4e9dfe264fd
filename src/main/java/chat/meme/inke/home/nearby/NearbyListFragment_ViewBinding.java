/*
 * Binds the refresh layout, empty view and list into NearbyListFragment's fields on top of the
 * base binding, and clears the same three fields on unbind.
 */
package chat.meme.inke.home.nearby;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NearbyListFragment_ViewBinding<T extends NearbyListFragment>
    extends BaseFragment_ViewBinding<T> {

  @UiThread
  public NearbyListFragment_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup requires the id in the inflated layout and a matching view type, so a missing
    // view fails at construction rather than later.
    target.smartRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source,
        R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.emptyView = butterknife.internal.Utils.findRequiredView(source,
        R.id.empty_view, "field 'emptyView'");
    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source,
        R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the fragment reachable after super.unbind(), whatever the base class
    // does with this.target.
    NearbyListFragment target = (NearbyListFragment) this.target;

    super.unbind();

    target.smartRefreshLayout = null;
    target.emptyView = null;
    target.recyclerView = null;
  }
}
