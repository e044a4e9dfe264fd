/*
 * Fills the view fields of a LiveNewsHolder from its item view and later clears them. The
 * constructor looks up each id under the given source view and stores the result in the matching
 * holder field. unbind nulls those fields and the stored target, so a second unbind fails straight
 * away.
 */
package chat.meme.inke.live.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.LevelView;

public class LiveNewsFragment$LiveNewsHolder_ViewBinding<T extends LiveNewsFragment.LiveNewsHolder> implements Unbinder {
    /**
     * Holder being bound. It becomes null once unbind has run, which is how a repeated unbind is
     * detected.
     */
    protected T target;

    @UiThread
    public LiveNewsFragment$LiveNewsHolder_ViewBinding(T target, View source) {
        this.target = target;
        // Each required lookup throws IllegalStateException naming the field when the id is absent
        // from the layout or the view is not of the requested class, so the layout and the field
        // types must stay in step.
        target.avatarDraweeView = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatarDraweeView'", MeMeDraweeView.class);
        target.userNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameView'", TextView.class);
        target.userSignatureView = Utils.findRequiredViewAsType(source, R.id.user_signature, "field 'userSignatureView'", TextView.class);
        target.genderIconView = Utils.findRequiredViewAsType(source, R.id.gender_icon, "field 'genderIconView'", ImageView.class);
        target.levelView = Utils.findRequiredViewAsType(source, R.id.level_view, "field 'levelView'", LevelView.class);
        // liveTagLayout is a plain View, so this lookup does no cast.
        target.liveTagLayout = Utils.findRequiredView(source, R.id.live_tag_layout, "field 'liveTagLayout'");
        target.finishedTimeView = Utils.findRequiredViewAsType(source, R.id.finished_time, "field 'finishedTimeView'", TextView.class);
        target.liveTagAnimView = Utils.findRequiredViewAsType(source, R.id.live_tag_anim, "field 'liveTagAnimView'", MeMeDraweeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Only one unbind per binding is allowed; the second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.avatarDraweeView = null;
        target.userNameView = null;
        target.userSignatureView = null;
        target.genderIconView = null;
        target.levelView = null;
        target.liveTagLayout = null;
        target.finishedTimeView = null;
        target.liveTagAnimView = null;
        this.target = null;
    }
}
