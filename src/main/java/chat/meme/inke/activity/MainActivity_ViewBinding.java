/*
 * Binds views of the main layout into fields of the target MainActivity and wires its bottom-bar
 * buttons to the activity's click handlers. The constructor looks up each view under the source
 * root, failing at once through Utils when a required id is absent, and keeps its own reference to
 * every view it gives a listener. unbind reverses this by clearing the target's fields and
 * detaching each listener through those saved references, so it only works once, after the
 * constructor.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Activity receiving the bindings; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the same view is also stored in the target
   * as castDraweeView.
   */
  private View castButton;

  private View followButton;

  private View messageButton;

  private View profileButton;

  private View liveButton;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused slot for each clickable view found below, held just long enough to attach its
    // listener.
    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.main_root_view, "field 'rootView'", ViewGroup.class);
    target.interceptTouchEventViewGroup = Utils.findRequiredViewAsType(source, R.id.intercept_touch_event_fl, "field 'interceptTouchEventViewGroup'", ViewGroup.class);
    target.tab_follow_red_point = Utils.findRequiredView(source, R.id.tab_follow_red_point, "field 'tab_follow_red_point'");
    target.mRedPoint = Utils.findRequiredViewAsType(source, R.id.tab_red_point, "field 'mRedPoint'", ImageView.class);
    target.mNewMsgRedPoint = Utils.findRequiredViewAsType(source, R.id.tab_new_msg_red_point, "field 'mNewMsgRedPoint'", ImageView.class);
    target.mNewerGuideAnimCLick = Utils.findRequiredView(source, R.id.newer_guide_anim_click, "field 'mNewerGuideAnimCLick'");
    target.newerGuideButton = Utils.findRequiredView(source, R.id.newer_guide_cast_button_mask, "field 'newerGuideButton'");
    target.newerGuideBottom = Utils.findRequiredView(source, R.id.bottom_guide_mask, "field 'newerGuideBottom'");
    // The cast button is both a field and a click target, so it is looked up once as a plain View
    // and then checked as an ImageView by castView.
    view = Utils.findRequiredView(source, R.id.button_cast, "field 'castDraweeView' and method 'onCastClicked'");
    target.castDraweeView = Utils.castView(view, R.id.button_cast, "field 'castDraweeView'", ImageView.class);
    castButton = view;
    // DebouncingOnClickListener forwards taps to doClick while dropping rapid repeat taps, so a
    // double tap does not run onCastClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCastClicked();
      }
    });
    target.bottomNavBar = Utils.findRequiredViewAsType(source, R.id.bottom_nav_bar, "field 'bottomNavBar'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.button_follow, "method 'onButtonClick'");
    followButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_message, "method 'onButtonClick'");
    messageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    // A profile tap runs the shared onButtonClick first and then onProfileClicked, in that order
    // on every tap.
    view = Utils.findRequiredView(source, R.id.button_profile, "method 'onButtonClick' and method 'onProfileClicked'");
    profileButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
        target.onProfileClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_live, "method 'onButtonClick'");
    liveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });

    // mBtns looks the four tab buttons up again in the order live, follow, message, profile, so
    // mBtns[0] is the live button and mBtns[3] the profile button, whatever order the listeners
    // were bound in above.
    target.mBtns = Utils.arrayOf(new ImageView[]{Utils.findRequiredViewAsType(source, R.id.button_live, "field 'mBtns'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.button_follow, "field 'mBtns'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.button_message, "field 'mBtns'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.button_profile, "field 'mBtns'", ImageView.class)});
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The first call nulls target, so a second unbind throws instead of clearing already cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.interceptTouchEventViewGroup = null;
    target.tab_follow_red_point = null;
    target.mRedPoint = null;
    target.mNewMsgRedPoint = null;
    target.mNewerGuideAnimCLick = null;
    target.newerGuideButton = null;
    target.newerGuideBottom = null;
    target.castDraweeView = null;
    target.bottomNavBar = null;
    target.mBtns = null;

    // The anonymous listeners hold a reference to target, so they are removed through the saved
    // views before those references are dropped.
    castButton.setOnClickListener(null);
    castButton = null;
    followButton.setOnClickListener(null);
    followButton = null;
    messageButton.setOnClickListener(null);
    messageButton = null;
    profileButton.setOnClickListener(null);
    profileButton = null;
    liveButton.setOnClickListener(null);
    liveButton = null;
  }
}
