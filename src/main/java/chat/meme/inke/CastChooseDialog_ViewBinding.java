/*
 * Binds the dialog's views by id, routes their clicks to its handlers, and undoes both in unbind.
 * The constructor finds each view in the source view, stores the three fields the dialog reads,
 * keeps a reference to every clickable view and attaches a debouncing click listener. unbind
 * clears the dialog fields, detaches every listener and drops the references, and may run only
 * once.
 */
package chat.meme.inke;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class CastChooseDialog_ViewBinding<T extends CastChooseDialog> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  protected T target;

  /**
   * Kept only so unbind can detach each click listener; the dialog itself holds just voiceView,
   * voiceTitleView and closeView.
   */
  private View voiceViewRef;
  private View voiceTitleViewRef;
  private View closeViewRef;
  private View castViewRef;
  private View castTitleViewRef;
  private View radioViewRef;
  private View radioTitleViewRef;
  private View momentsViewRef;
  private View momentsTitleViewRef;

  @UiThread
  public CastChooseDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent, so the layout must
    // contain every one of these ids, voice_view included, whatever its visibility.
    view = Utils.findRequiredView(source, R.id.voice_view, "field 'voiceView' and method 'onVoiceClick'");
    target.voiceView = view;
    voiceViewRef = view;
    // A DebouncingOnClickListener ignores a tap that arrives right after another, so a double tap
    // does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_title_view, "field 'voiceTitleView' and method 'onVoiceClick'");
    target.voiceTitleView = view;
    voiceTitleViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_view, "field 'closeView' and method 'onCloseClick'");
    target.closeView = view;
    closeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    // Cast, radio and moments views are only clicked, never stored on the dialog, so the
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.cast_view, "method 'onCastClick'");
    castViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCastClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cast_title_view, "method 'onCastClick'");
    castTitleViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCastClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_view, "method 'onRadioClick'");
    radioViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_title_view, "method 'onRadioClick'");
    radioTitleViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.moments_view, "method 'onMomentsClick'");
    momentsViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMomentsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.moments_title_view, "method 'onMomentsClick'");
    momentsTitleViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMomentsClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of reaching the already-nulled references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.voiceView = null;
    target.voiceTitleView = null;
    target.closeView = null;

    // Listeners are removed before the references are dropped, so views that outlive the binding
    // no longer call into the dialog.
    voiceViewRef.setOnClickListener(null);
    voiceViewRef = null;
    voiceTitleViewRef.setOnClickListener(null);
    voiceTitleViewRef = null;
    closeViewRef.setOnClickListener(null);
    closeViewRef = null;
    castViewRef.setOnClickListener(null);
    castViewRef = null;
    castTitleViewRef.setOnClickListener(null);
    castTitleViewRef = null;
    radioViewRef.setOnClickListener(null);
    radioViewRef = null;
    radioTitleViewRef.setOnClickListener(null);
    radioTitleViewRef = null;
    momentsViewRef.setOnClickListener(null);
    momentsViewRef = null;
    momentsTitleViewRef.setOnClickListener(null);
    momentsTitleViewRef = null;

    this.target = null;
  }
}
