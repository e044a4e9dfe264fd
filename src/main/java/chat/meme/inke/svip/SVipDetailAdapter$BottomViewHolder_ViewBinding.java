/*
 * Connects the footer holder to its inflated view. The constructor finds the help text view,
 * stores it in helpTv and sends its clicks to onClickHelp. unbind undoes both steps and may run
 * only once after construction.
 */
package chat.meme.inke.svip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class SVipDetailAdapter$BottomViewHolder_ViewBinding<T extends SVipDetailAdapter.BottomViewHolder> implements Unbinder {
  protected T target;

  private View helpView;

  @UiThread
  public SVipDetailAdapter$BottomViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field and the method if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.item_bottom_svip_help_tv, "field 'helpTv' and method 'onClickHelp'");
    target.helpTv = Utils.castView(view, R.id.item_bottom_svip_help_tv, "field 'helpTv'", TextView.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHelp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.helpTv = null;

    helpView.setOnClickListener(null);
    helpView = null;

    this.target = null;
  }
}
