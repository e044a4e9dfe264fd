/*
 * Binds the rank header's nine child views onto BottomRedPacketRankView's fields and routes taps
 * on the cast_pannel view to clickCastPanel through a DebouncingOnClickListener, which filters
 * rapid repeated taps. unbind nulls those fields, detaches the click listener and marks the
 * binding as spent. It must run at most once, after construction.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class BottomRedPacketRankView_ViewBinding<T extends BottomRedPacketRankView> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener; the field names no target field.
   */
  private View castPanelView;

  @UiThread
  public BottomRedPacketRankView_ViewBinding(final T target, View source) {
    this.target = target;

    target.rankText = Utils.findRequiredViewAsType(source, R.id.rank_text, "field 'rankText'", TextView.class);
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImage'", MeMeDraweeView.class);
    target.nicknameText = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameText'", TextView.class);
    target.todayCountText = Utils.findRequiredViewAsType(source, R.id.red_packet_count_today, "field 'todayCountText'", TextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.red_packet_status, "field 'statusText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", GradientRampProgressBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.re_progressbar_text, "field 'progressText'", TextView.class);
    target.broadcasterLevelView = Utils.findRequiredViewAsType(source, R.id.levelView, "field 'broadcasterLevelView'", LevelView.class);
    // The message text names the method that needs the view, for the error raised when it is
    // missing.
    castPanelView = Utils.findRequiredView(source, R.id.cast_pannel, "method 'clickCastPanel'");
    castPanelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCastPanel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rankText = null;
    target.avatarImage = null;
    target.nicknameText = null;
    target.todayCountText = null;
    target.statusText = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.progressText = null;
    target.broadcasterLevelView = null;

    // Removing the listener drops its reference to target, so the panel no longer keeps the header
    // view reachable.
    castPanelView.setOnClickListener(null);
    castPanelView = null;

    this.target = null;
  }
}
