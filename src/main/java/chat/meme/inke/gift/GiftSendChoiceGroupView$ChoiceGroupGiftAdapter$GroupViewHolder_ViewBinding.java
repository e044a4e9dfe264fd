/*
 * Wires one batch row of the choice list to its holder: the constructor looks up the icon and text
 * views, keeps the row root, and gives it a debouncing click listener that calls the holder's
 * onClickChoice with the clicked view. unbind undoes each of these steps, and a second call throws
 * because target is already null.
 */
package chat.meme.inke.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class GiftSendChoiceGroupView$ChoiceGroupGiftAdapter$GroupViewHolder_ViewBinding<T extends GiftSendChoiceGroupView.ChoiceGroupGiftAdapter.GroupViewHolder> implements Unbinder {
  protected T target;

  private View rootView;

  @UiThread
  public GiftSendChoiceGroupView$ChoiceGroupGiftAdapter$GroupViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the row layout or the view has a different
    // type.
    target.choiceIconView = Utils.findRequiredViewAsType(source, R.id.item_choice_group_gift_iv, "field 'choiceIconView'", ImageView.class);
    target.choiceTxtView = Utils.findRequiredViewAsType(source, R.id.item_choice_group_gift_txt, "field 'choiceTxtView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_choice_group_root, "method 'onClickChoice'");
    // The root is kept only so that unbind can detach its click listener.
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChoice(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.choiceIconView = null;
    target.choiceTxtView = null;

    rootView.setOnClickListener(null);
    rootView = null;

    this.target = null;
  }
}
