/*
 * Wires BroadcastHolder's views and colours from a root view, and clears them again. The
 * constructor looks up each view by id and resolves the two colours against the context's theme.
 * unbind nulls the view references and may be called only once.
 */
package chat.meme.inke.holder;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.wiget.MarqueeTextView;

public class BroadcastHolder_ViewBinding<T extends BroadcastHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BroadcastHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent, naming the field in its message.
    target.headIcon = Utils.findRequiredViewAsType(source, R.id.head_icon, "field 'headIcon'", ImageView.class);
    target.bgBroadcast = Utils.findRequiredView(source, R.id.bg_broadcast, "field 'bgBroadcast'");
    target.btnDetail = Utils.findRequiredView(source, R.id.btn_detail, "field 'btnDetail'");
    target.bgBroadcastLayout = Utils.findRequiredView(source, R.id.bg_broadcast_layout, "field 'bgBroadcastLayout'");
    target.marqueeTextView =Utils.findRequiredViewAsType(source, R.id.marquee_textview, "field 'marqueeTextView'", MarqueeTextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.white = Utils.getColor(res, theme, R.color.white);
    target.hint = Utils.getColor(res, theme, R.color.new_reaction_username_color);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The colour ints are left as they are; only the view references are released.
    target.headIcon = null;
    target.bgBroadcast = null;
    target.btnDetail = null;
    target.bgBroadcastLayout = null;
    target.marqueeTextView = null;

    this.target = null;
  }
}
