/*
 * Connects the activity's four annotated view fields to views in the inflated layout, and clears
 * them again on unbind. The constructor looks up each id in source and fails with the field's name
 * when a view is missing. unbind nulls the fields and the target, so a second unbind throws.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class BannerNotificationActivity_ViewBinding<T extends BannerNotificationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BannerNotificationActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.web_root_container_view, "field 'rootView'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The WebView is checked for type as well as presence.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view_promotion, "field 'webView'", WebView.class);
    target.topBar = Utils.findRequiredView(source, R.id.top_appbar, "field 'topBar'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootView = null;
    target.toolbar = null;
    target.webView = null;
    target.topBar = null;

    this.target = null;
  }
}
