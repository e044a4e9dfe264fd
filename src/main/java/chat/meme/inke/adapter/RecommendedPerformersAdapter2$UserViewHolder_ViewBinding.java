/*
 * Connects a RecommendedPerformersAdapter2 row holder to its inflated row. It looks up seven child
 * views by id and stores them in the holder's fields. It also wires two click listeners: add_favor
 * to followPerson and root_view to click. The constructor does all the wiring at once, and unbind
 * reverses it; unbind may run only once, after which the holder's view fields are null.
 */
package chat.meme.inke.adapter;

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

public class RecommendedPerformersAdapter2$UserViewHolder_ViewBinding<T extends RecommendedPerformersAdapter2.UserViewHolder> implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, which is how a second unbind call is detected.
   */
  protected T holder;

  /**
   * The add_favor view is kept only so unbind can detach its listener.
   */
  private View followView;

  private View rootView;

  @UiThread
  public RecommendedPerformersAdapter2$UserViewHolder_ViewBinding(final T target, View view) {
    this.holder = target;

    // The findRequired lookups throw if the id is absent from the row, so the layout must contain
    // every one of these ids.
    target.portrait = Utils.findRequiredViewAsType(view, R.id.portrait, "field 'portrait'", MeMeDraweeView.class);
    target.userName = Utils.findRequiredViewAsType(view, R.id.name, "field 'userName'", TextView.class);
    View view1 = Utils.findRequiredView(view, R.id.add_favor, "field 'favorView' and method 'followPerson'");
    target.favorView = Utils.castView(view1, R.id.add_favor, "field 'favorView'", FollowAnimView.class);
    this.followView = view1;
    // DebouncingOnClickListener drops quick repeat clicks. followEnabled in the holder still guards
    // the animation window.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.followPerson();
      }
    });
    target.genderView = Utils.findRequiredViewAsType(view, R.id.gender, "field 'genderView'", ImageView.class);
    target.levelView = Utils.findRequiredViewAsType(view, R.id.level, "field 'levelView'", LevelView.class);
    target.titleView = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'titleView'", TextView.class);
    target.liveStateView = Utils.findRequiredViewAsType(view, R.id.live_state, "field 'liveStateView'", TextView.class);
    // root_view is looked up only for its click listener; it has no holder field.
    view1 = Utils.findRequiredView(view, R.id.root_view, "method 'click'");
    this.rootView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");

    holder.portrait = null;
    holder.userName = null;
    holder.favorView = null;
    holder.genderView = null;
    holder.levelView = null;
    holder.titleView = null;
    holder.liveStateView = null;

    // Detaching the listeners drops the anonymous classes, which capture target, so the views no
    // longer reach the holder.
    this.followView.setOnClickListener(null);
    this.followView = null;
    this.rootView.setOnClickListener(null);
    this.rootView = null;

    this.holder = null;
  }
}
