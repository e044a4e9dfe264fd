/*
 * Connects UserViewHolder's six fields to the views of a recommended-performer row and sends
 * debounced clicks on the follow button to followPerson. Every view is required, so a row layout
 * missing any of these ids fails while binding. unbind clears the fields and the click listener,
 * then drops the target, so a second call throws IllegalStateException.
 */
package chat.meme.inke.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

public class RecommendedPerformersAdapter$UserViewHolder_ViewBinding<T extends RecommendedPerformersAdapter.UserViewHolder> implements Unbinder {
  protected T target;

  private View addFavorView;

  @UiThread

  public RecommendedPerformersAdapter$UserViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", MeMeDraweeView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.name, "field 'userName'", TextView.class);
    View view;
    // The follow button is stored both as favorView and in addFavorView, so unbind can remove its
    // listener after the target's field is nulled.
    view = Utils.findRequiredView(source, R.id.add_favor, "field 'favorView' and method 'followPerson'");
    target.favorView = Utils.castView(view, R.id.add_favor, "field 'favorView'", FollowAnimView.class);
    addFavorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.followPerson();
      }
    });
    target.genderView = Utils.findRequiredViewAsType(source, R.id.gender, "field 'genderView'", ImageView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.level, "field 'levelView'", LevelView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleName'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.portrait = null;
    target.userName = null;
    target.favorView = null;
    target.genderView = null;
    target.levelView = null;
    target.titleName = null;

    addFavorView.setOnClickListener(null);
    addFavorView = null;

    this.target = null;
  }
}
