/*
 * Fills the follow-notification row holder's view fields from its inflated layout and clears them
 * again in unbind. The constructor assigns every view and the follow click listener. unbind undoes
 * each step and may run only once per binding.
 */
package chat.meme.inke.im.messagelist;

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

/**
 * Binds the holder's fields to views in the item layout, and sends clicks on add_favor to
 * followPerson through a DebouncingOnClickListener.
 */
public class NotificationFollowFragment$InteractNotificationHolder_ViewBinding<T extends NotificationFollowFragment.InteractNotificationHolder> implements Unbinder {
  /**
   * Holder being bound. It is set to null by unbind, which is how a second unbind call is detected
   * and rejected.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View favorView;

  @UiThread
  public NotificationFollowFragment$InteractNotificationHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the source view or the view has a
    // different type.
    target.portraitDraweeView = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'portraitDraweeView'", MeMeDraweeView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.title, "field 'nameView'", TextView.class);
    target.timestampView = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestampView'", TextView.class);
    target.genderView = Utils.findRequiredViewAsType(source, R.id.gender, "field 'genderView'", ImageView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.level, "field 'levelView'", LevelView.class);
    View view;
    // add_favor is looked up once and used for both the followAnimView field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.add_favor, "field 'followAnimView' and method 'followPerson'");
    target.followAnimView = Utils.castView(view, R.id.add_favor, "field 'followAnimView'", FollowAnimView.class);
    favorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.followPerson(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.portraitDraweeView = null;
    target.nameView = null;
    target.timestampView = null;
    target.genderView = null;
    target.levelView = null;
    target.followAnimView = null;

    // The anonymous listener holds the target, so it is detached before the view reference is
    // dropped.
    favorView.setOnClickListener(null);
    favorView = null;

    this.target = null;
  }
}
