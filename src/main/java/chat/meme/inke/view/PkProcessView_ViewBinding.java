/*
 * Connects PkProcessView's annotated fields to views found by id in the inflated layout, and wires
 * the opponent avatar's clicks to clickHead. The constructor does all lookups at once. unbind
 * later clears every field and the click listener so the view tree no longer references the
 * target.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class PkProcessView_ViewBinding<T extends PkProcessView> implements Unbinder {
  /**
   * The view being bound. It is null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listener it installed.
   */
  private View opponentHeaderClickView;

  @UiThread
  public PkProcessView_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or has the wrong view type. The
    // quoted text names the field in that error.
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", ViewGroup.class);
    target.pkProcessInnerLayout = Utils.findRequiredViewAsType(source, R.id.pk_process_inner_layout, "field 'pkProcessInnerLayout'", ViewGroup.class);
    target.cutDownNum = Utils.findRequiredViewAsType(source, R.id.cut_down_num, "field 'cutDownNum'", TextView.class);
    target.finishNotice = Utils.findRequiredViewAsType(source, R.id.finish_notice, "field 'finishNotice'", TextView.class);
    target.myHeader = Utils.findRequiredViewAsType(source, R.id.my_header, "field 'myHeader'", MeMeDraweeView.class);
    target.myHeaderWin = Utils.findRequiredView(source, R.id.my_header_win, "field 'myHeaderWin'");
    // The opponent avatar is looked up once and serves both as the field and as the source of
    // clickHead calls.
    View view = Utils.findRequiredView(source, R.id.opponent_header, "field 'opponentHeader' and method 'clickHead'");
    target.opponentHeader = Utils.castView(view, R.id.opponent_header, "field 'opponentHeader'", MeMeDraweeView.class);
    opponentHeaderClickView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so clickHead is not fired twice by one
    // quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickHead();
      }
    });
    target.opponentHeaderWin = Utils.findRequiredView(source, R.id.opponent_header_win, "field 'opponentHeaderWin'");
    target.myChart = Utils.findRequiredViewAsType(source, R.id.my_chart, "field 'myChart'", ImageView.class);
    target.opponentChart = Utils.findRequiredViewAsType(source, R.id.opponent_chart, "field 'opponentChart'", ImageView.class);
    target.myScore = Utils.findRequiredViewAsType(source, R.id.my_score, "field 'myScore'", TextView.class);
    target.opponentScore = Utils.findRequiredViewAsType(source, R.id.opponent_score, "field 'opponentScore'", TextView.class);
    target.myCrown = Utils.findRequiredViewAsType(source, R.id.my_crown, "field 'myCrown'", ImageView.class);
    target.opponentCrown = Utils.findRequiredViewAsType(source, R.id.opponent_crown, "field 'opponentCrown'", ImageView.class);
    target.myResultIv = Utils.findRequiredViewAsType(source, R.id.my_result_iv, "field 'myResultIv'", MeMeDraweeView.class);
    target.opponentResultIv = Utils.findRequiredViewAsType(source, R.id.opponent_result_iv, "field 'opponentResultIv'", MeMeDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clears every binding in reverse of the constructor. A second call finds target null and
    // throws instead of silently doing nothing.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timeLayout = null;
    target.pkProcessInnerLayout = null;
    target.cutDownNum = null;
    target.finishNotice = null;
    target.myHeader = null;
    target.myHeaderWin = null;
    target.opponentHeader = null;
    target.opponentHeaderWin = null;
    target.myChart = null;
    target.opponentChart = null;
    target.myScore = null;
    target.opponentScore = null;
    target.myCrown = null;
    target.opponentCrown = null;
    target.myResultIv = null;
    target.opponentResultIv = null;

    // Removing the listener drops the view's reference, through the anonymous listener, back to
    // target.
    opponentHeaderClickView.setOnClickListener(null);
    opponentHeaderClickView = null;

    this.target = null;
  }
}
