/*
 * Binds the portrait, nickname and follow views of one dialog list row to the holder's fields and
 * sends taps on the follow view to the holder's clickFollow. unbind reverses this by clearing the
 * fields, the click listener and the target.
 */
package chat.meme.inke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.FollowAnimView;

public class HQNumberDialogFragment$NumbersHolder_ViewBinding<T extends HQNumberDialogFragment.NumbersHolder> implements Unbinder {
    protected T target;
    private View clickView;

    @UiThread
    public HQNumberDialogFragment$NumbersHolder_ViewBinding(final T target, View source) {
        this.target = target;
        target.hq_portrait = Utils.findRequiredViewAsType(source, R.id.hq_portrait, "field 'hq_portrait'", MeMeDraweeView.class);
        target.hq_nickname = Utils.findRequiredViewAsType(source, R.id.hq_nickname, "field 'hq_nickname'", TextView.class);
        // The follow view is looked up once as a plain View so the same instance can be cast into
        // hq_follow and also kept in clickView, which is needed later to detach its listener.
        View view = Utils.findRequiredView(source, R.id.hq_follow, "field 'hq_follow' and method 'clickFollow'");
        target.hq_follow = Utils.castView(view, R.id.hq_follow, "field 'hq_follow'", FollowAnimView.class);
        this.clickView = view;
        // ButterKnife's debouncing listener drops a tap that arrives while a previous one is still
        // being handled, so a quick double tap triggers clickFollow only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFollow();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // target is nulled at the end of unbind, so a second call to unbind lands here and throws.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.hq_portrait = null;
        t.hq_nickname = null;
        t.hq_follow = null;
        this.clickView.setOnClickListener(null);
        this.clickView = null;
        this.target = null;
    }
}
