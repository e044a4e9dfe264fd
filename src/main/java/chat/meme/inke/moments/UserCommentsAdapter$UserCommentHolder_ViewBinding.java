/*
 * Wires a UserCommentHolder to its row views and releases them again. The constructor finds the
 * user_info and user_comment views under the given root, casts them to UserInfoView and TextView,
 * and stores them in the holder. unbind clears both fields and may run only once.
 */
package chat.meme.inke.moments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import chat.meme.china.R;
import chat.meme.inke.moments.view.UserInfoView;

public class UserCommentsAdapter$UserCommentHolder_ViewBinding<T extends UserCommentsAdapter.UserCommentHolder> implements Unbinder {
    protected T target;

    @UiThread
    public UserCommentsAdapter$UserCommentHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
        // missing or the view has another type.
        target.userInfoView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_info, "field 'userInfoView'", UserInfoView.class);
        target.commentView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_comment, "field 'commentView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.userInfoView = null;
        target.commentView = null;

        this.target = null;
    }
}
