/*
 * Connects ContributionActivity's @BindView fields to the views in its layout and sends clicks on
 * icon_back to clickBack; unbind reverses both. findRequiredViewAsType throws when the id is
 * missing or the view has another type, so the layout must contain every bound id.
 */
package chat.meme.inke.ranks.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.indicator.MeMeContributionIndicator;

public class ContributionActivity_ViewBinding<T extends ContributionActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View iconBackView;

  @UiThread
  public ContributionActivity_ViewBinding(final T target, View view) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(view, R.id.chart_viewpager, "field 'viewPager'", ViewPager.class);
    target.titleTv = Utils.findRequiredViewAsType(view, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.background = Utils.findRequiredViewAsType(view, R.id.bg_activity_contribution, "field 'background'", MeMeDraweeView.class);
    target.contributionIndicator = Utils.findRequiredViewAsType(view, R.id.contribution_indicator, "field 'contributionIndicator'", MeMeContributionIndicator.class);
    target.backTransIv = Utils.findRequiredViewAsType(view, R.id.bg_activity_back, "field 'backTransIv'", ImageView.class);
    iconBackView = Utils.findRequiredView(view, R.id.icon_back, "method 'clickBack'");
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled.
    iconBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice fails here, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.viewPager = null;
    target.titleTv = null;
    target.background = null;
    target.contributionIndicator = null;
    target.backTransIv = null;

    iconBackView.setOnClickListener(null);
    iconBackView = null;

    this.target = null;
  }
}
