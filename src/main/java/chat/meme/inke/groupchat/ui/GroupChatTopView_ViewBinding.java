/*
 * Binds four child views of a GroupChatTopView, found under a source view, to the target's fields
 * and wires their clicks. The three style views (container, text and icon) all call
 * onClickStyleView, and the opera view calls onClickOperaView. The binding keeps its own reference
 * to each clicked view, so unbind can still detach the listeners after it has cleared the target's
 * fields. unbind works once per binding, and a second call throws.
 */
package chat.meme.inke.groupchat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class GroupChatTopView_ViewBinding<T extends GroupChatTopView> implements Unbinder {
  protected T target;

  private View viewGroupChatStyleView;

  private View viewGroupChatStyleTv;

  private View viewGroupChatStyleIv;

  private View viewGroupChatOperaView;

  @UiThread
  public GroupChatTopView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, and the description string names
    // the field and the handler in that error.
    view = Utils.findRequiredView(source, R.id.group_chat_style_view, "field 'styleView' and method 'onClickStyleView'");
    target.styleView = Utils.castView(view, R.id.group_chat_style_view, "field 'styleView'", LinearLayout.class);
    viewGroupChatStyleView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a double tap reaches the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickStyleView(clickedView);
      }
    });
    // The text and icon get the same handler as the container, so tapping any part of the style
    // area behaves the same way.
    view = Utils.findRequiredView(source, R.id.group_chat_style_tv, "field 'styleTv' and method 'onClickStyleView'");
    target.styleTv = Utils.castView(view, R.id.group_chat_style_tv, "field 'styleTv'", TextView.class);
    viewGroupChatStyleTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickStyleView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_chat_style_iv, "field 'styleIv' and method 'onClickStyleView'");
    target.styleIv = Utils.castView(view, R.id.group_chat_style_iv, "field 'styleIv'", ImageView.class);
    viewGroupChatStyleIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickStyleView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_chat_opera_view, "field 'operaIv' and method 'onClickOperaView'");
    // castView throws unless the view with this id is an ImageView.
    target.operaIv = Utils.castView(view, R.id.group_chat_opera_view, "field 'operaIv'", ImageView.class);
    viewGroupChatOperaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickOperaView(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks a binding that has already been cleared, so a repeated unbind fails
    // immediately rather than touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.styleView = null;
    target.styleTv = null;
    target.styleIv = null;
    target.operaIv = null;

    // Listeners are removed through the binding's own references because the target fields were
    // nulled just above.
    viewGroupChatStyleView.setOnClickListener(null);
    viewGroupChatStyleView = null;
    viewGroupChatStyleTv.setOnClickListener(null);
    viewGroupChatStyleTv = null;
    viewGroupChatStyleIv.setOnClickListener(null);
    viewGroupChatStyleIv = null;
    viewGroupChatOperaView.setOnClickListener(null);
    viewGroupChatOperaView = null;

    this.target = null;
  }
}
