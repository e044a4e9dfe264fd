/*
 * Wires the views of one block-list row to an IMBlockListFragment.UserItemHolder and routes taps
 * on the unblock button to its onUnblock method. The constructor looks each view up by id in the
 * row view, and a missing id fails right away. unbind clears those fields and the click listener;
 * calling it a second time throws.
 */
package chat.meme.inke.im.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.LevelView;

public class IMBlockListFragment$UserItemHolder_ViewBinding<T extends IMBlockListFragment.UserItemHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View unblockView;

  @UiThread
  public IMBlockListFragment$UserItemHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.portraitView = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'portraitView'", MeMeDraweeView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'nickName'", TextView.class);
    target.genderIcon2 = Utils.findRequiredViewAsType(source, R.id.gender_icon2, "field 'genderIcon2'", ImageView.class);
    target.levelView2 = Utils.findRequiredViewAsType(source, R.id.level_panel2, "field 'levelView2'", LevelView.class);
    target.signatureTv = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signatureTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.unblock, "method 'onUnblock'");
    unblockView = view;
    // The debouncing listener drops taps that follow too closely after one another, so a quick
    // double tap does not start two unblock requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnblock();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so a second unbind call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.portraitView = null;
    target.nickName = null;
    target.genderIcon2 = null;
    target.levelView2 = null;
    target.signatureTv = null;

    unblockView.setOnClickListener(null);
    unblockView = null;

    this.target = null;
  }
}
