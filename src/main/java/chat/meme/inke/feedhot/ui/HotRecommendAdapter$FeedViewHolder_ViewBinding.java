/*
 * Wires the views of a HotRecommendAdapter.FeedViewHolder from its item layout, in Butter Knife's
 * generated style. The constructor looks up each required id in source, casts where a type is
 * given, and stores the view in the holder's field. It also attaches a debounced click listener on
 * the header layout that calls the holder's seeDetailInfo. unbind reverses this: it nulls every
 * field, detaches the listener and clears target, so it may run only once per binding.
 */
package chat.meme.inke.feedhot.ui;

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
import chat.meme.inke.view.LevelView;

public class HotRecommendAdapter$FeedViewHolder_ViewBinding<T extends HotRecommendAdapter.FeedViewHolder> implements Unbinder {
  /**
   * Held until unbind. Its being null marks the bindings as cleared.
   */
  protected T target;

  private View headerLayoutView;

  @UiThread
  public HotRecommendAdapter$FeedViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // A required lookup throws when the id is not found in source; the description string names
    // the field in that error.
    target.thumbnailView = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnailView'", MeMeDraweeView.class);
    target.feedIcon = Utils.findRequiredViewAsType(source, R.id.header_icon, "field 'feedIcon'", MeMeDraweeView.class);
    target.feedOwner = Utils.findRequiredViewAsType(source, R.id.channel_owner, "field 'feedOwner'", TextView.class);
    target.feedLocal = Utils.findRequiredViewAsType(source, R.id.owner_local, "field 'feedLocal'", TextView.class);
    target.audienceNum = Utils.findRequiredViewAsType(source, R.id.audience_num, "field 'audienceNum'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.highlight_title, "field 'title'", TextView.class);
    target.head_medal_view = Utils.findRequiredViewAsType(source, R.id.head_medal_view, "field 'head_medal_view'", MeMeDraweeView.class);
    target.streamerLevelView = Utils.findRequiredViewAsType(source, R.id.streamer_level_panel, "field 'streamerLevelView'", LevelView.class);
    // This container is kept as a plain View, so no cast is made.
    target.ad_vert_container = Utils.findRequiredView(source, R.id.ad_vert_container, "field 'ad_vert_container'");
    target.tv_advert = Utils.findRequiredViewAsType(source, R.id.tv_advert, "field 'tv_advert'", TextView.class);
    target.iv_pk_tag = Utils.findRequiredViewAsType(source, R.id.iv_pk_tag, "field 'iv_pk_tag'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.header_layout, "method 'seeDetailInfo'");
    // Kept so unbind can remove the click listener it sets here.
    headerLayoutView = view;
    // The debouncing listener ignores repeat clicks that arrive before its reset, so a quick
    // double tap opens the profile once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.seeDetailInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.thumbnailView = null;
    target.feedIcon = null;
    target.feedOwner = null;
    target.feedLocal = null;
    target.audienceNum = null;
    target.title = null;
    target.head_medal_view = null;
    target.streamerLevelView = null;
    target.ad_vert_container = null;
    target.tv_advert = null;
    target.iv_pk_tag = null;

    // The listener is removed before the reference is dropped, so the header no longer calls back
    // into the holder.
    headerLayoutView.setOnClickListener(null);
    headerLayoutView = null;

    this.target = null;
  }
}
