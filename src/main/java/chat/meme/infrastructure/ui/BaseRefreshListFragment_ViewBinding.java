/*
 * Adds the SmartRefreshLayout to the list fragment's bindings, which run first through the
 * constructor chain, and clears it again on unbind.
 */
package chat.meme.infrastructure.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import chat.meme.china.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BaseRefreshListFragment_ViewBinding<T extends BaseRefreshListFragment> extends BaseListFragment_ViewBinding<T> {
  @UiThread
  public BaseRefreshListFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind clears this.target.
    T target = this.target;

    super.unbind();

    target.refreshLayout = null;
  }
}
