/*
 * Connects a ContributionViewHolder to its row layout. The constructor finds each view by id and
 * stores it in the holder's fields. It also gives the follow button a debounced click listener
 * that calls clickFollowPerson, and reads two colors through the context's resources and theme.
 * unbind undoes this: it clears the view fields, detaches the listener and drops the target, so
 * calling it a second time throws. Required lookups fail when their id is missing, while the
 * optional ones (order label, cost, spent) leave the field null.
 */
package chat.meme.inke.adapter;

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
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

public class ContributionUserAdapter$ContributionViewHolder_ViewBinding<T extends ContributionUserAdapter.ContributionViewHolder> implements Unbinder {
  protected T target;

  /**
   * The button is kept here as a plain View so that unbind can remove its click listener after the
   * holder's favorView field has been set to null.
   */
  private View favorTouchView;

  @UiThread
  public ContributionUserAdapter$ContributionViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.portraitView = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portraitView'", MeMeDraweeView.class);
    // This is an optional lookup, so it yields null when the inflated layout has no order label;
    // the holder's bind checks for null before using it.
    target.orderView = Utils.findOptionalViewAsType(source, R.id.order_label, "field 'orderView'", TextView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'nameView'", TextView.class);
    target.genderView = Utils.findRequiredViewAsType(source, R.id.user_gender, "field 'genderView'", ImageView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.user_level, "field 'levelView'", LevelView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add_favor, "field 'favorView' and method 'clickFollowPerson'");
    // The view found above is cast to FollowAnimView for the holder field, and the same instance
    // also carries the click listener.
    target.favorView = Utils.castView(view, R.id.add_favor, "field 'favorView'", FollowAnimView.class);
    favorTouchView = view;
    // The debouncing listener ignores a click that arrives before the previous click has been
    // handled, so a rapid double tap calls clickFollowPerson once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickFollowPerson(view);
      }
    });
    target.costView = Utils.findOptionalViewAsType(source, R.id.user_cost, "field 'costView'", TextView.class);
    target.spentView = Utils.findOptionalViewAsType(source, R.id.spent, "field 'spentView'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();

    // These fill the holder's @BindColor fields; resolving through the theme lets theme-dependent
    // color resources return the right value.
    target.numberColor = Utils.getColor(res, theme, R.color.new_main_embellishment_color);
    target.textColor = Utils.getColor(res, theme, R.color.new_text_embellishment_color);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind, so this turns a repeated unbind into an
    // immediate failure.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.portraitView = null;
    target.orderView = null;
    target.nameView = null;
    target.genderView = null;
    target.levelView = null;
    target.favorView = null;
    target.costView = null;
    target.spentView = null;

    // The listener is detached before the reference is dropped so that the button no longer holds
    // the holder through the listener.
    favorTouchView.setOnClickListener(null);
    favorTouchView = null;


    this.target = null;
  }
}
