/*
 * Binds the empty view, list view and toolbar of MyFreeCoinListActivity into its fields, failing
 * at construction if any id is missing. unbind nulls target and then those three fields, so a
 * second unbind throws IllegalStateException.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class MyFreeCoinListActivity_ViewBinding<T extends MyFreeCoinListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyFreeCoinListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.listView = null;
    target.toolbar = null;
  }
}
