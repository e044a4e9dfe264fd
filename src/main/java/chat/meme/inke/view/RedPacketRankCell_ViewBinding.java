/*
 * Binds the child views of RedPacketRankCell to its fields and clears them again. The constructor
 * looks up each required child by id, casts it and stores it in the target's field. unbind nulls
 * those fields and then forgets the target, so a second unbind throws.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class RedPacketRankCell_ViewBinding<T extends RedPacketRankCell> implements Unbinder {
    protected T target;

    @UiThread
    public RedPacketRankCell_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type. The
        // quoted text names the field in that error.
        target.rankImage = Utils.findRequiredViewAsType(source, R.id.rankImage, "field 'rankImage'", ImageView.class);
        target.rankText = Utils.findRequiredViewAsType(source, R.id.rankText, "field 'rankText'", TextView.class);
        target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImage'", MeMeDraweeView.class);
        target.nicknameText = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameText'", TextView.class);
        target.levelView = Utils.findRequiredViewAsType(source, R.id.levelView, "field 'levelView'", LevelView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice, since the target is dropped at the end of the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rankImage = null;
        target.rankText = null;
        target.avatarImage = null;
        target.nicknameText = null;
        target.levelView = null;

        this.target = null;
    }
}
