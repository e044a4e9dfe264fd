/*
 * Adds the recyclerView binding on top of the base fragment's bindings and clears it again on
 * unbind.
 */
package chat.meme.inke.bind;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

public class AccountSecurityFragment_ViewBinding<T extends AccountSecurityFragment> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public AccountSecurityFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind() runs, and the recyclerView field is then
    // cleared on that captured fragment.
    T target = this.target;

    super.unbind();

    target.recyclerView = null;
  }
}
