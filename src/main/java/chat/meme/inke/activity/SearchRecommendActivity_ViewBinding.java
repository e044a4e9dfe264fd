/*
 * Binds the recycler view and toolbar of a SearchRecommendActivity from its inflated layout and
 * later clears them. The constructor fails if either id is missing or has another type, and unbind
 * may run once; a second call throws IllegalStateException.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class SearchRecommendActivity_ViewBinding<T extends SearchRecommendActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchRecommendActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.performersView = Utils.findRequiredViewAsType(source, R.id.recommend_performers, "field 'performersView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views after unbinding.
    target.performersView = null;
    target.toolbar = null;

    this.target = null;
  }
}
