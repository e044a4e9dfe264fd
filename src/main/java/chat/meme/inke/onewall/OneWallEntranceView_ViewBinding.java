/*
 * Connects an OneWallEntranceView to its inflated layout. It assigns the two image views and the
 * name text by id and routes debounced clicks on the root view to onClickView. unbind clears those
 * fields and the click listener, and it throws if called a second time.
 */
package chat.meme.inke.onewall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class OneWallEntranceView_ViewBinding<T extends OneWallEntranceView> implements Unbinder {
  protected T target;

  private View rootClickView;

  @UiThread
  public OneWallEntranceView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is absent, naming the field in the message.
    target.webpIv = Utils.findRequiredViewAsType(source, R.id.one_wall_ent_iv, "field 'webpIv'", MeMeDraweeView.class);
    target.castIv = Utils.findRequiredViewAsType(source, R.id.one_wall_cast_iv, "field 'castIv'", MeMeDraweeView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.one_wall_name_tv, "field 'nameTv'", TextView.class);
    // The root view is only a click target, so it is held solely for unbind to remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.oneRootView, "method 'onClickView'");
    rootClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails on a repeated unbind because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webpIv = null;
    target.castIv = null;
    target.nameTv = null;

    rootClickView.setOnClickListener(null);
    rootClickView = null;

    this.target = null;
  }
}
