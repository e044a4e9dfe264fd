/*
 * Binds the child views of a MagicGuardView from a source view hierarchy and later releases them.
 * The constructor looks up each required child by resource id and stores it in the target's
 * fields. It also wires a debounced click on the back view to target.onClickBack. unbind() nulls
 * those same fields, detaches the listener and drops the target, so it works once per binding and
 * throws on any later call.
 */
package chat.meme.inke.guard_299;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.LevelView;

/**
 * T lets one binding serve MagicGuardView and its subclasses; every field it writes must be
 * visible to this class, so none of them can be private on the target.
 */
public class MagicGuardView_ViewBinding<T extends MagicGuardView> implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses null here as its already-unbound marker.
   */
  protected T target;

  /**
   * Held only so unbind() can remove the click listener, since the back view is not stored on the
   * target.
   */
  private View backView;

  @UiThread
  public MagicGuardView_ViewBinding(final T target, View source) {
    this.target = target;

    // Each findRequired call throws, naming the quoted field, if the id is absent or the view has
    // another type; the constructor stops there, leaving earlier fields already set.
    target.meHeaderView = Utils.findRequiredViewAsType(source, R.id.view_guard_me_header_view, "field 'meHeaderView'", MeMeDraweeView.class);
    target.castHeaderView = Utils.findRequiredViewAsType(source, R.id.view_guard_cast_header_view, "field 'castHeaderView'", MeMeDraweeView.class);
    target.meNickView = Utils.findRequiredViewAsType(source, R.id.view_guard_me_nick_view, "field 'meNickView'", TextView.class);
    target.castNickView = Utils.findRequiredViewAsType(source, R.id.view_guard_cast_nick_view, "field 'castNickView'", TextView.class);
    target.lvStartView = Utils.findRequiredViewAsType(source, R.id.view_guard_start_lv_view, "field 'lvStartView'", TextView.class);
    target.lvEndView = Utils.findRequiredViewAsType(source, R.id.view_guard_end_lv_view, "field 'lvEndView'", TextView.class);
    target.lvProgressBar = Utils.findRequiredViewAsType(source, R.id.view_guard_level_pb, "field 'lvProgressBar'", ProgressBar.class);
    target.taskTitleView = Utils.findRequiredViewAsType(source, R.id.view_guard_task_title_view, "field 'taskTitleView'", TextView.class);
    target.taskEndTipsView = Utils.findRequiredViewAsType(source, R.id.view_guard_task_end_tips_view, "field 'taskEndTipsView'", TextView.class);
    target.taskEndTimeView = Utils.findRequiredViewAsType(source, R.id.view_guard_task_end_time_view, "field 'taskEndTimeView'", TextView.class);
    target.taskTipsView = Utils.findRequiredViewAsType(source, R.id.view_guard_task_tips_view, "field 'taskTipsView'", TextView.class);
    target.giftRecyclerView = Utils.findRequiredViewAsType(source, R.id.view_guard_task_rv, "field 'giftRecyclerView'", RecyclerView.class);
    // Fetched as a plain View with no type check, unlike the lookups around it.
    target.taskView = Utils.findRequiredView(source, R.id.view_guard_task_view, "field 'taskView'");
    target.levelView = Utils.findRequiredViewAsType(source, R.id.view_guard_level_view, "field 'levelView'", LevelView.class);
    target.userNickView = Utils.findRequiredViewAsType(source, R.id.view_guard_user_nick_view, "field 'userNickView'", TextView.class);
    target.userMessageView = Utils.findRequiredViewAsType(source, R.id.view_guard_user_message_view, "field 'userMessageView'", TextView.class);
    target.messageTipView = Utils.findRequiredViewAsType(source, R.id.view_guard_message_view, "field 'messageTipView'", LinearLayout.class);
    target.taskDoneTipsView = Utils.findRequiredViewAsType(source, R.id.view_guard_task_done_view, "field 'taskDoneTipsView'", TextView.class);
    target.taskDoneView = Utils.findRequiredViewAsType(source, R.id.view_guard_done_time_view, "field 'taskDoneView'", LinearLayout.class);
    target.taskDoneTimeView = Utils.findRequiredViewAsType(source, R.id.view_guard_task_done_time_view, "field 'taskDoneTimeView'", TextView.class);
    target.giftTipsView = Utils.findRequiredViewAsType(source, R.id.view_guard_gift_tips_view, "field 'giftTipsView'", TextView.class);

    // The description names the method because this lookup exists only to attach the click
    // handler.
    backView = Utils.findRequiredView(source, R.id.view_guard_back_view, "method 'onClickBack'");
    // The debouncing listener drops rapid repeat taps, so a double tap does not call onClickBack
    // twice.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBack(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind, because the first one nulls the target field at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.meHeaderView = null;
    target.castHeaderView = null;
    target.meNickView = null;
    target.castNickView = null;
    target.lvStartView = null;
    target.lvEndView = null;
    target.lvProgressBar = null;
    target.taskTitleView = null;
    target.taskEndTipsView = null;
    target.taskEndTimeView = null;
    target.taskTipsView = null;
    target.giftRecyclerView = null;
    target.taskView = null;
    target.levelView = null;
    target.userNickView = null;
    target.userMessageView = null;
    target.messageTipView = null;
    target.taskDoneTipsView = null;
    target.taskDoneView = null;
    target.taskDoneTimeView = null;
    target.giftTipsView = null;

    // Removing the listener drops the view's reference to the target, which the anonymous listener
    // held.
    backView.setOnClickListener(null);
    backView = null;

    // Cleared last because it is the flag that the check at the top reads.
    this.target = null;
  }
}
