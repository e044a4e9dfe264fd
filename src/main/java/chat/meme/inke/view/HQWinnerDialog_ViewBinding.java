/*
 * Wires an HQWinnerDialog to its inflated layout. The constructor looks up the recycler view, the
 * title text and the close button by id and stores them on the dialog, and unbind clears them
 * again. The close button passes debounced clicks, with quick repeats ignored, to the dialog's
 * clickClose.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class HQWinnerDialog_ViewBinding<T extends HQWinnerDialog> implements Unbinder {
  protected T target;

  /**
   * Kept here so unbind can detach the click listener, because the dialog holds no field for this
   * view.
   */
  private View closeView;

  @UiThread
  public HQWinnerDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id._title, "field 'titleView'", TextView.class);
    closeView = Utils.findRequiredView(source, R.id.winner_dialog_close, "method 'clickClose'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    final T target = this.target;
    // A second unbind, or any unbind after target was cleared, throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.titleView = null;

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
