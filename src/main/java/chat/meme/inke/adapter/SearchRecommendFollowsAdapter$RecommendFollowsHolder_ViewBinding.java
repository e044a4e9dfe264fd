/*
 * Attaches a SearchRecommendFollowsAdapter row holder to its row view. It finds the avatar, follow
 * button, nickname and live thumbnail by id, and routes avatar taps to clickPortrait and follow
 * taps to clickFollow. unbind undoes this once and nulls the holder's fields, so it must be the
 * last use of the holder's views.
 */
package chat.meme.inke.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.FollowAnimView;

public class SearchRecommendFollowsAdapter$RecommendFollowsHolder_ViewBinding<T extends SearchRecommendFollowsAdapter.RecommendFollowsHolder> implements Unbinder {
  protected T holder;

  private View portraitView;

  private View followView;

  @UiThread
  public SearchRecommendFollowsAdapter$RecommendFollowsHolder_ViewBinding(final T target,
      View view) {
    this.holder = target;

    // One lookup serves both the portrait field and its click. castView throws if the view with
    // that id is not a MeMeDraweeView.
    View view1 = Utils.findRequiredView(view, R.id.followed_recommend_portrait, "field 'portrait' and method 'clickPortrait'");
    target.portrait = Utils.castView(view1, R.id.followed_recommend_portrait, "field 'portrait'", MeMeDraweeView.class);
    this.portraitView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPortrait();
      }
    });
    view1 = Utils.findRequiredView(view, R.id.add_favor, "field 'followView' and method 'clickFollow'");
    target.followView = Utils.castView(view1, R.id.add_favor, "field 'followView'", FollowAnimView.class);
    this.followView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollow();
      }
    });
    // findRequiredViewAsType throws when the id is missing, so these fields are never null while
    // the holder is bound.
    target.nickameTv = Utils.findRequiredViewAsType(view, R.id.nickname, "field 'nickameTv'", TextView.class);
    target.thumbnail_anim = Utils.findRequiredViewAsType(view, R.id.thumbnail_anim, "field 'thumbnail_anim'", MeMeDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T holder = this.holder;
    // A second call fails here, because the first call set holder to null.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");

    holder.portrait = null;
    holder.followView = null;
    holder.nickameTv = null;
    holder.thumbnail_anim = null;

    // Removing the listeners drops their references to target.
    this.portraitView.setOnClickListener(null);
    this.portraitView = null;
    this.followView.setOnClickListener(null);
    this.followView = null;

    this.holder = null;
  }
}
