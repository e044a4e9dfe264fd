/*
 * Wires the ceremony layout into CeremonyManager. The constructor looks up required views by id,
 * throwing if any is missing. It resolves the two colours through the context's theme and attaches
 * a debounced click on the background that calls onClick. unbind clears those fields and the click
 * listener; a second call throws IllegalStateException.
 */
package chat.meme.inke.manager;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class CeremonyManager_ViewBinding<T extends CeremonyManager> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View bgView;

  @UiThread
  public CeremonyManager_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bg, "field 'bg' and method 'onClick'");
    target.bg = Utils.castView(view, R.id.bg, "field 'bg'", MeMeDraweeView.class);
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    // The list keeps the order of the ids, so index 0 is the first ranking line that
    // setRankingViews fills.
    target.rankingViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.view_1_text_1, "field 'rankingViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.view_1_text_2, "field 'rankingViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.view_1_text_3, "field 'rankingViews'", TextView.class));
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // The colours are resolved once, here, with the theme applied.
    target.white = Utils.getColor(res, theme, R.color.white);
    target.timeText = Utils.getColor(res, theme, R.color.ceremony_time_text);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.bg = null;
    target.rankingViews = null;

    bgView.setOnClickListener(null);
    bgView = null;

    this.target = null;
  }
}
