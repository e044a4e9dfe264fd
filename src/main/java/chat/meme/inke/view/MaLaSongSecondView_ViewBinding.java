/*
 * Binds the single text view of MaLaSongSecondView by id as a required TextView and releases it on
 * unbind. Unbinding twice throws IllegalStateException, because the first call sets target to
 * null.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class MaLaSongSecondView_ViewBinding<T extends MaLaSongSecondView> implements Unbinder {
  protected T target;

  @UiThread
  public MaLaSongSecondView_ViewBinding(T target, View source) {
    this.target = target;

    target.showView = Utils.findRequiredViewAsType(source, R.id.view_2_text_1, "field 'showView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.showView = null;

    this.target = null;
  }
}
