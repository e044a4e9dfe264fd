/*
 * Shows group chat rooms from a list of StreamFeed items in a RecyclerView, using one item layout
 * for every row. refreshFeeds replaces or extends the adapter's own list, leaving out the
 * logged-in user's feed, and redraws everything. onBindViewHolder hands each holder its feed with
 * a 1-based rank. The holder fills the cover, nickname, up to three guest portraits and the topic.
 * On click, it stores the adapter's current list in HotFeedManager before opening the tapped feed.
 */
package chat.meme.inke.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.feedhot.HotFeedManager;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatGridAdapter extends StreamFeedAdapter {

    /**
     * The adapter's only data source; getItemCount and onBindViewHolder read it, and click
     * handlers pass the same list to HotFeedManager.
     */
    private ArrayList<StreamFeed> feeds = new ArrayList<>();

    public ChatGridAdapter(Context context) {
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_feed, parent, false);
        return new ChatFeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The rank passed to bind is position + 1, so the first item is rank 1.
        StreamFeed feed = feeds.get(position);
        ((ChatFeedViewHolder) holder).bind(feed, position + 1);
    }


    @Override
    public int getItemCount() {
        return feeds.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void refreshFeeds(List<StreamFeed> infos, boolean clear) {
        // When clear is true the list is replaced; when false the new items are appended.
        if (clear) {
            feeds.clear();
        }
        if (!CollectionUtils.isListEmpty(infos)) {
            for (StreamFeed info : infos) {
                // Only the first entry whose uid equals the logged-in user's is removed, and it is
                // removed from the caller's list itself. The break ends the loop right after that
                // removal, so iteration does not go on over the changed list.
                if (info.getUid() == PersonalInfoHandler.getInstance().getUid()) {
                    infos.remove(info);
                    break;
                }
            }
            feeds.addAll(infos);
        }
        // Runs even for a null or empty list, so a clear with no new items still empties the grid.
        notifyDataSetChanged();
    }

    public class ChatFeedViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_portrait)
        MeMeDraweeView portrait;
        @BindView(R.id.nick_name)
        TextView nickname;
        @BindView(R.id.tv_topic)
        TextView tv_topic;
        @BindView(R.id.iv_guest1)
        MeMeDraweeView iv_guest1;
        @BindView(R.id.iv_guest2)
        MeMeDraweeView iv_guest2;
        @BindView(R.id.iv_guest3)
        MeMeDraweeView iv_guest3;
        @BindView(R.id.iv_gender1)
        ImageView iv_gender1;
        @BindView(R.id.iv_gender2)
        ImageView iv_gender2;
        @BindView(R.id.iv_gender3)
        ImageView iv_gender3;

        public ChatFeedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(StreamFeed feed, int rank) {
            // A null feed returns before touching the view, leaving whatever it showed before. A
            // feed that is not a group chat room hides the row but keeps its space.
            if (feed == null)
                return;
            if (feed != null && feed.isGroupChatRoom()) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.INVISIBLE);
                return;
            }
            final Context context = itemView.getContext();
            // The lambda captures this feed and rank, and hands HotFeedManager the adapter's list
            // as it stands at click time.
            itemView.setOnClickListener(view -> {
                HotFeedManager.getInstance().setCacheList(feeds);
                CommonUtils.openStreamFeed(context, feed, "chat", rank, "latest");
            });
            ImageLoader.with(portrait).load(feed.getCoverUrl());
            nickname.setText(feed.getNickname());
            MeMeDraweeView[] ivs = new MeMeDraweeView[]{iv_guest1, iv_guest2, iv_guest3};
            ImageView[] ivs2 = new ImageView[]{iv_gender1, iv_gender2, iv_gender3};
            // Slot i gets guest i when the list has one. With two guests, slots 1 and 2 show
            // portrait and gender, while slot 3 shows the placeholder and its gender icon is set
            // to GONE.
            for (int i = 0; i < ivs.length; i++) {
                if (feed.guestList != null && i < feed.guestList.size()) {
                    ChatRoomResp.ContributorData guest = feed.guestList.get(i);
                    ImageLoader.with(ivs[i]).load(guest.portrait);
                    ivs2[i].setVisibility(View.VISIBLE);
                    ivs2[i].setImageResource(AppUtils.getGenderIcon(guest.getGender()));
                } else {
                    ImageLoader.with(ivs[i]).load(R.drawable.mg_icon_placeholder);
                    ivs2[i].setVisibility(View.GONE);
                }
            }
            String topic = feed.getTitle();
            // A null or empty title falls back to the chatroom_notitle string.
            if (TextUtils.isEmpty(topic)) {
                tv_topic.setText(R.string.chatroom_notitle);
            } else {

                tv_topic.setText(topic);
            }
        }
    }

}
