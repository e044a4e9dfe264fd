/*
 * Binds the question dialog's child views, click handlers and resource values onto an
 * HQQuestionDialogView, and releases them later. The constructor looks up each required view under
 * the source by id, stores it in a target field, and attaches debounced click listeners that
 * forward to the target's handler methods. It also builds two view lists and resolves colors and
 * one string once. The clickable views are kept in private fields so that unbind can detach their
 * listeners. unbind may be called at most once, after construction, and leaves the target with no
 * view references.
 */
package chat.meme.inke.hq.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class HQQuestionDialogView_ViewBinding<T extends HQQuestionDialogView> implements Unbinder {
  /**
   * The dialog whose fields are filled here; unbind sets it to null and uses that null to detect a
   * second call.
   */
  protected T target;

  /**
   * Kept so unbind can clear the click listener on this view after the target field is gone; the
   * other five private View fields follow the same pattern.
   */
  private View viewHqItemFirst;

  private View viewHqItemSecond;

  private View viewHqItemThird;

  private View viewDeleteWrongIcon;

  private View viewReminderIcon;

  private View viewAddTimeIcon;

  /**
   * Must run on the UI thread, and every lookup throws if its id is missing from source or its
   * type does not match. A layout change that drops or retypes one of these ids therefore fails
   * here at bind time, not later at use.
   */
  @UiThread
  public HQQuestionDialogView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The first, second and third answer containers route to onHQItemAClick, onHQItemBClick and
    // onHQItemCClick in that order, so the letter in each handler name matches the position.
    view = Utils.findRequiredView(source, R.id.hq_item_first, "field 'hqItemFirstContainerView' and method 'onHQItemAClick'");
    target.hqItemFirstContainerView = view;
    viewHqItemFirst = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap reaches the target
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHQItemAClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.hq_item_second, "field 'hqItemSecondContainerView' and method 'onHQItemBClick'");
    target.hqItemSecondContainerView = view;
    viewHqItemSecond = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHQItemBClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.hq_item_third, "field 'hqItemThirdContainerView' and method 'onHQItemCClick'");
    target.hqItemThirdContainerView = view;
    viewHqItemThird = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHQItemCClick();
      }
    });
    target.hqItemFirstBgView = Utils.findRequiredViewAsType(source, R.id.hq_item_first_bg, "field 'hqItemFirstBgView'", ImageView.class);
    target.hqItemSecondBgView = Utils.findRequiredViewAsType(source, R.id.hq_item_second_bg, "field 'hqItemSecondBgView'", ImageView.class);
    target.hqItemThirdBgView = Utils.findRequiredViewAsType(source, R.id.hq_item_third_bg, "field 'hqItemThirdBgView'", ImageView.class);
    target.hqItemFirstContentView = Utils.findRequiredViewAsType(source, R.id.hq_item_first_content, "field 'hqItemFirstContentView'", TextView.class);
    target.hqItemSecondContentView = Utils.findRequiredViewAsType(source, R.id.hq_item_second_content, "field 'hqItemSecondContentView'", TextView.class);
    target.hqItemThirdContentView = Utils.findRequiredViewAsType(source, R.id.hq_item_third_content, "field 'hqItemThirdContentView'", TextView.class);
    target.hqTitleView = Utils.findRequiredViewAsType(source, R.id.hq_title, "field 'hqTitleView'", TextView.class);
    target.hqTimerView = Utils.findRequiredViewAsType(source, R.id.hq_timer, "field 'hqTimerView'", TextView.class);
    target.hqSeqView = Utils.findRequiredViewAsType(source, R.id.hq_Seq, "field 'hqSeqView'", TextView.class);
    target.eliminateHintView = Utils.findRequiredViewAsType(source, R.id.eliminate_hint, "field 'eliminateHintView'", TextView.class);
    target.timeProgressView = Utils.findRequiredViewAsType(source, R.id.timer_progress_view, "field 'timeProgressView'", TimeProgressView.class);
    target.timeupHitView = Utils.findRequiredViewAsType(source, R.id.time_up_hit_view, "field 'timeupHitView'", TextView.class);
    target.reminderContentView = Utils.findRequiredViewAsType(source, R.id.reminderContentView, "field 'reminderContentView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.deletewrong_icon, "field 'deletewrongIconView' and method 'onDeleteWrongPropClick'");
    // Each of the three prop icons is first found as a plain View to receive the listener, then
    // cast to ImageView for the field; castView throws if the layout declares another type.
    target.deletewrongIconView = Utils.castView(view, R.id.deletewrong_icon, "field 'deletewrongIconView'", ImageView.class);
    viewDeleteWrongIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteWrongPropClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_icon, "field 'reminderIconView' and method 'onReminderPropClick'");
    target.reminderIconView = Utils.castView(view, R.id.reminder_icon, "field 'reminderIconView'", ImageView.class);
    viewReminderIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReminderPropClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addtime_icon, "field 'addtimeIconView' and method 'onAddTimePropClick'");
    target.addtimeIconView = Utils.castView(view, R.id.addtime_icon, "field 'addtimeIconView'", ImageView.class);
    viewAddTimeIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddTimePropClick();
      }
    });
    target.addTimeFreeHitView = Utils.findRequiredViewAsType(source, R.id.addtime_freenow_text, "field 'addTimeFreeHitView'", TextView.class);
    target.addTimeTimerView = Utils.findRequiredViewAsType(source, R.id.addtime_timer, "field 'addTimeTimerView'", TextView.class);
    target.reminderFreeHitView = Utils.findRequiredViewAsType(source, R.id.reminder_freenow_text, "field 'reminderFreeHitView'", TextView.class);
    target.deleteWrongFreeHitView = Utils.findRequiredViewAsType(source, R.id.deletewrong_freenow_text, "field 'deleteWrongFreeHitView'", TextView.class);
    target.addtimeTextView = Utils.findRequiredViewAsType(source, R.id.addtime_text, "field 'addtimeTextView'", TextView.class);
    target.reminderTextView = Utils.findRequiredViewAsType(source, R.id.reminder_text, "field 'reminderTextView'", TextView.class);
    target.deletewrongTextView = Utils.findRequiredViewAsType(source, R.id.deletewrong_text, "field 'deletewrongTextView'", TextView.class);
    // These lookups return the same view instances already stored in the three container fields,
    // so the list and the single fields point at the same objects. The list order is first,
    // second, third.
    target.hqItemContainers = Utils.listOf(
        Utils.findRequiredView(source, R.id.hq_item_first, "field 'hqItemContainers'"), 
        Utils.findRequiredView(source, R.id.hq_item_second, "field 'hqItemContainers'"), 
        Utils.findRequiredView(source, R.id.hq_item_third, "field 'hqItemContainers'"));
    // Icons and their labels alternate as icon, text pairs for add time, reminder and delete
    // wrong, giving six entries.
    target.propsViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.addtime_icon, "field 'propsViews'"), 
        Utils.findRequiredView(source, R.id.addtime_text, "field 'propsViews'"), 
        Utils.findRequiredView(source, R.id.reminder_icon, "field 'propsViews'"), 
        Utils.findRequiredView(source, R.id.reminder_text, "field 'propsViews'"), 
        Utils.findRequiredView(source, R.id.deletewrong_icon, "field 'propsViews'"), 
        Utils.findRequiredView(source, R.id.deletewrong_text, "field 'propsViews'"));
    // Colors are resolved once against the source view's context theme, so a later theme change
    // does not reach these int fields; the string is read from the same resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.defaultColor = Utils.getColor(res, theme, R.color.new_text_main_color);
    target.selectedColor = Utils.getColor(res, theme, R.color.new_main_color);
    target.progressCautionColor = Utils.getColor(res, theme, R.color.new_red_point_color);
    target.defaultProgressColor = Utils.getColor(res, theme, R.color.new_sub_color_blue);
    target.hqSeqColor = Utils.getColor(res, theme, R.color.color_3c3c3c);
    target.hqSumColor = Utils.getColor(res, theme, R.color.new_text_sub_color);
    target.timesupStr = res.getString(R.string.timesup);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the check and the clearing use one reference; a second call finds null
    // and throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every view field set in the constructor is nulled, including both lists; the color ints and
    // timesupStr are left because they hold no views.
    target.hqItemFirstContainerView = null;
    target.hqItemSecondContainerView = null;
    target.hqItemThirdContainerView = null;
    target.hqItemFirstBgView = null;
    target.hqItemSecondBgView = null;
    target.hqItemThirdBgView = null;
    target.hqItemFirstContentView = null;
    target.hqItemSecondContentView = null;
    target.hqItemThirdContentView = null;
    target.hqTitleView = null;
    target.hqTimerView = null;
    target.hqSeqView = null;
    target.eliminateHintView = null;
    target.timeProgressView = null;
    target.timeupHitView = null;
    target.reminderContentView = null;
    target.deletewrongIconView = null;
    target.reminderIconView = null;
    target.addtimeIconView = null;
    target.addTimeFreeHitView = null;
    target.addTimeTimerView = null;
    target.reminderFreeHitView = null;
    target.deleteWrongFreeHitView = null;
    target.addtimeTextView = null;
    target.reminderTextView = null;
    target.deletewrongTextView = null;
    target.hqItemContainers = null;
    target.propsViews = null;

    // Listeners are removed after the fields are cleared so the retained views no longer call back
    // into the target.
    viewHqItemFirst.setOnClickListener(null);
    viewHqItemFirst = null;
    viewHqItemSecond.setOnClickListener(null);
    viewHqItemSecond = null;
    viewHqItemThird.setOnClickListener(null);
    viewHqItemThird = null;
    viewDeleteWrongIcon.setOnClickListener(null);
    viewDeleteWrongIcon = null;
    viewReminderIcon.setOnClickListener(null);
    viewReminderIcon = null;
    viewAddTimeIcon.setOnClickListener(null);
    viewAddTimeIcon = null;

    // Cleared last; from here on any further unbind throws.
    this.target = null;
  }
}
