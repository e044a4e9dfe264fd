/*
 * Binds the activity's toolbar, page indicator, pager and divider line to views in the content
 * layout, and releases them in unbind. The binding keeps the target so unbind can clear those
 * fields, then drops the target reference.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

public class UserLevelActivity_ViewBinding<T extends UserLevelActivity> implements Unbinder {
  protected T target;

  @UiThread public UserLevelActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.meMeMagicIndicator = Utils.findRequiredViewAsType(source, R.id.meme_indicator, "field 'meMeMagicIndicator'"
	, MeMeMagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'viewPager'"
	, ViewPager.class);
    // The divider is bound as a plain View because the activity only changes its visibility.
    target.topHorizontalLine = Utils.findRequiredView(source, R.id.top_horizontal_line, "field 'topHorizontalLine'");
  }

  @Override @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.meMeMagicIndicator = null;
    target.viewPager = null;
    target.topHorizontalLine = null;

    this.target = null;
  }
}
