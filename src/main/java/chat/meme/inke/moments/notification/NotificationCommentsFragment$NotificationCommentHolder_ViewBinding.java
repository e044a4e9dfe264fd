/*
 * Binds and releases the three views of a comment notification row through ButterKnife. The
 * constructor looks up each view in the row layout by id and stores it in the holder's fields.
 * unbind nulls those fields and drops the target.
 */
package chat.meme.inke.moments.notification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.moments.view.UserInfoView;

public class NotificationCommentsFragment$NotificationCommentHolder_ViewBinding<T extends NotificationCommentsFragment.NotificationCommentHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NotificationCommentsFragment$NotificationCommentHolder_ViewBinding(T target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or the view has another type, so the row
    // layout must contain all three ids.
    target.userInfoView = Utils.findRequiredViewAsType(source, R.id.user_info, "field 'userInfoView'", UserInfoView.class);
    target.momentThumb = Utils.findRequiredViewAsType(source, R.id.moment_thumb, "field 'momentThumb'", MeMeDraweeView.class);
    target.commentContent = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'commentContent'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userInfoView = null;
    target.momentThumb = null;
    target.commentContent = null;

    this.target = null;
  }
}
