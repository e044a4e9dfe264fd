/*
 * Binds the views and placeholder color of a feed grid cell's holder to the views in its inflated
 * item layout, and clears those view references on unbind. The constructor runs on the UI thread
 * with the item's root view, and unbind may be called only once per binding.
 */
package chat.meme.inke.adapter;

import android.content.Context;
import android.content.res.Resources;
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

public class FeedGridAdapter$LatestFeedViewHolder_ViewBinding<T extends FeedGridAdapter.LatestFeedViewHolder> implements Unbinder {

    /**
     * Holds the bound holder until unbind; a null value marks the bindings as cleared.
     */
    protected T target;

    @UiThread
    public FeedGridAdapter$LatestFeedViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type; the quoted text names the field in that error.
        target.portrait = Utils.findRequiredViewAsType(source, R.id.image_portrait, "field 'portrait'", MeMeDraweeView.class);
        target.nickname = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickname'", TextView.class);
        target.levelView = Utils.findRequiredViewAsType(source, R.id.level_panel, "field 'levelView'", LevelView.class);
        target.broadcasterLevelView = Utils.findRequiredViewAsType(source, R.id.broadcaster_level_panel, "field 'broadcasterLevelView'", LevelView.class);
        target.iv_pk_tag = Utils.findRequiredViewAsType(source, R.id.iv_pk_tag, "field 'iv_pk_tag'", ImageView.class);
        target.mLeftHolidayView = Utils.findRequiredViewAsType(source, R.id.iv_holiday_left_tag, "field 'mLeftHolidayView'", MeMeDraweeView.class);
        target.mRightHolidayView = Utils.findRequiredViewAsType(source, R.id.iv_holiday_right_tag, "field 'mRightHolidayView'", MeMeDraweeView.class);
        // The color is resolved against the item view's own context theme, so a themed color
        // follows the screen it is shown in.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.placeHolderColor = Utils.getColor(res, theme, R.color.place_hold_color);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails fast here instead of clearing a holder twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // placeHolderColor is a primitive int, so only the view fields are cleared.
        target.portrait = null;
        target.nickname = null;
        target.levelView = null;
        target.broadcasterLevelView = null;
        target.iv_pk_tag = null;
        target.mLeftHolidayView = null;
        target.mRightHolidayView = null;

        this.target = null;
    }
}
