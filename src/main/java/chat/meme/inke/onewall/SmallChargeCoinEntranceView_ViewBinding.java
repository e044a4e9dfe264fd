/*
 * Connects a SmallChargeCoinEntranceView to its inflated layout. It assigns the container group
 * and the text view by id and routes debounced clicks on the click container to
 * clickToShowOneWallDialog. unbind clears the fields and the listener, and it throws if the
 * bindings were already cleared.
 */
package chat.meme.inke.onewall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class SmallChargeCoinEntranceView_ViewBinding<T extends SmallChargeCoinEntranceView> implements Unbinder {
  protected T target;

  private View containerClickView;

  @UiThread
  public SmallChargeCoinEntranceView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.oneWallView = Utils.findRequiredViewAsType(source, R.id.one_wall_view, "field 'oneWallView'", ViewGroup.class);
    target.oneWallTextTv = Utils.findRequiredViewAsType(source, R.id.one_wall_text_tv, "field 'oneWallTextTv'", TextView.class);
    // The clickable container has a different id from the oneWallView group and is held only so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.one_wall_container_view, "method 'clickToShowOneWallDialog'");
    containerClickView = view;
    // The debouncing listener drops rapid repeat clicks, which limits duplicate dialog opens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickToShowOneWallDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.oneWallView = null;
    target.oneWallTextTv = null;

    containerClickView.setOnClickListener(null);
    containerClickView = null;

    this.target = null;
  }
}
