/*
 * Looks up the answer dialog's child views by id inside the given root view and stores them in the
 * target's fields, then loads drawables and colors through the root view's context and theme.
 * Binding happens once, in the constructor; unbind reverses it by clearing the view fields and
 * dropping the target, after which a second unbind throws. An id missing from the inflated layout,
 * or a view of the wrong class, makes the constructor throw before the remaining fields are set.
 */
package chat.meme.inke.hq.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

import com.airbnb.lottie.LottieAnimationView;

public class HQAnswerDialogView_ViewBinding<T extends HQAnswerDialogView> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  protected T target;

  /**
   * Must run on the UI thread, and source must already hold the inflated layout, since every
   * lookup here is a required one.
   */
  @UiThread
  public HQAnswerDialogView_ViewBinding(T target, View source) {
    this.target = target;

    // The three answer containers are kept as plain View, so no cast is checked; the quoted text
    // only names the field in the error raised when the id is absent.
    target.hqItemFirstContainerView = Utils.findRequiredView(source, R.id.hq_item_first, "field 'hqItemFirstContainerView'");
    target.hqItemSecondContainerView = Utils.findRequiredView(source, R.id.hq_item_second, "field 'hqItemSecondContainerView'");
    target.hqItemThirdContainerView = Utils.findRequiredView(source, R.id.hq_item_third, "field 'hqItemThirdContainerView'");
    // These lookups also cast, so a layout that puts, say, an ImageView at a TextView id fails
    // here rather than at first use.
    target.hqItemFirstContentView = Utils.findRequiredViewAsType(source, R.id.hq_item_first_content, "field 'hqItemFirstContentView'", TextView.class);
    target.hqItemSecondContentView = Utils.findRequiredViewAsType(source, R.id.hq_item_second_content, "field 'hqItemSecondContentView'", TextView.class);
    target.hqItemThirdContentView = Utils.findRequiredViewAsType(source, R.id.hq_item_third_content, "field 'hqItemThirdContentView'", TextView.class);
    target.hqItemFirstAnswerNumView = Utils.findRequiredViewAsType(source, R.id.hq_item_first_answer_num, "field 'hqItemFirstAnswerNumView'", TextView.class);
    target.hqItemSecondAnswerNumView = Utils.findRequiredViewAsType(source, R.id.hq_item_second_answer_num, "field 'hqItemSecondAnswerNumView'", TextView.class);
    target.hqItemThirdAnswerNumView = Utils.findRequiredViewAsType(source, R.id.hq_item_third_answer_num, "field 'hqItemThirdAnswerNumView'", TextView.class);
    target.hqResultTitleView = Utils.findRequiredViewAsType(source, R.id.hq_result_title, "field 'hqResultTitleView'", TextView.class);
    target.hqResultTitleBgView = Utils.findRequiredViewAsType(source, R.id.hq_result_title_bg, "field 'hqResultTitleBgView'", ImageView.class);
    target.hqResultTitleIconView = Utils.findRequiredViewAsType(source, R.id.hq_result_title_icon, "field 'hqResultTitleIconView'", ImageView.class);
    target.hqTitleView = Utils.findRequiredViewAsType(source, R.id.hq_title, "field 'hqTitleView'", TextView.class);
    target.hqSeqView = Utils.findRequiredViewAsType(source, R.id.hq_Seq, "field 'hqSeqView'", TextView.class);
    target.hqItemFirstRatioBar = Utils.findRequiredViewAsType(source, R.id.hq_item_first_ratio, "field 'hqItemFirstRatioBar'", ProgressBar.class);
    target.hqItemSecondRatioBar = Utils.findRequiredViewAsType(source, R.id.hq_item_second_ratio, "field 'hqItemSecondRatioBar'", ProgressBar.class);
    target.hqItemThirdRatioBar = Utils.findRequiredViewAsType(source, R.id.hq_item_third_ratio, "field 'hqItemThirdRatioBar'", ProgressBar.class);
    target.reliveHintTitleView = Utils.findRequiredViewAsType(source, R.id.relive_hint_title, "field 'reliveHintTitleView'", TextView.class);
    target.reliveHintContentView = Utils.findRequiredViewAsType(source, R.id.relive_hint_content, "field 'reliveHintContentView'", TextView.class);
    target.reliveHintIconAnimationView = Utils.findRequiredViewAsType(source, R.id.relive_hint_icon, "field 'reliveHintIconAnimationView'", LottieAnimationView.class);

    // The list holds the same three views already bound to the single relive fields, looked up a
    // second time; a change made through the list reaches the same objects as those fields.
    target.reliveHintViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.relive_hint_title, "field 'reliveHintViews'"),
        Utils.findRequiredView(source, R.id.relive_hint_content, "field 'reliveHintViews'"),
        Utils.findRequiredView(source, R.id.relive_hint_icon, "field 'reliveHintViews'"));
    // Same pattern for the result title, its background and its icon; the order of ids here is the
    // order of the list.
    target.resultTitleViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.hq_result_title, "field 'resultTitleViews'"),
        Utils.findRequiredView(source, R.id.hq_result_title_bg, "field 'resultTitleViews'"),
        Utils.findRequiredView(source, R.id.hq_result_title_icon, "field 'resultTitleViews'"));

    // Drawables and colors below are resolved against the theme of the context that owns source.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // One drawable per answer state; the default A, B and C fields each get their own call on the
    // same resource.
    target.bgItemRatioRightDrawable = Utils.getDrawable(res, theme, R.drawable.bg_hq_answer_item_ratio_right);
    target.bgItemRatioDefaultADrawable = Utils.getDrawable(res, theme, R.drawable.bg_hq_answer_item_ratio_default);
    target.bgItemRatioDefaultBDrawable = Utils.getDrawable(res, theme, R.drawable.bg_hq_answer_item_ratio_default);
    target.bgItemRatioDefaultCDrawable = Utils.getDrawable(res, theme, R.drawable.bg_hq_answer_item_ratio_default);
    target.bgItemRatioErrorDrawable = Utils.getDrawable(res, theme, R.drawable.bg_hq_answer_item_ratio_error);

    // Colors are read once here as int values, so later theme changes do not reach them.
    target.hqSeqColor = Utils.getColor(res, theme, R.color.color_3c3c3c);
    target.hqSumColor = Utils.getColor(res, theme, R.color.new_text_sub_color);
  }

  /**
   * Clears only the view and view-list fields; the drawables and colors stay on the target.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hqItemFirstContainerView = null;
    target.hqItemSecondContainerView = null;
    target.hqItemThirdContainerView = null;
    target.hqItemFirstContentView = null;
    target.hqItemSecondContentView = null;
    target.hqItemThirdContentView = null;
    target.hqItemFirstAnswerNumView = null;
    target.hqItemSecondAnswerNumView = null;
    target.hqItemThirdAnswerNumView = null;
    target.hqResultTitleView = null;
    target.hqResultTitleBgView = null;
    target.hqResultTitleIconView = null;
    target.hqTitleView = null;
    target.hqSeqView = null;
    target.hqItemFirstRatioBar = null;
    target.hqItemSecondRatioBar = null;
    target.hqItemThirdRatioBar = null;
    target.reliveHintTitleView = null;
    target.reliveHintContentView = null;
    target.reliveHintIconAnimationView = null;
    target.reliveHintViews = null;
    target.resultTitleViews = null;

    // Dropping the reference last is what lets the check above detect a repeated unbind.
    this.target = null;
  }
}
