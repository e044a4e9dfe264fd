/*
 * Binds a PKPanelContainerView to views found under a source view. Two child panels and two text
 * views are assigned to fields on the target. Five views get debounced click listeners that
 * forward to the target's random-match, friend-match and close handlers. Each match text view and
 * its matching button call the same handler. unbind undoes all of this and may run only once per
 * binding.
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

/**
 * Binding object for one target; the target field doubles as the "still bound" flag checked by
 * unbind.
 */
public class PKPanelContainerView_ViewBinding<T extends PKPanelContainerView> implements Unbinder {
  protected T target;

  /**
   * Clicked views are kept here only so unbind can detach their listeners; the target does not
   * hold them.
   */
  private View randomPkMatchTextRoot;

  private View friendPkMatchTextRoot;

  private View randomPkMatchButton;

  private View friendPkMatchButton;

  private View closeViewButton;

  @UiThread
  public PKPanelContainerView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from the source or the view has another
    // type, so layout changes must keep these ids.
    target.pkFriendListView = Utils.findRequiredViewAsType(source, R.id.pkFriendListView, "field 'pkFriendListView'", PKFriendListPanelView.class);
    target.pkMatchingStateView = Utils.findRequiredViewAsType(source, R.id.pkMatchingStateView, "field 'pkMatchingStateView'", PKRandomMatchingPanelView.class);
    // One lookup serves both purposes: the same view is cast into the target field and also
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.random_pk_match_text, "field 'randomPKMatchTextView' and method 'onRandomPkMatchClick'");
    target.randomPKMatchTextView = Utils.castView(view, R.id.random_pk_match_text, "field 'randomPKMatchTextView'", TextView.class);
    randomPkMatchTextRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRandomPkMatchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_pk_match_text, "field 'friendPKMatchTextView' and method 'onFriendPkMatchClick'");
    target.friendPKMatchTextView = Utils.castView(view, R.id.friend_pk_match_text, "field 'friendPKMatchTextView'", TextView.class);
    friendPkMatchTextRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFriendPkMatchClick();
      }
    });
    // A separate button wired to the same handler as the random text view, so either control
    // starts a random match.
    view = Utils.findRequiredView(source, R.id.random_pk_match, "method 'onRandomPkMatchClick'");
    randomPkMatchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRandomPkMatchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_pk_match, "method 'onFriendPkMatchClick'");
    friendPkMatchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFriendPkMatchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_view, "method 'onCloseClick'");
    closeViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call reaches this check because the target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pkFriendListView = null;
    target.pkMatchingStateView = null;
    target.randomPKMatchTextView = null;
    target.friendPKMatchTextView = null;

    // Listeners are cleared before the references are dropped, so the views no longer call back
    // into an unbound target.
    randomPkMatchTextRoot.setOnClickListener(null);
    randomPkMatchTextRoot = null;
    friendPkMatchTextRoot.setOnClickListener(null);
    friendPkMatchTextRoot = null;
    randomPkMatchButton.setOnClickListener(null);
    randomPkMatchButton = null;
    friendPkMatchButton.setOnClickListener(null);
    friendPkMatchButton = null;
    closeViewButton.setOnClickListener(null);
    closeViewButton = null;

    this.target = null;
  }
}
