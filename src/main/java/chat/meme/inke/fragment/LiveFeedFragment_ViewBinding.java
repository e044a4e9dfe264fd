/*
 * Binds LiveFeedFragment's view fields by resource id from the inflated layout and wires the gift
 * chart and search buttons to their click handlers; unbind undoes all of it. The constructor fails
 * through findRequiredView when a required id is absent from the layout.
 */
package chat.meme.inke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

public class LiveFeedFragment_ViewBinding<T extends LiveFeedFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from this same view.
   */
  private View giftChartView;

  private View searchView;

  @UiThread
  public LiveFeedFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.live_cast_viewpager, "field 'viewPager'", ViewPager.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    View giftChartButton$viewSource = Utils.findRequiredView(source, R.id.gift_chart, "field 'giftChartButton' and method 'onGiftChartClicked'");
    target.giftChartButton = Utils.castView(giftChartButton$viewSource, R.id.gift_chart, "field 'giftChartButton'", ImageView.class);
    this.giftChartView = giftChartButton$viewSource;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap runs onGiftChartClicked once.
    giftChartButton$viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGiftChartClicked();
      }
    });
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MeMeMagicIndicator.class);
    target.helperView = Utils.findRequiredView(source, R.id.help_view_main_bottom_nav_bar, "field 'helperView'");
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    View searchButton$viewSource = Utils.findRequiredView(source, com.helpshift.R.id.search_button, "method 'onSearchButtonClicked'");
    this.searchView = searchButton$viewSource;
    searchButton$viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchButtonClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.titleLayout = null;
    target.giftChartButton = null;
    target.magicIndicator = null;
    target.helperView = null;
    target.appBarLayout = null;

    // Listeners are removed so the views stop holding anonymous classes that reference the
    // fragment.
    this.giftChartView.setOnClickListener(null);
    this.giftChartView = null;
    this.searchView.setOnClickListener(null);
    this.searchView = null;

    this.target = null;
  }
}
