/*
 * Connects HQLiveInviteDialog's view fields to the dialog's content by id. Utils fails if a
 * required view is missing or mistyped. Clicks on tv_share go through a debouncing listener to
 * click. unbind nulls every bound field, removes the listener and clears the target, so calling it
 * a second time throws IllegalStateException.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class HQLiveInviteDialog_ViewBinding<T extends HQLiveInviteDialog> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the listener set below.
   */
  private View viewShare;

  @UiThread
  public HQLiveInviteDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.card_num = Utils.findRequiredViewAsType(source, R.id.card_num, "field 'card_num'", TextView.class);
    target.tv_share_id = Utils.findRequiredViewAsType(source, R.id.tv_share_id, "field 'tv_share_id'", TextView.class);
    // The description names both the field and the method, so a failure message covers both uses
    // of this view.
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tv_share' and method 'click'");
    target.tv_share = Utils.castView(view, R.id.tv_share, "field 'tv_share'", TextView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click();
      }
    });
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target shows the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.card_num = null;
    target.tv_share_id = null;
    target.tv_share = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;

    viewShare.setOnClickListener(null);
    viewShare = null;

    this.target = null;
  }
}
