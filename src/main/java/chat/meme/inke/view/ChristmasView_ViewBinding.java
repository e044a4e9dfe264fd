/*
 * Fills ChristmasView.rankingViews with the three required text views found in the source view,
 * and clears that field again on unbind.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class ChristmasView_ViewBinding<T extends ChristmasView> implements Unbinder {
  protected T target;

  @UiThread
  public ChristmasView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or has another type. The list order matches
    // the order of the bound ids.
    target.rankingViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.view_1_text_1, "field 'rankingViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.view_1_text_2, "field 'rankingViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.view_1_text_3, "field 'rankingViews'", TextView.class));
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rankingViews = null;

    this.target = null;
  }
}
