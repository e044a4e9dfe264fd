/*
 * Wires one invite row's views to its holder. It finds the avatar and name views by id, keeps the
 * avatar, refuse and accept views, and sends their clicks to the holder's onUserAvatarClick,
 * onRefuseClick and onAcceptClick. The constructor runs once on the UI thread, before any click
 * can arrive. unbind reverses each step and may run only once.
 */
package chat.meme.inke.pk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The three clickable views are kept so unbind can detach their listeners. target is non-null from
 * construction until unbind.
 */
public class PKInvitePanelView$InvitePanelListHolder_ViewBinding<T extends PKInvitePanelView.InvitePanelListHolder> implements Unbinder {
    protected T target;
    private View view2131298498;
    private View view2131297993;
    private View view2131296280;

    @UiThread
    public PKInvitePanelView$InvitePanelListHolder_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredView throws if the id is absent from the row layout, so a layout without
        // user_avatar fails at bind time rather than on the first click.
        View view = Utils.findRequiredView(source, R.id.user_avatar, "field 'avatarDraweeView' and method 'onUserAvatarClick'");
        target.avatarDraweeView = Utils.castView(view, R.id.user_avatar, "field 'avatarDraweeView'", SimpleDraweeView.class);
        this.view2131298498 = view;
        // DebouncingOnClickListener ignores clicks that arrive before the main thread's next pass
        // after one was handled, so a double tap does not send two replies.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUserAvatarClick();
            }
        });
        target.userNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameView'", TextView.class);
        // The refuse view is bound only for its click, so no holder field receives it.
        view = Utils.findRequiredView(source, R.id.refuse_view, "method 'onRefuseClick'");
        this.view2131297993 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRefuseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.accept_view, "method 'onAcceptClick'");
        this.view2131296280 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAcceptClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target null and throws, instead of touching views that were
        // already cleared.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.avatarDraweeView = null;
        target.userNameView = null;
        // Listeners are detached before the references are dropped, so the views stop holding the
        // anonymous listeners, each of which captures the holder.
        this.view2131298498.setOnClickListener(null);
        this.view2131298498 = null;
        this.view2131297993.setOnClickListener(null);
        this.view2131297993 = null;
        this.view2131296280.setOnClickListener(null);
        this.view2131296280 = null;
        this.target = null;
    }
}
