/*
 * Binds a UserMomentView to its layout in the style of ButterKnife's generated bindings. The
 * constructor looks up each required child of `source` by id, assigns it to a field of the target,
 * and wires two debounced click listeners to the target's handlers. `unbind` clears those fields
 * and listeners and can run only once per binding.
 */
package chat.meme.inke.moments.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class UserMomentView_ViewBinding<T extends UserMomentView> implements Unbinder {
  protected T target;

  /**
   * The share and context-action views are kept only so `unbind` can remove their click listeners.
   */
  private View viewShare;

  private View viewContextAction;

  @UiThread
  public UserMomentView_ViewBinding(final T target, View source) {
    this.target = target;

    // Each `findRequired*` call throws if the id is absent from `source`; the AsType and castView
    // forms also check the view's class, and the quoted text names the field in the error message.
    target.top_line = Utils.findRequiredView(source, R.id.top_line, "field 'top_line'");
    target.userInfoView = Utils.findRequiredViewAsType(source, R.id.user_info_view, "field 'userInfoView'", UserInfoView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'contentText'", TextView.class);
    target.imageSliderView = Utils.findRequiredViewAsType(source, R.id.image_slider, "field 'imageSliderView'", ImageSliderView.class);
    target.likeCount = Utils.findRequiredViewAsType(source, R.id.like_count, "field 'likeCount'", TextView.class);
    target.commentsCount = Utils.findRequiredViewAsType(source, R.id.comments_count, "field 'commentsCount'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onShareClick'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", TextView.class);
    viewShare = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls onShareClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
    target.likeTab = Utils.findRequiredView(source, R.id.like_tab, "field 'likeTab'");
    target.commentTab = Utils.findRequiredView(source, R.id.comment_tab, "field 'commentTab'");
    target.commentList = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'commentList'", RecyclerView.class);
    target.heartAnimView = Utils.findRequiredViewAsType(source, R.id.hear_anim_view, "field 'heartAnimView'", HeartAnimView.class);
    target.heartView = Utils.findRequiredViewAsType(source, R.id.heart_view, "field 'heartView'", ImageView.class);
    // The context-action view has no field on the target; it is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.context_action, "method 'onContextAction'");
    viewContextAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContextAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second `unbind` throws, because the first one set `target` to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.top_line = null;
    target.userInfoView = null;
    target.contentText = null;
    target.imageSliderView = null;
    target.likeCount = null;
    target.commentsCount = null;
    target.share = null;
    target.likeTab = null;
    target.commentTab = null;
    target.commentList = null;
    target.heartAnimView = null;
    target.heartView = null;

    // Removing the listeners drops the anonymous classes' reference to the target, so a view that
    // outlives the binding no longer calls into it.
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewContextAction.setOnClickListener(null);
    viewContextAction = null;

    this.target = null;
  }
}
