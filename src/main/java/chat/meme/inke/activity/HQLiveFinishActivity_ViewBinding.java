/*
 * Connects HQLiveFinishActivity's view fields to the inflated layout by id. Utils fails if a
 * required view is missing or has the wrong type. Clicks on the back-home text go through a
 * debouncing listener to onclick. unbind nulls the fields, removes that listener and clears the
 * target, so a second call throws.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class HQLiveFinishActivity_ViewBinding<T extends HQLiveFinishActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View viewBackHome;

  @UiThread
  public HQLiveFinishActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.live_finish_cover_placeholder = Utils.findRequiredViewAsType(source, R.id.live_finish_cover_placeholder, "field 'live_finish_cover_placeholder'", MeMeDraweeView.class);
    view = Utils.findRequiredView(source, R.id.tv_back_home, "field 'tv_back_home' and method 'onclick'");
    target.tv_back_home = Utils.castView(view, R.id.tv_back_home, "field 'tv_back_home'", TextView.class);
    // The same view serves as the typed field and as the click source.
    viewBackHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick();
      }
    });
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    target.tv_recomm = Utils.findRequiredViewAsType(source, R.id.tv_recomm, "field 'tv_recomm'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; a repeat call is rejected rather than silently
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.live_finish_cover_placeholder = null;
    target.tv_back_home = null;
    target.tv_next = null;
    target.tv_recomm = null;
    target.tv_time = null;
    target.recycler_view = null;

    viewBackHome.setOnClickListener(null);
    viewBackHome = null;

    this.target = null;
  }
}
