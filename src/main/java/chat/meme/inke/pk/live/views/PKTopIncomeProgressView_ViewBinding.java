/*
 * Looks up the star image and the progress bar by id in the inflated layout and assigns them to
 * the target's fields. The lookup fails if either view is missing or has the wrong type. unbind
 * clears both fields and drops the held target.
 */
package chat.meme.inke.pk.live.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class PKTopIncomeProgressView_ViewBinding<T extends PKTopIncomeProgressView> implements Unbinder {
    protected T target;

    @UiThread
    public PKTopIncomeProgressView_ViewBinding(T target, View source) {
        this.target = target;

        target.mProgressStarIv = Utils.findRequiredViewAsType(source, R.id.pk_progress_star, "field 'mProgressStarIv'", ImageView.class);
        target.mPbar = Utils.findRequiredViewAsType(source, R.id.pk_progressbar, "field 'mPbar'", PkProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mProgressStarIv = null;
        target.mPbar = null;

        this.target = null;
    }
}
