/*
 * Binds the two views of a comment row into a CommentItemHolder. The constructor looks up the
 * portrait and the comment text by id in the row view and assigns them to the holder's fields.
 * unbind clears those fields and the target, so a second unbind throws IllegalStateException.
 */
package chat.meme.inke.moments.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class UserMomentView$CommentItemHolder_ViewBinding<T extends UserMomentView.CommentItemHolder>
        implements Unbinder {
    protected T target;

    @UiThread
    public UserMomentView$CommentItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.userPortrait = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'userPortrait'", MeMeDraweeView.class);
        target.commentContent = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'commentContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.userPortrait = null;
        target.commentContent = null;

        this.target = null;
    }
}
