/*
 * Finds the five views of a MagicGiftAdapter.GiftHolder in its item view by id, checks that each
 * has the expected type, and stores it in the holder's public field. unbind sets those fields to
 * null again. The target is kept only between construction and unbind, so unbind works once.
 */
package chat.meme.inke.guard_299;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import chat.meme.china.R;

public class MagicGiftAdapter$GiftHolder_ViewBinding<T extends MagicGiftAdapter.GiftHolder>
        implements Unbinder {
    protected T target;

    @UiThread
    public MagicGiftAdapter$GiftHolder_ViewBinding(T target, View source) {
        this.target = target;

        // ButterKnife's required lookup fails with an exception naming the quoted field if the id
        // is absent or the view is of another type.
        target.giftIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.gift_icon, "field 'giftIcon'", chat.meme.inke.gift.BigGiftAnimView.class);
        target.comboView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.gift_border, "field 'comboView'", chat.meme.inke.view.GridBorderView.class);
        target.giftBadge = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_gift_badge, "field 'giftBadge'", android.widget.TextView.class);
        target.giftDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.gift_desc, "field 'giftDesc'", chat.meme.inke.gift.view.GiftDesView.class);
        target.sendView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_send_gift, "field 'sendView'", android.widget.TextView.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.giftIcon = null;
        target.comboView = null;
        target.giftBadge = null;
        target.giftDesc = null;
        target.sendView = null;

        // Clearing the target here is what makes a repeated unbind fail instead of silently doing
        // nothing.
        this.target = null;
    }
}
