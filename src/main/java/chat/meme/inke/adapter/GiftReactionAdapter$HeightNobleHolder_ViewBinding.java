/*
 * Extends the base reaction-holder binding to look up the high-noble row's medal view and two
 * nickname views. It also routes taps on the first nickname to the holder's onChatMessageClick
 * through a debouncing listener. unbind lets the base class clear its bindings first, then clears
 * these fields and detaches the listener.
 */
package chat.meme.inke.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class GiftReactionAdapter$HeightNobleHolder_ViewBinding<T extends GiftReactionAdapter.HeightNobleHolder> extends ReactionViewHolder_ViewBinding<T> {

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View nickNameClickTarget;

    @UiThread
    public GiftReactionAdapter$HeightNobleHolder_ViewBinding(T target, View source) {
        super(target, source);

        target.medalIcView = Utils.findRequiredViewAsType(source, R.id.medal_ic_view, "field 'medalIcView'", TextView.class);
        // The view is looked up once and then both stored as a field and given the click listener.
        View nickName = Utils.findRequiredView(source, R.id.nick_name_view, "field 'nickNameView' and method 'onChatMessageClick'");
        target.nickNameView = Utils.castView(nickName, R.id.nick_name_view, "field 'nickNameView'", TextView.class);
        nickNameClickTarget = nickName;
        // ButterKnife's DebouncingOnClickListener ignores rapid repeat taps on the nickname.
        nickName.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onChatMessageClick();
            }
        });
        target.nickNameView2 = Utils.findRequiredViewAsType(source, R.id.nick_name_view2, "field 'nickNameView2'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read before super.unbind, because the base unbind sets this.target to
        // null.
        T target = this.target;

        super.unbind();

        target.medalIcView = null;
        target.nickNameView = null;
        target.nickNameView2 = null;

        nickNameClickTarget.setOnClickListener(null);
        nickNameClickTarget = null;
    }
}
