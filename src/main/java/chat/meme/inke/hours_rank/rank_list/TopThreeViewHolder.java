/*
 * Binds the header row, which shows up to three top users in fixed slots; the first slot has a
 * 74dp avatar and the other two have 64dp avatars. bindTopThree first sets which slots are visible
 * from the user count, then fills each slot in order. Each slot's container is tagged with its
 * user's uid and live flag. The single shared click handler reads those tags back to tell the
 * three containers apart. The tap rules match RankItemViewHolder: open the stream for a live user
 * who is not the current host, show a toast if the signed-in user is hosting, and otherwise post a
 * UidOnlyEvent.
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

public class TopThreeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final Context mContext;
    private final View firstRankView;
    private final View secondRankView;
    private final View thirdRankView;
    private final SimpleDraweeView firstAvatarView;
    private final SimpleDraweeView secondAvatarView;
    private final SimpleDraweeView thirdAvatarView;
    private final TextView firstNameView;
    private final TextView secondNameView;
    private final TextView thirdNameView;
    private final TextView firstEarningsView;
    private final TextView secondEarningsView;
    private final TextView thirdEarningsView;
    private final View firstLiveView;
    private final View secondLiveView;
    private final View thirdLiveView;
    private final int firstAvatarSize;
    private final int otherAvatarSize;

    public TopThreeViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        firstRankView = itemView.findViewById(R.id.item_hour_rank_first);
        secondRankView = itemView.findViewById(R.id.item_hour_rank_second);
        thirdRankView = itemView.findViewById(R.id.item_hour_rank_third);
        // One listener serves all three containers; which user was tapped is recovered from the
        // container's tags, not from fields.
        secondRankView.setOnClickListener(this);
        firstRankView.setOnClickListener(this);
        thirdRankView.setOnClickListener(this);
        firstAvatarView = (SimpleDraweeView) itemView.findViewById(R.id.item_hour_rank_first_iv);
        secondAvatarView = (SimpleDraweeView) itemView.findViewById(R.id.item_hour_rank_second_iv);
        thirdAvatarView = (SimpleDraweeView) itemView.findViewById(R.id.item_hour_rank_third_iv);
        firstNameView = (TextView) itemView.findViewById(R.id.item_hour_rank_first_name);
        secondNameView = (TextView) itemView.findViewById(R.id.item_hour_rank_second_name);
        thirdNameView = (TextView) itemView.findViewById(R.id.item_hour_rank_third_name);
        firstEarningsView = (TextView) itemView.findViewById(R.id.item_hour_rank_first_earnings);
        secondEarningsView = (TextView) itemView.findViewById(R.id.item_hour_rank_second_earnings);
        thirdEarningsView = (TextView) itemView.findViewById(R.id.item_hour_rank_third_earnings);
        firstLiveView = itemView.findViewById(R.id.item_hour_rank_live_first);
        secondLiveView = itemView.findViewById(R.id.item_hour_rank_live_second);
        thirdLiveView = itemView.findViewById(R.id.item_hour_rank_live_thrid);
        // Converted from dp to pixels once and reused on every bind.
        firstAvatarSize = ScreenUtils.dpToPxWithAppContext(74);
        otherAvatarSize = ScreenUtils.dpToPxWithAppContext(64);
    }

    public void bindTopThree(RankUser... topThree) {
        int length = topThree.length;
        // Visibility is reset before binding, so a slot left over from a longer earlier list is
        // hidden when fewer users arrive.
        setVisibleCount(length);
        // Index 0 fills the first slot, index 1 the second, and any later index the third; the
        // adapter never passes more than three users.
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                bindTopItem(topThree[i], firstAvatarView, firstAvatarSize, firstNameView, firstEarningsView, firstLiveView, firstRankView);
            } else if (i == 1) {
                bindTopItem(topThree[i], secondAvatarView, otherAvatarSize, secondNameView, secondEarningsView, secondLiveView, secondRankView);
            } else {
                bindTopItem(topThree[i], thirdAvatarView, otherAvatarSize, thirdNameView, thirdEarningsView, thirdLiveView, thirdRankView);
            }
        }
    }

    private void setVisibleCount(int length) {
        // For example, 2 users make the first and second slots visible and the third invisible,
        // and 3 or more make all slots visible.
        switch (length) {
            case 0:
                setItemsVisible(false, false, false);
                break;
            case 1:
                setItemsVisible(true, false, false);
                break;
            case 2:
                setItemsVisible(true, true, false);
                break;
            default:
                setItemsVisible(true, true, true);
                break;
        }
    }

    private void setItemsVisible(boolean firstVisible, boolean secondVisible, boolean thirdVisible) {
        // INVISIBLE rather than GONE, so hidden slots keep their space and the visible ones stay
        // in place.
        firstRankView.setVisibility(firstVisible ? View.VISIBLE : View.INVISIBLE);
        secondRankView.setVisibility(secondVisible ? View.VISIBLE : View.INVISIBLE);
        thirdRankView.setVisibility(thirdVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Despite the "first" parameter names, this binds whichever slot's views are passed in.
     */
    private void bindTopItem(final RankUser topOne, SimpleDraweeView firstAvatarView, int size, TextView firstNameView, TextView firstEarningsView, View firstLiveView, View container) {
        firstNameView.setText(topOne.getNick());
        firstEarningsView.setText(String.valueOf(topOne.getScore()));
        ImageLoader.with(firstAvatarView).resize(size, size).load(topOne.getAvatar());
        boolean isLive = topOne.isLive();
        firstLiveView.setVisibility(isLive ? View.VISIBLE : View.INVISIBLE);
        // The uid and live flag are stored boxed as Long and Boolean, and onClick casts them back.
        container.setTag(R.id.hours_rank_uid_tag_key, topOne.getUid());
        container.setTag(R.id.hours_rank_islive_tag_key,isLive);
    }

    @Override
    public void onClick(View v) {
        try {
            // On a container never bound there are no tags, so the unboxing cast throws and the
            // catch below absorbs the tap.
            boolean isLive = (boolean) v.getTag(R.id.hours_rank_islive_tag_key);
            long uid = (long) v.getTag(R.id.hours_rank_uid_tag_key);
            // Same rule as list rows: a live user who is not the current host gets the stream
            // path, with a toast instead if the signed-in user is hosting.
            if (isLive && RtmHandler.getHostId() != uid) {
                if (RtmHandler.getHostId() != 0 && RtmHandler.getHostId() == PersonalInfoHandler.getUserInfo().getUid()) {
                    MemeToast.makeText(mContext, mContext.getString(R.string.tip_cant_leave_live), Toast.LENGTH_LONG).show();
                    return;
                }
                Bundle b = new Bundle();
                b.putBoolean("key_enable_back", true);
                b.putString("KEY_LIVE_SOURCE", "hour");
                StreamService.startStreamWithExtras(mContext, uid, -1, b);
            } else {
                // Taken for non-live users and for the user who is already the host.
                EventBus.getDefault().post(new Events.UidOnlyEvent(uid));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
