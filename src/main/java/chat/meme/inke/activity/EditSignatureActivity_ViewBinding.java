/*
 * ButterKnife binding for EditSignatureActivity. The constructor fills the toolbar, edit field and
 * length counter from the inflated view; findRequiredViewAsType fails if an id is missing or the
 * view has the wrong type. unbind clears those fields.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class EditSignatureActivity_ViewBinding<T extends EditSignatureActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EditSignatureActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.signatureEidt = Utils.findRequiredViewAsType(source, R.id.signature_eidt, "field 'signatureEidt'", EditText.class);
    target.signatureLenghtTv = Utils.findRequiredViewAsType(source, R.id.signature_lenght, "field 'signatureLenghtTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after the target is released, throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.signatureEidt = null;
    target.signatureLenghtTv = null;

    this.target = null;
  }
}
