/*
 * Connects the followed screen's indicator, pager and toolbar image to views in the given layout,
 * and routes taps on the toolbar image to onAddMomentsClick through a debouncing listener. unbind
 * clears the fields, removes that listener, and throws if called twice.
 */
package chat.meme.inke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

public class FollowedFragment_ViewBinding<T extends FollowedFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  private View toolbarRightImageView;

  @UiThread
  public FollowedFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MeMeMagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.live_cast_viewpager, "field 'viewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_right_image, "field 'toolbar_right_image' and method 'onAddMomentsClick'");
    target.toolbar_right_image = view;
    toolbarRightImageView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps opens the photo dialog
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddMomentsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.magicIndicator = null;
    target.viewPager = null;
    target.toolbar_right_image = null;

    // Removing the listener lets the view stop pointing back at the fragment.
    toolbarRightImageView.setOnClickListener(null);
    toolbarRightImageView = null;

    this.target = null;
  }
}
