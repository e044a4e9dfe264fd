/*
 * Connects an OneWallDialogFragment to its inflated layout. The constructor looks up the image,
 * tip text and pay views by id, assigns them to the fragment's fields, and routes debounced clicks
 * on the pay and close views to clickPay and clickClose. unbind reverses this by clearing the
 * fields and both listeners, and it may run only once.
 */
package chat.meme.inke.onewall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class OneWallDialogFragment_ViewBinding<T extends OneWallDialogFragment> implements Unbinder {
  protected T target;

  private View payClickView;

  private View closeClickView;

  @UiThread
  public OneWallDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is missing from the layout, naming the field in the
    // message.
    target.webpIv = Utils.findRequiredViewAsType(source, R.id.one_wall_webp, "field 'webpIv'", MeMeDraweeView.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.one_wall_tips_tv, "field 'tipsTv'", TextView.class);
    // The pay view is both a field and a click target, so it is looked up once and kept in
    // payClickView for unbind.
    view = Utils.findRequiredView(source, R.id.one_wall_pay_tv, "field 'payView' and method 'clickPay'");
    target.payView = Utils.castView(view, R.id.one_wall_pay_tv, "field 'payView'", TextView.class);
    payClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPay();
      }
    });
    // The close view is only a click target, so it is held just so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.one_wall_close_iv, "method 'clickClose'");
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webpIv = null;
    target.tipsTv = null;
    target.payView = null;

    payClickView.setOnClickListener(null);
    payClickView = null;
    closeClickView.setOnClickListener(null);
    closeClickView = null;

    this.target = null;
  }
}
