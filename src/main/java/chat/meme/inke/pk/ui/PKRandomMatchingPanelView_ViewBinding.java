/*
 * Binds a PKRandomMatchingPanelView to its views under a source view. Six single views and two
 * view lists are assigned to target fields. Three buttons get debounced listeners that forward to
 * the back, cancel and retry handlers. unbind nulls those fields, detaches the listeners and
 * throws if called again.
 */
package chat.meme.inke.pk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class PKRandomMatchingPanelView_ViewBinding<T extends PKRandomMatchingPanelView> implements Unbinder {
  protected T target;

  /**
   * Button views are kept only so unbind can remove their listeners.
   */
  private View backViewButton;

  private View cancelPkMatchingButton;

  private View pkAgainButton;

  @UiThread
  public PKRandomMatchingPanelView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing or the view has a different type, so the layout must
    // keep all of these ids.
    target.mingDraweeView = Utils.findRequiredViewAsType(source, R.id.mine_avatar, "field 'mingDraweeView'", MeMeDraweeView.class);
    target.pkUserDraweeView = Utils.findRequiredViewAsType(source, R.id.pk_user_avatar, "field 'pkUserDraweeView'", MeMeDraweeView.class);
    target.pkLoadingDraweeView = Utils.findRequiredViewAsType(source, R.id.pk_loading, "field 'pkLoadingDraweeView'", MeMeDraweeView.class);
    target.pkUserNickNameView = Utils.findRequiredViewAsType(source, R.id.pk_user_nickname, "field 'pkUserNickNameView'", TextView.class);
    target.mineNickNameView = Utils.findRequiredViewAsType(source, R.id.mine_nickname, "field 'mineNickNameView'", TextView.class);
    target.titleContentView = Utils.findRequiredViewAsType(source, R.id.title_content, "field 'titleContentView'", TextView.class);
    // Back and cancel route to separate handlers on the target, although both lead to the same
    // confirmation logic there.
    view = Utils.findRequiredView(source, R.id.back_view, "method 'onBackClick'");
    backViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_pk_matching, "method 'onCancelPkMatchingClick'");
    cancelPkMatchingButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelPkMatchingClick();
      }
    });
    // pk_again is both a click target here and a member of pkNoneViews below, so it is shown and
    // hidden together with the "none" text.
    view = Utils.findRequiredView(source, R.id.pk_again, "method 'onPKAgainClick'");
    pkAgainButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPKAgainClick();
      }
    });
    // The order follows the target's BindViews annotation. mine_avatar, pk_user_avatar,
    // pk_user_nickname, mine_nickname and pk_loading are reached both through this list and
    // through their own fields.
    target.pkMatchingViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.bg_mine_avatar, "field 'pkMatchingViews'"), 
        Utils.findRequiredView(source, R.id.mine_avatar, "field 'pkMatchingViews'"), 
        Utils.findRequiredView(source, R.id.mine_nickname, "field 'pkMatchingViews'"), 
        Utils.findRequiredView(source, R.id.bg_pk_user_avatar, "field 'pkMatchingViews'"), 
        Utils.findRequiredView(source, R.id.pk_user_avatar, "field 'pkMatchingViews'"), 
        Utils.findRequiredView(source, R.id.pk_user_nickname, "field 'pkMatchingViews'"), 
        Utils.findRequiredView(source, R.id.pk_loading, "field 'pkMatchingViews'"));
    target.pkNoneViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.pk_matching_none_text, "field 'pkNoneViews'"), 
        Utils.findRequiredView(source, R.id.pk_again, "field 'pkNoneViews'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mingDraweeView = null;
    target.pkUserDraweeView = null;
    target.pkLoadingDraweeView = null;
    target.pkUserNickNameView = null;
    target.mineNickNameView = null;
    target.titleContentView = null;
    target.pkMatchingViews = null;
    target.pkNoneViews = null;

    // Listeners are detached before the references are dropped, so stale buttons can no longer
    // call into the panel.
    backViewButton.setOnClickListener(null);
    backViewButton = null;
    cancelPkMatchingButton.setOnClickListener(null);
    cancelPkMatchingButton = null;
    pkAgainButton.setOnClickListener(null);
    pkAgainButton = null;

    this.target = null;
  }
}
