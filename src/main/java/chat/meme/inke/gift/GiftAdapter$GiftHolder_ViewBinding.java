/*
 * Binds the seven view fields of a GiftAdapter gift row to views found by id in the row layout,
 * and clears them again on unbind. The constructor looks up each view and checks its type, failing
 * if any view is missing. unbind nulls every field and then the stored target, so a second call
 * throws IllegalStateException.
 */
package chat.meme.inke.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.gift.view.GiftDesView;
import chat.meme.inke.view.CircleProgress;
import chat.meme.inke.view.GiftProgressBar;
import chat.meme.inke.view.GridBorderView;

public class GiftAdapter$GiftHolder_ViewBinding<T extends GiftAdapter.GiftHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GiftAdapter$GiftHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The icon is looked up as BigGiftAnimView, so the layout element with this id must be that
    // view or a subclass of it.
    target.giftIcon = Utils.findRequiredViewAsType(source, R.id.gift_icon, "field 'giftIcon'", BigGiftAnimView.class);
    target.comboView = Utils.findRequiredViewAsType(source, R.id.gift_border, "field 'comboView'", GridBorderView.class);
    target.giftProgress = Utils.findRequiredViewAsType(source, R.id.gift_progress, "field 'giftProgress'", GiftProgressBar.class);
    target.giftBadge = Utils.findRequiredViewAsType(source, R.id.tv_gift_badge, "field 'giftBadge'", TextView.class);
    target.countDownView = Utils.findRequiredViewAsType(source, R.id.count_down_time, "field 'countDownView'", CircleProgress.class);
    target.freeBubbleView = Utils.findRequiredViewAsType(source, R.id.tv_free_badge, "field 'freeBubbleView'", TextView.class);
    target.giftDesc = Utils.findRequiredViewAsType(source, R.id.gift_desc, "field 'giftDesc'", GiftDesView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, and a repeated call is treated as a programming
    // error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.giftIcon = null;
    target.comboView = null;
    target.giftProgress = null;
    target.giftBadge = null;
    target.countDownView = null;
    target.freeBubbleView = null;
    target.giftDesc = null;

    this.target = null;
  }
}
