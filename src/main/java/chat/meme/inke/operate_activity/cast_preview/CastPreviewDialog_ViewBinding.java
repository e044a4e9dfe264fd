/*
 * Binds the dialog's layout views to its fields and routes clicks on the info, close and rule
 * icons to its onClick, each through a DebouncingOnClickListener. unbind nulls those fields and
 * detaches the three listeners.
 */
package chat.meme.inke.operate_activity.cast_preview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

import com.contrarywind.view.WheelView;

public class CastPreviewDialog_ViewBinding<T extends CastPreviewDialog> implements Unbinder {
  protected T target;

  private View viewIvInfo;

  private View viewIvRule;

  private View viewIvClose;

  /**
   * Each lookup fails with an exception that names the field or method when its id is missing from
   * source, so a layout change that drops a view breaks construction rather than leaving a null
   * field.
   */
  @UiThread
  public CastPreviewDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_info, "field 'iv_info' and method 'onClick'");
    target.iv_info = view;
    viewIvInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.root_view = Utils.findRequiredView(source, R.id.root_view, "field 'root_view'");
    target.rule_container = Utils.findRequiredView(source, R.id.rule_container, "field 'rule_container'");
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = view;
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btn_wheel_container = Utils.findRequiredViewAsType(source, R.id.btn_wheel_container, "field 'btn_wheel_container'", ViewGroup.class);
    target.anim_container = Utils.findRequiredView(source, R.id.anim_container, "field 'anim_container'");
    // iv_rule has no field in the dialog; it is looked up only to route its clicks, so viewIvRule
    // is the only reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_rule, "method 'onClick'");
    viewIvRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The array order wheel_view1, wheel_view2, wheel_view3 gives the day, hour and minute wheels
    // that the dialog's wheelItems indices assume.
    target.wheel_views = Utils.arrayOf(new WheelView[] {Utils.findRequiredViewAsType(source, R.id.wheel_view1, "field 'wheel_views'", WheelView.class), Utils.findRequiredViewAsType(source, R.id.wheel_view2, "field 'wheel_views'", WheelView.class), Utils.findRequiredViewAsType(source, R.id.wheel_view3, "field 'wheel_views'", WheelView.class)});
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_ok = null;
    target.tv_date = null;
    target.tv_time = null;
    target.iv_info = null;
    target.root = null;
    target.root_view = null;
    target.rule_container = null;
    target.iv_close = null;
    target.btn_wheel_container = null;
    target.anim_container = null;
    target.wheel_views = null;

    // Detaching the listeners stops clicks from reaching a target whose fields are now null.
    viewIvInfo.setOnClickListener(null);
    viewIvInfo = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewIvRule.setOnClickListener(null);
    viewIvRule = null;

    this.target = null;
  }
}
