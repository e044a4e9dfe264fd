/*
 * Binds the chat_message text view on top of the bindings made by ReactionViewHolder_ViewBinding,
 * and clears it again in unbind.
 */
package chat.meme.inke.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import chat.meme.china.R;

public class NewComerViewHolder_ViewBinding<T extends NewComerViewHolder> extends ReactionViewHolder_ViewBinding<T> {
  @UiThread
  public NewComerViewHolder_ViewBinding(T target, View source) {
    super(target, source);

    target.chat_message = Utils.findRequiredViewAsType(source, R.id.chat_message, "field 'chat_message'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind() so that chat_message can still be cleared
    // afterwards.
    T target = this.target;

    super.unbind();

    target.chat_message = null;
  }
}
