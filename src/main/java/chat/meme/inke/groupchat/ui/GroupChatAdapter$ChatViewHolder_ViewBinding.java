/*
 * Connects the view fields of GroupChatAdapter.ChatViewHolder to the children of an inflated
 * chat-seat item, and later releases them. The constructor looks up each child in source by
 * resource id and assigns it to the matching field on the holder. unbind sets those same fields
 * back to null and drops the stored target. The constructor must run before unbind, and unbind can
 * run only once per binding.
 */
package chat.meme.inke.groupchat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class GroupChatAdapter$ChatViewHolder_ViewBinding<T extends GroupChatAdapter.ChatViewHolder> implements Unbinder {
    /**
     * The holder being bound. unbind clears it to null, and that null is what unbind checks to
     * reject a second call.
     */
    protected T target;

    @UiThread
    public GroupChatAdapter$ChatViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // A required lookup throws if the id is absent from source, and the quoted field name goes
        // into the error message. The AsType variants also cast the found view to the given class,
        // so a layout that uses a different widget type fails here rather than later.
        target.emptyView = Utils.findRequiredView(source, R.id.item_group_chat_empty_view, "field 'emptyView'");
        target.positionTv = Utils.findRequiredViewAsType(source, R.id.item_group_chat_empty_position_tv, "field 'positionTv'", TextView.class);
        target.infoView = Utils.findRequiredView(source, R.id.item_group_info_view, "field 'infoView'");
        target.markerView = Utils.findRequiredView(source, R.id.item_group_chat_marker_view, "field 'markerView'");
        target.championIv = Utils.findRequiredViewAsType(source, R.id.item_group_chat_champion_iv, "field 'championIv'", ImageView.class);
        target.sortTv = Utils.findRequiredViewAsType(source, R.id.item_group_chat_sort_tv, "field 'sortTv'", TextView.class);
        target.voiceWebpIv = Utils.findRequiredViewAsType(source, R.id.item_group_chat_voice_webp, "field 'voiceWebpIv'", MeMeDraweeView.class);
        target.headerIv = Utils.findRequiredViewAsType(source, R.id.item_group_chat_header_iv, "field 'headerIv'", MeMeDraweeView.class);
        target.voiceIv = Utils.findRequiredViewAsType(source, R.id.item_group_chat_voice_iv, "field 'voiceIv'", ImageView.class);
        target.nickNameTv = Utils.findRequiredViewAsType(source, R.id.item_group_chat_nick_tv, "field 'nickNameTv'", TextView.class);
        target.mdouTv = Utils.findRequiredViewAsType(source, R.id.item_group_chat_m_tv, "field 'mdouTv'", TextView.class);
        target.pic3Iv = Utils.findRequiredViewAsType(source, R.id.item_group_chat_pic3, "field 'pic3Iv'", MeMeDraweeView.class);
        target.pic2Iv = Utils.findRequiredViewAsType(source, R.id.item_group_chat_pic2, "field 'pic2Iv'", MeMeDraweeView.class);
        target.pic1Iv = Utils.findRequiredViewAsType(source, R.id.item_group_chat_pic1, "field 'pic1Iv'", MeMeDraweeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied to a local first so the null check and the clearing below work on
        // one reference.
        T target = this.target;
        // A second unbind lands here because the first one set this.target to null at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.emptyView = null;
        target.positionTv = null;
        target.infoView = null;
        target.markerView = null;
        target.championIv = null;
        target.sortTv = null;
        target.voiceWebpIv = null;
        target.headerIv = null;
        target.voiceIv = null;
        target.nickNameTv = null;
        target.mdouTv = null;
        target.pic3Iv = null;
        target.pic2Iv = null;
        target.pic1Iv = null;

        // Cleared last, after the holder's fields, so that any later unbind call fails the check
        // above.
        this.target = null;
    }
}
