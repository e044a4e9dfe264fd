/*
 * Fills the three @BindView fields of a NearbyListLiveHolder from its item view and clears them
 * again on unbind.
 */
package chat.meme.inke.home.nearby.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class NearbyListLiveHolder_ViewBinding<T extends NearbyListLiveHolder> implements Unbinder {
    protected T target;

    @UiThread
    public NearbyListLiveHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when source has no view with this id, or when that view is
        // not of the given class, and names the field in the message.
        target.coverDraweeView = Utils.findRequiredViewAsType(source, R.id.cover_view, "field 'coverDraweeView'", MeMeDraweeView.class);
        target.userNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameView'", TextView.class);
        target.userLocationView = Utils.findRequiredViewAsType(source, R.id.user_location, "field 'userLocationView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.coverDraweeView = null;
        target.userNameView = null;
        target.userLocationView = null;

        this.target = null;
    }
}
