/*
 * Connects ReactionBaseRadioHolder to its layout. It finds each required header view by id, casts
 * it to the field's type and assigns it to the holder, then resolves the two VIP gradient colours
 * against the context's theme. The avatar, name, medal and level views get click listeners that
 * all call the holder's onChatMessageClick. Their references are kept in this object so that
 * unbind can detach the listeners after it has nulled the holder's view fields and run the
 * parent's unbind. The parent constructor receives only the context.
 */
package chat.meme.inke.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.LevelView;

public class ReactionBaseRadioHolder_ViewBinding<T extends ReactionBaseRadioHolder> extends BaseReactionViewHolder_ViewBinding<T> {
    @UiThread
    public ReactionBaseRadioHolder_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        View view;
        // The description string names the field and the method, and is used in the error raised
        // when the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.avatar_draweeview, "field 'avatarDraweeView' and method 'onChatMessageClick'");
        target.avatarDraweeView = Utils.castView(view, R.id.avatar_draweeview, "field 'avatarDraweeView'", MeMeDraweeView.class);
        // Kept in this binding's own field rather than read back from the holder, because unbind
        // nulls the holder's fields before it removes the listeners.
        avatarClickView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending
        // on the main thread. This applies across all such listeners, not just this view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChatMessageClick();
            }
        });
        // The name, medal and level views follow the same three steps: find and cast, keep the
        // reference, attach a listener that calls the same handler.
        view = Utils.findRequiredView(source, R.id.user_name, "field 'userNameView' and method 'onChatMessageClick'");
        target.userNameView = Utils.castView(view, R.id.user_name, "field 'userNameView'", TextView.class);
        userNameClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChatMessageClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.medal_ic_view, "field 'medalIconView' and method 'onChatMessageClick'");
        target.medalIconView = Utils.castView(view, R.id.medal_ic_view, "field 'medalIconView'", TextView.class);
        medalClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChatMessageClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.level, "field 'levelView' and method 'onChatMessageClick'");
        target.levelView = Utils.castView(view, R.id.level, "field 'levelView'", LevelView.class);
        levelClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChatMessageClick();
            }
        });
        // The host tag is used only for visibility, so it needs no cast and no listener.
        target.hostTagView = Utils.findRequiredView(source, R.id.host_tag, "field 'hostTagView'");
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        // Resolved with the theme, so a themed colour resource gives the theme's value.
        target.vipColorSub1 = Utils.getColor(res, theme, R.color.vip_color_sub_1);
        target.vipColorSub2 = Utils.getColor(res, theme, R.color.vip_color_sub_2);
    }

    private View avatarClickView;
    private View userNameClickView;
    private View medalClickView;
    private View levelClickView;

    @Override
    public void unbind() {
        // Captured before super.unbind(), so the holder's fields can still be cleared even if the
        // parent drops its own reference.
        T target = this.target;
        super.unbind();

        target.avatarDraweeView = null;
        target.userNameView = null;
        target.medalIconView = null;
        target.levelView = null;
        target.hostTagView = null;

        // Each listener is removed and its reference dropped, so the views no longer point back to
        // the holder.
        avatarClickView.setOnClickListener(null);
        avatarClickView = null;
        userNameClickView.setOnClickListener(null);
        userNameClickView = null;
        medalClickView.setOnClickListener(null);
        medalClickView = null;
        levelClickView.setOnClickListener(null);
        levelClickView = null;
    }
}
