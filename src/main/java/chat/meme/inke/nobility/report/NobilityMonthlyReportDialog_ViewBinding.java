/*
 * Connects the monthly report dialog's annotated view fields and click methods to the inflated
 * layout. The constructor looks up each required view, assigns the typed fields, and attaches
 * debouncing click listeners that call the dialog's handler methods. It keeps references to the
 * clickable views so that unbind can remove those listeners and null every field. unbind may run
 * only once per binding.
 */
package chat.meme.inke.nobility.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class NobilityMonthlyReportDialog_ViewBinding<T extends NobilityMonthlyReportDialog> implements Unbinder {
  protected T target;

  /**
   * These are kept only so that unbind can detach their listeners.
   */
  private View closeClick;
  private View settingLinkClick, detailLinkClick;

  @UiThread
  public NobilityMonthlyReportDialog_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView, and the message names
    // the field.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", TextView.class);
    target.lastWealthView = Utils.findRequiredViewAsType(source, R.id.last_wealth_view, "field 'lastWealthView'", TextView.class);
    target.identityView = Utils.findRequiredViewAsType(source, R.id.identity_view, "field 'identityView'", TextView.class);

    // This view is both a field and a click target, so it is looked up once, cast for the field
    // and kept for its listener.
    View settingLinkView = Utils.findRequiredView(source, R.id.noble_setting_link_view, "field 'nobleSettingLinkView' and method 'onNobleSettingLinkClick'");
    target.nobleSettingLinkView = Utils.castView(settingLinkView, R.id.noble_setting_link_view, "field 'nobleSettingLinkView'", TextView.class);
    settingLinkClick = settingLinkView;
    // The debouncing listener ignores a click that follows another too closely, so a double tap
    // runs the handler once.
    settingLinkView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNobleSettingLinkClick();
      }
    });

    View detailLinkView = Utils.findRequiredView(source, R.id.noble_detail_link_view, "field 'nobleDetailLinkView' and method 'onNobleDetailLinkClick'");
    target.nobleDetailLinkView = Utils.castView(detailLinkView, R.id.noble_detail_link_view, "field 'nobleDetailLinkView'", TextView.class);
    detailLinkClick = detailLinkView;
    detailLinkView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNobleDetailLinkClick();
      }
    });

    // The close button has a click handler but no field, so it is only looked up and kept.
    View closeView = Utils.findRequiredView(source, R.id.close_view, "method 'onCloseClick'");
    closeClick = closeView;
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the dialog from holding views after unbinding.
    target.titleView = null;
    target.contentView = null;
    target.lastWealthView = null;
    target.identityView = null;
    target.nobleSettingLinkView = null;
    target.nobleDetailLinkView = null;

    // Removing the listeners drops the views' references back to the dialog.
    settingLinkClick.setOnClickListener(null);
    settingLinkClick = null;

    detailLinkClick.setOnClickListener(null);
    detailLinkClick = null;

    closeClick.setOnClickListener(null);
    closeClick = null;

    this.target = null;
  }
}
