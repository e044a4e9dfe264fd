/*
 * Binds the search row's views into a UserViewHolder and routes clicks on the add_favor button to
 * the holder's onClick. The constructor fills every view field of the holder from the inflated
 * row, and unbind sets them all back to null. Because unbind clears the stored target and then
 * refuses a second call, each binding can be unbound only once.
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

public class LiveControlSearchListAdapter$UserViewHolder_ViewBinding<T extends LiveControlSearchListAdapter.UserViewHolder> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value here to detect that the
   * bindings were already cleared.
   */
  protected T target;

  /**
   * Kept only so that unbind can detach the click listener from the same view it was attached to.
   */
  private View addFavorView;

  @UiThread
  public LiveControlSearchListAdapter$UserViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredViewAsType throws if the id is absent from the layout or has the
    // wrong view type; the quoted text names the field in that error.
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", MeMeDraweeView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.name, "field 'userName'", TextView.class);
    target.locationView = Utils.findRequiredViewAsType(source, R.id.location, "field 'locationView'", TextView.class);
    // The add_favor view is found once and used three times: cast into favorView, stored for
    // unbind, and given the click listener.
    view = Utils.findRequiredView(source, R.id.add_favor, "field 'favorView' and method 'onClick'");
    target.favorView = Utils.castView(view, R.id.add_favor, "field 'favorView'", TextView.class);
    addFavorView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not send two
    // toggle requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.genderView = Utils.findRequiredViewAsType(source, R.id.gender, "field 'genderView'", ImageView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.level, "field 'levelView'", LevelView.class);
    target.locationPanel = Utils.findRequiredViewAsType(source, R.id.location_panel, "field 'locationPanel'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.portrait = null;
    target.userName = null;
    target.locationView = null;
    target.favorView = null;
    target.genderView = null;
    target.levelView = null;
    target.locationPanel = null;

    // Removing the listener drops the anonymous class's reference to the target, so the view no
    // longer calls into the holder.
    addFavorView.setOnClickListener(null);
    addFavorView = null;

    this.target = null;
  }
}
