/*
 * Adds the RecyclerView to the base fragment's bindings and clears it again on unbind.
 */
package chat.meme.infrastructure.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import chat.meme.china.R;

public class BaseListFragment_ViewBinding<T extends BaseListFragment> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public BaseListFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind, which sets this.target to null.
    T target = this.target;

    super.unbind();

    target.recyclerView = null;
  }
}
