/*
 * Binds the live-control list row into its UserViewHolder, including a divider view, and sends
 * clicks on add_favor to the holder's onClick. unbind sets every bound field back to null,
 * detaches the listener and clears the target. After that it throws if called again.
 */
package chat.meme.inke.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.LevelView;

public class LiveControlUserListAdapter$UserViewHolder_ViewBinding<T extends LiveControlUserListAdapter.UserViewHolder> implements Unbinder {
  /**
   * Stays non-null until unbind; null marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Holds the button so that unbind can remove the listener it set.
   */
  private View addFavorView;

  @UiThread
  public LiveControlUserListAdapter$UserViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", MeMeDraweeView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.name, "field 'userName'", TextView.class);
    target.locationView = Utils.findRequiredViewAsType(source, R.id.location, "field 'locationView'", TextView.class);
    // Found once, then cast to favorView, stored for unbind and wired to a debounced click
    // handler.
    view = Utils.findRequiredView(source, R.id.add_favor, "field 'favorView' and method 'onClick'");
    target.favorView = Utils.castView(view, R.id.add_favor, "field 'favorView'", TextView.class);
    addFavorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.genderView = Utils.findRequiredViewAsType(source, R.id.gender, "field 'genderView'", ImageView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.level, "field 'levelView'", LevelView.class);
    target.locationPanel = Utils.findRequiredViewAsType(source, R.id.location_panel, "field 'locationPanel'", LinearLayout.class);
    // divider is bound as a plain View, since it is only shown or hidden.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.portrait = null;
    target.userName = null;
    target.locationView = null;
    target.favorView = null;
    target.genderView = null;
    target.levelView = null;
    target.locationPanel = null;
    target.divider = null;

    // Clearing the listener breaks the view's reference to the holder held by the anonymous class.
    addFavorView.setOnClickListener(null);
    addFavorView = null;

    this.target = null;
  }
}
