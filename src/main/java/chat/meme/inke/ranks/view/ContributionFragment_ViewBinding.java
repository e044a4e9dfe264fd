/*
 * Binds ContributionFragment's viewPager and mIndicator after the base binding, and clears them
 * after the base unbind.
 */
package chat.meme.inke.ranks.view;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;
import chat.meme.inke.view.indicator.MeMeContributionIndicator;

public class ContributionFragment_ViewBinding<T extends ContributionFragment> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public ContributionFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.chart_viewpager, "field 'viewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.contribution_indicator, "field 'mIndicator'", MeMeContributionIndicator.class);
  }

  @Override
  public void unbind() {
    // Target is captured first, so the fields below are cleared on the same object after the base
    // class has run its own unbind.
    T target = this.target;

    super.unbind();

    target.viewPager = null;
    target.mIndicator = null;
  }
}
