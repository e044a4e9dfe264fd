/*
 * Binds HotRecommendViewHolder's views in the ButterKnife style. The constructor looks up three
 * required views in source, assigns them to the target's fields, and wires the "more" label's
 * clicks to onMoreClick. unbind clears those fields and removes the listener. A second unbind
 * throws.
 */
package chat.meme.inke.feedhot.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class HotRecommendViewHolder_ViewBinding<T extends HotRecommendViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener after the target's field is cleared.
   */
  private View moreView;

  @UiThread
  public HotRecommendViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recommendView = Utils.findRequiredViewAsType(source, R.id.item_hot_recommend_rv, "field 'recommendView'", RecyclerView.class);
    target.recommendTitleTv = Utils.findRequiredViewAsType(source, R.id.item_hot_recommend_title_tv, "field 'recommendTitleTv'", TextView.class);
    // A missing id makes the lookup throw; the text names both the field and the click method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.item_hot_recommend_more_tv, "field 'recommendMoreTv' and method 'onMoreClick'");
    target.recommendMoreTv = Utils.castView(view, R.id.item_hot_recommend_more_tv, "field 'recommendMoreTv'", TextView.class);
    moreView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has settled,
    // so one tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClick();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recommendView = null;
    target.recommendTitleTv = null;
    target.recommendMoreTv = null;

    moreView.setOnClickListener(null);
    moreView = null;

    this.target = null;
  }
}
