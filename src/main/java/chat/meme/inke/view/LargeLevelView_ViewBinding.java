/*
 * Connects a LargeLevelView to its inflated children. The constructor finds each required view by
 * id, casts it to the declared type, assigns it to the view's field, and makes the background pass
 * debounced clicks to onClick. unbind reverses this and leaves those fields null, so the view must
 * not use them afterwards.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class LargeLevelView_ViewBinding<T extends LargeLevelView> implements Unbinder {
  protected T target;

  /**
   * The same object as target.background, held separately so unbind can remove its click listener.
   */
  private View backgroundView;

  @UiThread
  public LargeLevelView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The background is both a bound field and a click source, so it is found once as a plain View
    // and then cast, instead of being looked up twice.
    view = Utils.findRequiredView(source, R.id.background, "field 'background' and method 'onClick'");
    target.background = Utils.castView(view, R.id.background, "field 'background'", MeMeDraweeView.class);
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.levelTitle = Utils.findRequiredViewAsType(source, R.id.level_title, "field 'levelTitle'", TextView.class);
    target.levelProcessTitle = Utils.findRequiredViewAsType(source, R.id.level_process_title, "field 'levelProcessTitle'", TextView.class);
    target.levelNum = Utils.findRequiredViewAsType(source, R.id.level_num, "field 'levelNum'", TextView.class);
    target.levelProcessNum = Utils.findRequiredViewAsType(source, R.id.level_process_num, "field 'levelProcessNum'", TextView.class);
    target.progressIv = Utils.findRequiredViewAsType(source, R.id.progress_iv, "field 'progressIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    final T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.background = null;
    target.levelTitle = null;
    target.levelProcessTitle = null;
    target.levelNum = null;
    target.levelProcessNum = null;
    target.progressIv = null;

    backgroundView.setOnClickListener(null);
    backgroundView = null;

    // Target is cleared last, so any later unbind fails the null check above.
    this.target = null;
  }
}
