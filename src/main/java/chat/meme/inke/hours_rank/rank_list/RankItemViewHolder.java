/*
 * Binds one ordinary ranking row, from the fourth user onward, showing rank, avatar, nickname,
 * score and a live badge. bindData stores the user id and live flag in fields, and the click
 * handler reads them back. A tap on a live user opens that user's stream unless they are already
 * the current host or the signed-in user is hosting, in which case a toast appears instead. Every
 * other tap posts a UidOnlyEvent on the default EventBus.
 */
package chat.meme.inke.hours_rank.rank_list;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.hours_rank.rank_list.model.RankUser;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.image.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

public class RankItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final Context mContext;
    private final TextView indexView;
    private final SimpleDraweeView avatarView;
    private final TextView nameView;
    private final TextView earningsView;
    private final View liveView;
    private final int avatarSize;
    private long userId;
    private boolean isLive;

    public RankItemViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        int padding = ScreenUtils.dpToPxWithAppContext(20);
        // Sets only the right padding to 20dp and keeps the other three sides from the layout.
        itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), padding, itemView.getPaddingBottom());
        indexView = (TextView) itemView.findViewById(R.id.item_hour_rank_index);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.item_hour_rank_iv);
        nameView = (TextView) itemView.findViewById(R.id.item_hour_rank_name);
        earningsView = (TextView) itemView.findViewById(R.id.item_hour_rank_earnings);
        liveView = itemView.findViewById(R.id.item_hour_rank_live);
        // Rows hide the total-earnings block that the fragment's current-user card shows from the
        // same layout.
        itemView.findViewById(R.id.item_hour_rank_total_earnings_root).setVisibility(View.GONE);
        avatarSize = ScreenUtils.dpToPxWithAppContext(34);
        // The holder registers itself as listener once, at construction. onClick reads userId and
        // isLive as they stand when tapped, so recycling the holder through bindData retargets it.
        itemView.setOnClickListener(this);
    }

    public void bindData(RankUser item) {
        userId = item.getUid();
        indexView.setText(String.valueOf(item.getRank()));
        ImageLoader.with(avatarView).resize(avatarSize, avatarSize)
                .load(item.getAvatar());
        nameView.setText(item.getNick());
        earningsView.setText(String.valueOf(item.getScore()));
        isLive = item.isLive();
        liveView.setVisibility(isLive ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        try {
            // The stream path is taken only for a live user whose id differs from
            // RtmHandler.getHostId(); a tap on a non-live user, or on the user who is already the
            // host, posts the event instead.
            if (isLive && RtmHandler.getHostId() != userId) {
                // When the host id is nonzero and equals the signed-in user's uid, only a toast is
                // shown and nothing is started or posted.
                if (RtmHandler.getHostId() != 0 && RtmHandler.getHostId() == PersonalInfoHandler.getUserInfo().getUid()) {
                    MemeToast.makeText(mContext, mContext.getString(R.string.tip_cant_leave_live), Toast.LENGTH_LONG).show();
                    return;
                }
                // The extras enable back navigation and tag the source as "hour"; -1 is passed as
                // the second numeric argument.
                Bundle b = new Bundle();
                b.putBoolean("key_enable_back", true);
                b.putString("KEY_LIVE_SOURCE", "hour");
                StreamService.startStreamWithExtras(mContext, userId, -1, b);
            } else {
                EventBus.getDefault().post(new Events.UidOnlyEvent(userId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
