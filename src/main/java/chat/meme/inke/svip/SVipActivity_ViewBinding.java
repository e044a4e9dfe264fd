/*
 * Binds the `SVipActivity` views it needs and attaches click listeners that call the activity's
 * handlers. `unbind` undoes both.
 */
package chat.meme.inke.svip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class SVipActivity_ViewBinding<T extends SVipActivity> implements Unbinder {
  /**
   * Becomes null in `unbind`; a second `unbind` call then throws.
   */
  protected T target;

  /**
   * These four views are kept only so `unbind` can remove their click listeners.
   */
  private View vipTitleView;

  private View svipTitleView;

  private View backView;

  private View goBuyView;

  @UiThread
  public SVipActivity_ViewBinding(final T targetActivity, View source) {
    this.target = targetActivity;

    // `findRequiredView` throws `IllegalStateException` when the layout lacks the id; the quoted
    // text names the field for that error message.
    targetActivity.titleBarView = Utils.findRequiredView(source, R.id.svip_top_background_iv, "field 'titleBarView'");
    View view;
    view = Utils.findRequiredView(source, R.id.svip_title_vip_tv, "field 'vipTitleView' and method 'onClickVip'");
    // Fails if the view found is not a `TextView`.
    targetActivity.vipTitleView = Utils.castView(view, R.id.svip_title_vip_tv, "field 'vipTitleView'", TextView.class);
    vipTitleView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the current
    // one, so a double tap runs onClickVip once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        targetActivity.onClickVip();
      }
    });
    view = Utils.findRequiredView(source, R.id.svip_title_svip_tv, "field 'svipTitleView' and method 'onClickSVip'");
    targetActivity.svipTitleView = Utils.castView(view, R.id.svip_title_svip_tv, "field 'svipTitleView'", TextView.class);
    svipTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        targetActivity.onClickSVip();
      }
    });
    targetActivity.priceTv = Utils.findRequiredViewAsType(source, R.id.svip_price_tv, "field 'priceTv'", TextView.class);
    targetActivity.recyclerView = Utils.findRequiredViewAsType(source, R.id.svip_recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The back and buy views only receive click listeners; the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.svip_back_ib, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        targetActivity.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.svip_go_buy_tv, "method 'onClickGoBuy'");
    goBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        targetActivity.onClickGoBuy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field to a local so the null check and the clearing below all work on one
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the activity's fields so they no longer point at the views; touching them after this
    // gives null.
    target.titleBarView = null;
    target.vipTitleView = null;
    target.svipTitleView = null;
    target.priceTv = null;
    target.recyclerView = null;

    // Each listener is removed before the reference is dropped, so the views no longer call into
    // the activity.
    vipTitleView.setOnClickListener(null);
    vipTitleView = null;
    svipTitleView.setOnClickListener(null);
    svipTitleView = null;
    backView.setOnClickListener(null);
    backView = null;
    goBuyView.setOnClickListener(null);
    goBuyView = null;

    this.target = null;
  }
}
