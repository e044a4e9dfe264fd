/*
 * Wires QrScanLoginFragment's confirm_login and cancel_login views to its click methods, on top of
 * what the BaseFragment binding does. The views are kept in fields so unbind() can remove their
 * click listeners and drop the references after the superclass unbinds.
 */
package chat.meme.inke.barcode;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

public class QrScanLoginFragment_ViewBinding<T extends QrScanLoginFragment> extends BaseFragment_ViewBinding<T> {
  private View confirmLoginView;

  private View cancelLoginView;

  @UiThread
  public QrScanLoginFragment_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // findRequiredView throws an exception naming the method if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.confirm_login, "method 'onConfirmLoginClick'");
    confirmLoginView = view;
    // Clicks go through butterknife's DebouncingOnClickListener, so a fast repeat tap does not call
    // onConfirmLoginClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_login, "method 'onCancelLoginClick'");
    cancelLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelLoginClick();
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();

    // Removing the listeners stops later clicks from reaching the fragment.
    confirmLoginView.setOnClickListener(null);
    confirmLoginView = null;
    cancelLoginView.setOnClickListener(null);
    cancelLoginView = null;
  }
}
