/*
 * Wires the share-button row's holder to its layout. The constructor sets the holder's text and
 * icon fields and attaches a debounced click handler to the button that calls clickShareBtn.
 * unbind clears both fields, detaches the handler and drops the target, which makes any later
 * unbind call fail.
 */
package chat.meme.inke.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class ReactionAdapter$ShareButtonViewHolder_ViewBinding<T extends ReactionAdapter.ShareButtonViewHolder> implements Unbinder {
  protected T target;

  private View shareButtonView;

  @UiThread
  public ReactionAdapter$ShareButtonViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_share = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tv_share'", TextView.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    View view;
    // The button gets no field on the holder; it is looked up only so the click handler can be
    // attached.
    view = Utils.findRequiredView(source, R.id.btn_reaction_share, "method 'clickShareBtn'");
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickShareBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind sets target to null at its end, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_share = null;
    target.iv_share = null;

    shareButtonView.setOnClickListener(null);
    shareButtonView = null;

    this.target = null;
  }
}
