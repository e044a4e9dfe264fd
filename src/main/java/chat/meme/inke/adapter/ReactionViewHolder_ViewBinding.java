/*
 * Binds ReactionViewHolder's views from its item view on top of the base bindings and sends
 * debounced clicks on the message text to onChatMessageClick; unbind nulls those fields and
 * removes that listener. The chat_message view is required, so a layout without it fails at bind
 * time, while the other four may end up null.
 */
package chat.meme.inke.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.view.LevelView;

public class ReactionViewHolder_ViewBinding<T extends ReactionViewHolder> extends BaseReactionViewHolder_ViewBinding<T> {
  private View chatMessageView;

  @UiThread public ReactionViewHolder_ViewBinding(final T target, View source) {
    // The base binding receives only the context, not the source view.
    super(target, source.getContext());

    target.levelView = Utils.findOptionalViewAsType(source, R.id.level, "field 'levelView'", LevelView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.chat_message, "method 'onChatMessageClick'");
    target.chatView = Utils.castView(view, R.id.chat_message, "field 'chatView'", TextView.class);
    chatMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChatMessageClick();
      }
    });
    // These two use plain findViewById, so a missing id just leaves the field null.
    target.reactionItem = source.findViewById(R.id.item_reaction);
    target.svipIcon = source.findViewById(R.id.svip_icon);
    target.nobilityBottomIcon = Utils.findOptionalViewAsType(source, R.id.nobility_bottom_icon, "field 'nobilityBottomIcon'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;

    super.unbind();
    target.levelView = null;
    target.chatView = null;
    target.reactionItem = null;
    target.svipIcon = null;
    target.nobilityBottomIcon = null;

    chatMessageView.setOnClickListener(null);
    chatMessageView = null;
  }
}
