/*
 * Wires RecommendPerformersActivity's three bound fields to views found by id in the given root.
 * Any missing view or wrong type makes the lookup throw. The follow button gets a debouncing click
 * listener that calls confirmFollowPerformers. That view is kept so unbind can detach the
 * listener. unbind nulls the fields and the stored view, then clears target, so a second unbind
 * throws IllegalStateException.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class RecommendPerformersActivity_ViewBinding<T extends RecommendPerformersActivity> implements Unbinder {
  protected T target;

  private View viewFollowPerformers;

  @UiThread
  public RecommendPerformersActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.performersView = Utils.findRequiredViewAsType(source, R.id.recommend_performers, "field 'performersView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.follow_performers, "field 'confirmView' and method 'confirmFollowPerformers'");
    target.confirmView = Utils.castView(view, R.id.follow_performers, "field 'confirmView'", TextView.class);
    viewFollowPerformers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmFollowPerformers();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.performersView = null;
    target.toolbar = null;
    target.confirmView = null;

    viewFollowPerformers.setOnClickListener(null);
    viewFollowPerformers = null;

    this.target = null;
  }
}
