/*
 * Looks up the five views of a ranking row by id and stores them in the holder's fields. unbind
 * nulls those fields and the target, and throws if the bindings were already cleared.
 */
package chat.meme.inke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class HQNumbersFragment$NumbersHolder_ViewBinding<T extends HQNumbersFragment.NumbersHolder> implements Unbinder {
    protected T target;

    @UiThread
    public HQNumbersFragment$NumbersHolder_ViewBinding(T target, View source) {
        this.target = target;
        // top_line is stored as a plain View, so it is looked up without a type cast, unlike the
        // other four views.
        target.mTopLineView = Utils.findRequiredView(source, R.id.top_line, "field 'mTopLineView'");
        target.mAvatarImage = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarImage'", MeMeDraweeView.class);
        target.mDrawTypeImage = Utils.findRequiredViewAsType(source, R.id.draw_type, "field 'mDrawTypeImage'", ImageView.class);
        target.mNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNickname'", TextView.class);
        target.mDrawedValue = Utils.findRequiredViewAsType(source, R.id.drawed_value, "field 'mDrawedValue'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind ends by nulling target, so any second call fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mTopLineView = null;
        target.mAvatarImage = null;
        target.mDrawTypeImage = null;
        target.mNickname = null;
        target.mDrawedValue = null;
        this.target = null;
    }
}
