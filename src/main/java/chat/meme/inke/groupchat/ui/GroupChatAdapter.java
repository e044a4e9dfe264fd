/*
 * Backs a RecyclerView of chat-room seats, with one item per RoomMember. A uid of 0 marks an empty
 * seat, and position 0 is drawn as the host. setMembers copies in the seat list, caches the local
 * uid and computes the champion index, which is the seat with the highest ticket count.
 * updateScore keeps that index current as scores arrive, without a full recount. While binding,
 * each occupied seat's voice animation view is stored in voiceViews under its uid. updateVoiceAnim
 * and hideVoiceView then show or hide those views directly from speaker volume and mute state,
 * without rebinding. Item taps reach the IGroupChatInitListener through onItemClick.
 */
package chat.meme.inke.groupchat.ui;

import app.log.Logger2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatInitListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;
import chat.meme.videosdk.audio.VoicerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class GroupChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list index is the seat position. Index 0 is treated as the host, which is why the mute
     * checks start their loops at 1.
     */
    public List<ChatRoomResp.RoomMember> members;
    /**
     * 实时的说话人特效
     */
    private List<VoicerBean> voicers = new ArrayList<>();
    /**
     * 喇叭view
     */
    private HashMap<String, MeMeDraweeView> voiceViews = new LinkedHashMap<>();
    private Context mContext;

    private IGroupChatInitListener listener;

    // 冠军下标
    private int championIndex = -1;

    /**
     * The local user's uid as of the last setMembers call; it stays 0 until then.
     */
    private long uid = 0;

    /**
     * The adapter keeps its own list instance and copies the caller's entries into it. mContext is
     * set only here, and onCreateViewHolder needs it, so this must run before any item is
     * inflated.
     */
    public void setMembers(Context context, List<ChatRoomResp.RoomMember> members) {
        this.mContext = context;
        if (this.members == null) {
            this.members = new ArrayList<>();
        }
        if (!this.members.isEmpty()) {
            this.members.clear();
        }
        this.members.addAll(members);
        // This has to run after the copy, because findChampionIndex reads this.members.
        championIndex = findChampionIndex();
        uid = (int) PersonalInfoHandler.getUserInfo().getUid();
        notifyDataSetChanged();
    }

    public void clear() {
        if (members != null && !members.isEmpty()) {
            members.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Only the upper bound of position is checked. An empty seat triggers onEmptyChatClick. An
     * occupied seat is passed on together with a flag telling whether it belongs to the current
     * user, and that uid is fetched fresh rather than taken from the cached field.
     */
    public void onItemClick(int position) {
        // 点击用户列表
        if (members == null || position >= members.size() || listener == null) {
            return;
        }
        if (members.get(position).uid == 0) {
            listener.onEmptyChatClick();
        } else {

            long currentUid = PersonalInfoHandler.getUserInfo().getUid();
            listener.onChatClick(members.get(position), currentUid == members.get(position).uid);
        }
    }

    /**
     * The host seat is skipped. The method returns false when members is null, or when every
     * non-host seat is empty; with only a host present, empty is 0, which equals size-1. Example:
     * for [host, A muted, empty, B muted], empty is 1 and size-1 is 3, so the result is allMute,
     * which is true.
     */
    public boolean isAllMuted() {
        int empty = 0;
        boolean allMute = true;
        if (members != null) {
            for (int i = 1; i < members.size(); i++) {
                ChatRoomResp.RoomMember member = members.get(i);
                if (member.uid != 0) {
                    if (!member.isMute()) {
                        allMute = false;
                    }
                } else {
                    empty++;
                }
            }
        }
        if (members == null || empty == members.size() - 1) {
            return false;
        } else {
            return allMute;
        }
    }

    /**
     * The parameter shadows the uid field, so matching uses the argument. The result is true only
     * when a non-host occupied seat has this uid and either that seat is muted or the local audio
     * stream is muted in the Agora engine. A host uid therefore returns false.
     */
    public boolean isMemberMuted(long uid) {
        if (members != null) {
            for (int i = 1; i < members.size(); i++) {
                ChatRoomResp.RoomMember member = members.get(i);
                if (member.uid != 0) {
                    if (member.isMute() || AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).isLocalAudioMuted()) {
                        if (member.uid == uid) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A linear scan that includes the host; the first match wins. Passing 0 returns the first
     * empty seat.
     */
    public ChatRoomResp.RoomMember findMember(long uid) {
        if (members != null) {
            for (ChatRoomResp.RoomMember member : members) {
                if (member.uid == uid) {
                    return member;
                }
            }
        }
        return null;
    }

    // 更新分数
    public void updateScore(long uid, long score) {
        if (members == null) {
            return;
        }
        for (int i = 0; i < members.size(); i++) {
            ChatRoomResp.RoomMember member = members.get(i);
            if (member.uid == uid) {
                if (member.ticket <= score) {
                    member.ticket = score;
                    members.set(i, member);
                    // 找出冠军下标
                    if (championIndex == -1 || championIndex >= members.size()) {
                        championIndex = i;
                    } else if (members.get(championIndex).ticket < score) {
                        championIndex = i;// 更新冠军下标
                    } else if (members.get(championIndex).ticket == score && (championIndex > i)) {
                        championIndex = i; // 更新下标
                    }
                    // 刷新数据
                    notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * The view is hidden only when isMemberMuted agrees and a view has already been registered for
     * this uid by a bind.
     */
    public void hideVoiceView(long uid) {
        if (isMemberMuted(uid)) {
            MeMeDraweeView webpView;
            if (voiceViews.containsKey(String.valueOf(uid))) {
                webpView = voiceViews.get(String.valueOf(uid));
                webpView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For each speaker that has a registered view, a hidden view is made visible and its animation
     * is loaded. It is then hidden again if the volume is below 50 or the member is muted.
     * Example: with volume 30, the view is shown and hidden within the same pass. With volume 80
     * and the view already visible, nothing changes. Speakers with no registered view are skipped.
     */
    public void updateVoiceAnim(List<VoicerBean> voicers) {
        if (this.voicers == null) {
            this.voicers = new ArrayList<>();
        }
        if (!this.voicers.isEmpty()) {
            this.voicers.clear();
        }
        this.voicers.addAll(voicers);
        // 更新人声动画
        for (int i = 0; i < this.voicers.size(); i++) {
            Logger2.d("updateVoiceWebPAnim----" + this.voicers.get(i).uid + "---" + this.voicers.get(i).valume);
            VoicerBean voiceBean = this.voicers.get(i);
            // A uid of 0 stands for the local speaker here. The bean itself is modified, and it is
            // the same object the caller passed in.
            if (voiceBean.uid == 0){
                voiceBean.uid = (int)uid;
            }
            if (voiceViews.containsKey(String.valueOf(voiceBean.uid))) {
                MeMeDraweeView webpView = voiceViews.get(String.valueOf(voiceBean.uid));
                if (webpView == null) {
                    voiceViews.remove(String.valueOf(voiceBean.uid));
                } else {
                    if (webpView.getVisibility() != View.VISIBLE) {
                        webpView.setVisibility(View.VISIBLE);
                        ImageLoader.with(webpView).load(R.drawable.webp_group_chat_voice);
                    }
                    if (voiceViews.containsKey(String.valueOf(voiceBean.uid)) && this.voicers.get(i).valume < 50) {
                        webpView.setVisibility(View.GONE);
                    }
                    if (isMemberMuted(voiceBean.uid)) {
                        webpView.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    public void setListener(IGroupChatInitListener listener) {
        this.listener = listener;
    }

    /**
     * There is a single view type. Inflation uses mContext, which setMembers supplies.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_group_chat, parent, false);
        return new ChatViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ChatViewHolder) holder).bindData(position);
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_group_chat_empty_view)
        View emptyView;
        @BindView(R.id.item_group_chat_empty_position_tv)
        TextView positionTv;

        @BindView(R.id.item_group_info_view)
        View infoView;
        @BindView(R.id.item_group_chat_marker_view)
        View markerView;
        @BindView(R.id.item_group_chat_champion_iv)
        ImageView championIv;
        @BindView(R.id.item_group_chat_sort_tv)
        TextView sortTv;
        @BindView(R.id.item_group_chat_voice_webp)
        MeMeDraweeView voiceWebpIv;
        @BindView(R.id.item_group_chat_header_iv)
        MeMeDraweeView headerIv;
        @BindView(R.id.item_group_chat_voice_iv)
        ImageView voiceIv;
        @BindView(R.id.item_group_chat_nick_tv)
        TextView nickNameTv;
        @BindView(R.id.item_group_chat_m_tv)
        TextView mdouTv;
        @BindView(R.id.item_group_chat_pic3)
        MeMeDraweeView pic3Iv;
        @BindView(R.id.item_group_chat_pic2)
        MeMeDraweeView pic2Iv;
        @BindView(R.id.item_group_chat_pic1)
        MeMeDraweeView pic1Iv;

        public ChatViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * An empty seat shows only its position number. An occupied seat gets the champion crown
         * if it matches championIndex, and the host background and label at position 0; other
         * seats show their number along with a champion or normal marker. A muted non-host seat
         * swaps the voice animation for the closed-voice icon. Up to three contributor portraits
         * are shown.
         */
        public void bindData(final int position) {
            ChatRoomResp.RoomMember member = members.get(position);
            if (member == null) {
                return;
            }
            if (member.uid == 0) {
                emptyView.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.GONE);
                positionTv.setText(String.valueOf(position));
            } else {
                emptyView.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);
                // Registers this holder's animation view under the member's uid so that
                // updateVoiceAnim can reach it without a rebind.
                voiceViews.put(String.valueOf(member.uid), voiceWebpIv);
                if (position == championIndex) {
                    championIv.setVisibility(View.VISIBLE);
                } else {
                    championIv.setVisibility(View.GONE);
                }
                if (position == 0) {
                    infoView.setBackgroundResource(R.drawable.bg_group_chat_cast_border);
                    markerView.setBackgroundResource(R.drawable.bg_group_chat_roomer_mark);
                    markerView.setVisibility(View.VISIBLE);
                    sortTv.setText(R.string.multi_host);
                } else {
                    infoView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                    markerView.setVisibility(View.VISIBLE);
                    sortTv.setText(String.valueOf(position));
                    if (position == championIndex) {
                        markerView.setBackgroundResource(R.drawable.bg_group_chat_champion_mark);
                    } else {
                        markerView.setBackgroundResource(R.drawable.bg_group_chat_normal_mark);
                    }
                }
                ImageLoader.with(headerIv).placeholder(R.drawable.default_head).load(member.portrait);
                nickNameTv.setText(member.nick);
                mdouTv.setText(formatCount(member.ticket));
                if (member.isMute() && position != 0) {
                    voiceIv.setImageResource(R.drawable.icon_group_chat_voice_close);
                    voiceIv.setVisibility(View.VISIBLE);
                    voiceWebpIv.setVisibility(View.GONE);
                    // Binding the local user's muted seat also mutes the outgoing audio stream in
                    // the Agora engine.
                    if (member.isMute() && member.uid == uid) {
                        AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).muteAudioStream(true);
                    }
                } else {
                    voiceIv.setVisibility(View.GONE);
                }
                if (member.contributors == null || member.contributors.isEmpty()) {
                    pic1Iv.setVisibility(View.GONE);
                    pic2Iv.setVisibility(View.GONE);
                    pic3Iv.setVisibility(View.GONE);
                } else {
                    // All three portraits are hidden first, so a recycled holder does not keep
                    // portraits from its previous member when the new member has fewer
                    // contributors.
                    pic1Iv.setVisibility(View.GONE);
                    pic2Iv.setVisibility(View.GONE);
                    pic3Iv.setVisibility(View.GONE);
                    for (int i = 0; i < member.contributors.size(); i++) {
                        // At most the first three contributors are shown, one per portrait slot.
                        if (i >= 3) {
                            break;
                        }
                        switch (i) {
                            case 0:
                                pic1Iv.setVisibility(View.VISIBLE);
                                ImageLoader.with(pic1Iv).load(member.contributors.get(i).portrait);
                                pic1Iv.setBackground(createColorDrawable(0xFFFFBF31));
                                break;
                            case 1:
                                pic2Iv.setVisibility(View.VISIBLE);
                                ImageLoader.with(pic2Iv).load(member.contributors.get(i).portrait);
                                pic2Iv.setBackground(createColorDrawable(0xFFC9C9C9));
                                break;
                            case 2:
                                pic3Iv.setVisibility(View.VISIBLE);
                                ImageLoader.with(pic3Iv).load(member.contributors.get(i).portrait);
                                pic3Iv.setBackground(createColorDrawable(0xFFE6821A));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a solid oval that sits behind a contributor portrait. Each of the three slots passes
     * its own fixed color.
     */
    private Drawable createColorDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    // 返回冠军下标
    private int findChampionIndex() {
        if (members != null && !members.isEmpty()) {
            int index = 0;
            long temp = members.get(index).ticket;
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).uid == 0) {
                    continue;
                }
                if (temp < members.get(i).ticket) {
                    temp = members.get(i).ticket;
                    index = i;
                }
            }
            if (temp == 0) {
                return -1;
            }
            return index;
        }
        return -1;
    }

    /**
     * Values below 1000 are printed as they are; anything else is shown in thousands with one
     * decimal and a K. Example: 1530 gives 530/1000 = 0.53, plus 1 makes 1.53, printed as "1.5K".
     * String.format uses the default locale, so the decimal separator can vary.
     */
    private String formatCount(long mdou) {
        if (mdou < 1000) {
            return String.valueOf(mdou);
        } else {
            float temp = mdou % 1000f / 1000;
            temp = (mdou / 1000) + temp;
            return String.format("%.1f", (double) temp) + "K";
        }
    }
}
