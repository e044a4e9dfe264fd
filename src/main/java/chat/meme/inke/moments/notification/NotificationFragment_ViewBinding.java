/*
 * Binds NotificationFragment's pager and badge indicator by id after the base binding runs, and
 * clears both on unbind.
 */
package chat.meme.inke.moments.notification;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;
import chat.meme.inke.view.indicator.MeMeBadgeMagicIndicator;

public class NotificationFragment_ViewBinding<T extends NotificationFragment> extends
    BaseFragment_ViewBinding<T> {
  @UiThread public NotificationFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'viewPager'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MeMeBadgeMagicIndicator.class);
  }

  @Override public void unbind() {
    // target is saved before super.unbind so these two fields can still be nulled afterwards.
    T target = this.target;

    super.unbind();

    target.viewPager = null;
    target.magicIndicator = null;
  }
}
