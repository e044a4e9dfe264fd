/*
 * Binds the three views of a like-notification row to the holder's fields and clears them again.
 * The constructor looks up each view by id in the row view and fails if one is missing or has
 * another type. unbind nulls the fields and drops the target, so a second unbind throws.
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

public class NotificationLikeFragment$NotificationLikeHolder_ViewBinding<T extends NotificationLikeFragment.NotificationLikeHolder> implements Unbinder {
   protected T target;

   @UiThread
   public NotificationLikeFragment$NotificationLikeHolder_ViewBinding(T target, View source) {
      this.target = target;
      target.userInfoView = Utils.findRequiredViewAsType(source, R.id.user_info, "field 'userInfoView'", UserInfoView.class);
      target.momentThumb = Utils.findRequiredViewAsType(source, R.id.moment_thumb, "field 'momentThumb'", MeMeDraweeView.class);
      target.commentContent = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'commentContent'", TextView.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      T target = this.target;
      if(target == null) {
         // A null target means unbind already ran, and clearing twice is treated as a state error
         // rather than ignored.
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         target.userInfoView = null;
         target.momentThumb = null;
         target.commentContent = null;
         this.target = null;
      }
   }
}
