/*
 * Wires the noble reaction row's holder to its layout on top of the base row bindings. The
 * constructor looks up the medal view and both nickname views by id and sends debounced clicks on
 * the first nickname view to the holder's onChatMessageClick. unbind runs the base unbind, then
 * clears these three fields and detaches the click listener, so the binding cannot be used again
 * after it.
 */
package chat.meme.inke.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class ReactionAdapter$ReactionHeightNobleHolder_ViewBinding<T extends ReactionAdapter.ReactionHeightNobleHolder> extends ReactionViewHolder_ViewBinding<T> {
  private View nickNameClickView;

  @UiThread
  public ReactionAdapter$ReactionHeightNobleHolder_ViewBinding(final T target, View source) {
    super(target, source);

    target.medalIcView = Utils.findRequiredViewAsType(source, R.id.medal_ic_view, "field 'medalIcView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.nick_name_view, "field 'nickNameView' and method 'onChatMessageClick'");
    target.nickNameView = Utils.castView(view, R.id.nick_name_view, "field 'nickNameView'", TextView.class);
    // The view is kept in its own field because unbind nulls target.nickNameView before it
    // detaches the listener.
    nickNameClickView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChatMessageClick();
      }
    });
    target.nickNameView2 = Utils.findRequiredViewAsType(source, R.id.nick_name_view2, "field 'nickNameView2'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();
    target.medalIcView = null;
    target.nickNameView = null;
    target.nickNameView2 = null;

    nickNameClickView.setOnClickListener(null);
    nickNameClickView = null;
  }
}
