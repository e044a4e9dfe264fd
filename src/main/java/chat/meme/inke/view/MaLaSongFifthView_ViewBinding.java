/*
 * Fills the text view list of MaLaSongFifthView from an inflated view tree and clears it again on
 * unbind. The constructor looks up both ids as required views of type TextView. unbind may run
 * only once, because a second call finds target already null and throws.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class MaLaSongFifthView_ViewBinding<T extends MaLaSongFifthView> implements Unbinder {
  protected T target;

  @UiThread
  public MaLaSongFifthView_ViewBinding(T target, View source) {
    this.target = target;

    target.failedViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.view_5_text_1, "field 'failedViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.view_5_text_2, "field 'failedViews'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.failedViews = null;

    this.target = null;
  }
}
