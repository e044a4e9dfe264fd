/*
 * Looks up the three ranking text views of MaLaSongFirstView by id, from view_1_text_1 to
 * view_1_text_3, and stores them as its list. Each lookup is required, so a layout missing one of
 * these ids fails at bind time. unbind drops the list and the target, and a second unbind throws
 * IllegalStateException.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class MaLaSongFirstView_ViewBinding<T extends MaLaSongFirstView> implements Unbinder {
  protected T target;

  @UiThread
  public MaLaSongFirstView_ViewBinding(T target, View source) {
    this.target = target;

    target.rankingViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.view_1_text_1, "field 'rankingViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.view_1_text_2, "field 'rankingViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.view_1_text_3, "field 'rankingViews'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rankingViews = null;

    this.target = null;
  }
}
