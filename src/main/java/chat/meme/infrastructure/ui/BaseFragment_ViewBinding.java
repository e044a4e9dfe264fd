/*
 * Sets and clears BaseFragment's bound view fields. The constructor looks up both stubs and both
 * containers in the inflated view, and unbind nulls them again. Subclass bindings extend this
 * class and call its constructor first, so the base fields are set before their own.
 */
package chat.meme.infrastructure.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class BaseFragment_ViewBinding<T extends BaseFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BaseFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type throws, with the field name in
    // the message.
    target.toolbarViewStub = Utils.findRequiredViewAsType(source, R.id.toolbar_viewstub, "field 'toolbarViewStub'", ViewStub.class);
    target.emptyLayoutViewStub = Utils.findRequiredViewAsType(source, R.id.empty_layout_viewstub, "field 'emptyLayoutViewStub'", ViewStub.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", BaseContainerLayout.class);
    target.contentContainerLayout = Utils.findRequiredView(source, R.id.content_container, "field 'contentContainerLayout'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarViewStub = null;
    target.emptyLayoutViewStub = null;
    target.containerLayout = null;
    target.contentContainerLayout = null;
  }
}
