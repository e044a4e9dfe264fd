/*
 * Binds the pager, app bar, check mark and bottom background of a PhotoPreviewFragment by id onto
 * its fields. It routes taps on the check mark to onImageCheckClick. unbind clears the fields and
 * detaches that listener.
 */
package chat.meme.inke.moments.photo;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;
import chat.meme.infrastructure.ui.MeMeAppBarLayout;

public class PhotoPreviewFragment_ViewBinding<T extends PhotoPreviewFragment> extends BaseFragment_ViewBinding<T> {
  private View checkClickView;

  @UiThread
  public PhotoPreviewFragment_ViewBinding(final T target, View source) {
    super(target, source);

    // Each required lookup throws if the id is missing from the layout or the view has the wrong
    // type. The quoted field name is used in the error message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'viewPager'", ViewPager.class);
    target.meMeAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'meMeAppBarLayout'", MeMeAppBarLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.check_view, "field 'checkView' and method 'onImageCheckClick'");
    target.checkView = Utils.castView(view, R.id.check_view, "field 'checkView'", ImageView.class);
    // The view is kept so unbind() can remove its listener. DebouncingOnClickListener collapses
    // rapid repeat clicks, so one double tap does not toggle selection twice.
    checkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageCheckClick();
      }
    });
    // The bottom background is bound as a plain View and has no click handler.
    target.bottomNavBgView = Utils.findRequiredView(source, R.id.bottom_nav_bg, "field 'bottomNavBgView'");
  }

  @Override
  public void unbind() {
    // The target is read into a local before the base unbind runs, so the fragment's fields below
    // can still be cleared.
    T target = this.target;
    super.unbind();

    target.viewPager = null;
    target.meMeAppBarLayout = null;
    target.checkView = null;
    target.bottomNavBgView = null;

    // Removing the listener releases the anonymous handler that holds the fragment.
    checkClickView.setOnClickListener(null);
    checkClickView = null;
  }
}
