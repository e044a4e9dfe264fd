/*
 * Binds the finish view, the preview container and its label into the activity by id, and unbind
 * clears them again. Every lookup is required, so a layout that lacks any of these ids throws
 * during binding.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.view.LiveFinishView;

public class LiveFinishActivity_ViewBinding<T extends LiveFinishActivity> implements Unbinder {
    protected T target;

    @UiThread
    public LiveFinishActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.liveFinishView = Utils.findRequiredViewAsType(source, R.id.live_finish_contaienr, "field 'liveFinishView'", LiveFinishView.class);
        target.precast_container = Utils.findRequiredView(source, R.id.precast_container, "field 'precast_container'");
        target.tv_pre_cast = Utils.findRequiredViewAsType(source, R.id.tv_pre_cast, "field 'tv_pre_cast'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // A second unbind throws, because the first one already cleared the target.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.liveFinishView = null;
        t.precast_container = null;
        t.tv_pre_cast = null;
        this.target = null;
    }
}
