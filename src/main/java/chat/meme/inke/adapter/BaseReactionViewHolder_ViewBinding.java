/*
 * Resolves seven colour resources, using the context's theme, into a BaseReactionViewHolder's
 * colour fields when ButterKnife binds it; no views are looked up.
 */
package chat.meme.inke.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class BaseReactionViewHolder_ViewBinding<T extends BaseReactionViewHolder> implements Unbinder {
  protected T target;

  @Deprecated
  @UiThread
  public BaseReactionViewHolder_ViewBinding(T target, View source) {
    // Forwards the view's context to the Context-based constructor.
    this(target, source.getContext());
  }

  @UiThread
  public BaseReactionViewHolder_ViewBinding(T target, Context context) {
    this.target = target;
    // Colours go through Utils.getColor with the context's theme, so theme-dependent colour values
    // follow the theme of that context.
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.systemColor = Utils.getColor(res, theme, R.color.message_system);
    target.giftColor = Utils.getColor(res, theme, R.color.message_gift);
    target.nicknameColor = Utils.getColor(res, theme, R.color.message_username);
    target.enterColor = Utils.getColor(res, theme, R.color.message_enter);
    target.chatTextColor = Utils.getColor(res, theme, R.color.message_chat);
    target.textShadowColor = Utils.getColor(res, theme, R.color.black_60);
    target.atMsgMyselfColor = Utils.getColor(res, theme, R.color.color_12c8ff);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Drops only the target reference, leaving the colour ints on the holder; a second call throws
    // because target is already null.
    BaseReactionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
