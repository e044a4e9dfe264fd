/*
 * Shows a grid of voice seats for a live room and keeps it in step with seat events, guest lists
 * and the server's room info. setupRoom must run before the rest: it picks the seat count from the
 * room type, builds a three-column grid and adapter filled with empty seats, then loads room info.
 * While the view is attached, GroupChatManager callbacks edit the adapter's member list in place
 * or reload it through loadChatRoomInfo, and EventBus mute events hide voice views. setAgoratoken
 * and onGuestListUpdate join or leave the Agora voice channel using the shared streamId, uid and
 * inVoiceChannel, and release resets that state and hides the view.
 */
package chat.meme.inke.groupchat.ui;

import app.log.Logger2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.event.Events;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.model.ContributorUpdate;
import chat.meme.inke.groupchat.listeners.GroupChatCallBack;
import chat.meme.inke.groupchat.listeners.GroupChatCallBackAdapter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatInitListener;
import chat.meme.inke.groupchat.presenter.listener.OnGroupChatBarleyListener;
import chat.meme.inke.groupchat.presenter.listener.OnGroupChatClickListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.videosdk.audio.AgoraVideoLiveEngine;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;
import chat.meme.videosdk.audio.VoicerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupChatView extends FrameLayout {

    IGroupChatInitListener initListener;
    public boolean anchorMode = false;
    private long streamId;
    /**
     * Set true only when the local user's own accept arrives and false on their own quit.
     * onGuestListUpdate compares it with the guest list but never changes it.
     */
    public boolean inVoiceChannel = false;//是否就位
    private long uid;
    private String agoraToken;
    /**
     * Room codes used below: 4 and 8 take the isGroupChatRoom branches, 32 isGroupVideoRoom and
     * 128 isRadioRoom. 0 marks a released or never-set-up view, and release returns early on it.
     */
    private int roomType = 0;//房间类型
    GroupChatAdapter chatAdapter;//群聊适配器
    /**
     * setupRoom sets 6 for type 4 and 9 for type 8; any other type keeps the previous value.
     */
    private int seatCount = 6;


    @BindView(R.id.group_chat_recyclerview)
    RecyclerView groupChatView;

    /**
     * Added to the grid in setupRoom and removed again in release.
     */
    GridDividerDecoration spacingDecoration = new GridDividerDecoration(getContext());

    /**
     * Registered with GroupChatManager only between onAttachedToWindow and onDetachedFromWindow,
     * so events arriving while detached are not seen.
     */
    GroupChatCallBack callBack = new GroupChatCallBackAdapter() {
        @Override
        public void onAccept(long inviteeUid, int beautyOpen, String roomId, String userId) {
            super.onAccept(inviteeUid, beautyOpen, roomId, userId);
            // An anchor in a radio room is told about every accepted invitee and skips the reload
            // below.
            if (anchorMode && isRadioRoom() && initListener != null) {
                initListener.onJoinVoice(true, inviteeUid);
                return;
            }
            // Only the local user's own acceptance marks them as seated. The cast assumes a group
            // video room is hosted by an AudienceActivity.
            if (inviteeUid == PersonalInfoHandler.getUserInfo().getUid()) {
                inVoiceChannel = true;
                if (initListener != null) {
                    //加入语音
                    initListener.onJoinVoice(true, inviteeUid);
                }
                if (isGroupVideoRoom()) {
                    ((AudienceActivity) getContext()).onRoomStop();
                }
            }
            // needNotify is false, so a reload after an accept does not report the grid height
            // again.
            loadChatRoomInfo(false);
        }

        @Override
        public void onMute(long inviteeUid, int shutUp) {
            super.onMute(inviteeUid, shutUp);
            if (chatAdapter == null || chatAdapter.members == null) {
                return;
            }
            // An invitee uid of 0 applies the mute to all seats. The loop starts at index 1, so
            // seat 0 is never changed: with 6 seats, indexes 1 to 5 are updated and then the whole
            // grid is refreshed.
            if (inviteeUid == 0) {
                for (int i = 1; i < chatAdapter.members.size(); i++) {
                    ChatRoomResp.RoomMember roomMember = chatAdapter.members.get(i);
                    applySeatMute(i, roomMember, shutUp);
                }
                chatAdapter.notifyDataSetChanged();
                return;
            }
            // Only the first seat matching the uid is updated. The refresh uses seat.pos, which
            // relies on pos being equal to the list index.
            for (int i = 1; i < chatAdapter.members.size(); i++) {
                ChatRoomResp.RoomMember seat = chatAdapter.members.get(i);
                if (seat.uid == inviteeUid) {
                    applySeatMute(i, seat, shutUp);
                    chatAdapter.notifyItemChanged(seat.pos);
                    return;
                }
            }
        }

        @Override
        public void onQuit(long inviteeUid) {
            super.onQuit(inviteeUid);
            // Group video rooms do not use the seat list. Only the local user's own quit leaves
            // the video channel and restarts the room.
            if (isGroupVideoRoom()) {
                if (inviteeUid == PersonalInfoHandler.getUserInfo().getUid()) {
                    AgoraVideoLiveEngine.getVideoLiveEngine(getContext()).leaveChannel(String.valueOf(streamId));
                    ((AudienceActivity) getContext()).onRoomStart();
                }
                return;
            }

            if (chatAdapter == null || chatAdapter.members == null) {
                return;
            }
            // The quitting member's seat is swapped for a new empty member at the same pos, which
            // again assumes pos equals the list index.
            for (ChatRoomResp.RoomMember seat : chatAdapter.members) {
                if (seat.uid == inviteeUid) {
                    ChatRoomResp.RoomMember emptySeat = new ChatRoomResp.RoomMember();
                    emptySeat.pos = seat.pos;
                    chatAdapter.members.set(seat.pos, emptySeat);
                    chatAdapter.notifyItemChanged(seat.pos);
                    if (inviteeUid == PersonalInfoHandler.getUserInfo().getUid()) {
                        inVoiceChannel = false;
                        if (initListener != null) {
                            initListener.onJoinVoice(false, inviteeUid);
                        }
                    }
                    return;
                }
            }
        }

        @Override
        public void onTicketUpdate(long uid, long voteTicket) {
            super.onTicketUpdate(uid, voteTicket);
            if (chatAdapter != null) {
                chatAdapter.updateScore(uid, voteTicket);
            }
        }

        @Override
        public void onContributorUpdate(ContributorUpdate contributorUpdate) {
            super.onContributorUpdate(contributorUpdate);
            if (contributorUpdate == null) {
                return;
            }
            if (chatAdapter != null && chatAdapter.members != null) {
                for (ChatRoomResp.RoomMember seat : chatAdapter.members) {
                    if (seat.uid == contributorUpdate.uid) {
                        // The matched seat's contributor list is reused or created, and then
                        // filled with the update's entries.
                        if (seat.contributors != null) {
                            seat.contributors.clear();
                        } else {
                            seat.contributors = new ArrayList<>();
                        }
                        seat.contributors.addAll(contributorUpdate.list);
                        chatAdapter.members.set(seat.pos, seat);
                        chatAdapter.notifyItemChanged(seat.pos);
                        return;
                    }
                }
            }
        }
    };

    public OnGroupChatClickListener chatClickListener = new OnGroupChatClickListener() {
        @Override
        public void onChatClick(int pos) {
            if (chatAdapter != null) {
                chatAdapter.onItemClick(pos);
            }
        }
    };

    public OnGroupChatBarleyListener barleyListener = new OnGroupChatBarleyListener() {
        @Override
        public boolean onBarley() {
            // Returns false before setupRoom has created the adapter.
            return chatAdapter == null ? false : chatAdapter.isAllMuted();
        }
    };

    public GroupChatView(@NonNull Context context) {
        super(context);
        initView();
    }

    public GroupChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupChatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * All three constructors run this. It inflates the layout and binds groupChatView, takes the
     * room type from a hosting LiveShowActivity, and stores the local uid once at construction.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_chat, this, true);
        ButterKnife.bind(this);
        Context context = getContext();
        if (context instanceof LiveShowActivity) {
            roomType = ((LiveShowActivity) context).getRoomType();
        }
        uid = PersonalInfoHandler.getUserInfo().getUid();

    }

    public void setListener(IGroupChatInitListener listener) {
        this.initListener = listener;
    }

    /**
     * Must run before setAgoratoken and the seat queries. It stores streamId, which the
     * voice-channel calls use; until then streamId is 0.
     */
    public void setupRoom(boolean anchorMode, int roomType) {
        this.roomType = roomType;
        streamId = RtmHandler.getCurrentStreamId();
        if (roomType == 4) {
            seatCount = 6;
        } else if (roomType == 8) {
            seatCount = 9;
        }

        this.anchorMode = anchorMode;

        // Three columns with vertical scrolling disabled, so every seat has to fit in the fixed
        // height set below.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        groupChatView.addItemDecoration(spacingDecoration);
        groupChatView.setLayoutManager(layoutManager);
        chatAdapter = new GroupChatAdapter();
        groupChatView.setAdapter(chatAdapter);
        // The adapter receives initListener only here, so setListener has to be called before
        // setupRoom.
        chatAdapter.setListener(initListener);

        List<ChatRoomResp.RoomMember> members = new ArrayList<>();
        for (int i = 0; i < seatCount; i++) {
            members.add(i, new ChatRoomResp.RoomMember());
        }
        // The height is 104 dp per row of three, using integer maths: 6 seats give 104*6/3 = 208
        // dp and 9 seats give 312 dp.
        groupChatView.getLayoutParams().height = UIUtil.dip2px(getContext(), 104 * seatCount / 3);
        chatAdapter.setMembers(getContext(), members);

        // needNotify is true, so the first load reports the grid height to the listener.
        loadChatRoomInfo(true);
    }

    /**
     * Acts only for a visible view that is not in anchor mode. A guestList that is missing or
     * empty returns before the membership check.
     */
    public void onGuestListUpdate(String guestListJson) {
        if (anchorMode) return;
        if (getVisibility() != View.VISIBLE) return;

        //判断当前用户在不在这个房间的在麦列表
        boolean isJoinedChat = false;
        try {
            JSONObject guestListResp = new JSONObject(guestListJson);
            JSONArray list = guestListResp.optJSONArray("guestList");
            if (list == null || list.length() <= 0) return;
            for (int i = 0; i < list.length(); i++) {
                JSONObject guest = list.getJSONObject(i);
                if (guest.optLong("uid") == uid) {
                    isJoinedChat = true;
                    break;
                }
            }
            // There are two cases that act. If the user is seated here but absent from the list,
            // the view reloads, posts StatusEvent(2) and leaves the voice channel. If the user is
            // not seated here but present in the list, it reloads, posts StatusEvent(1) and joins.
            // The other two cases do nothing.
            if (inVoiceChannel) {
                if (!isJoinedChat) {
                    loadChatRoomInfo(false);
                    EventBus.getDefault().post(new Events.StatusEvent(2));
                    AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).leaveChannel(String.valueOf(streamId));//退出语音频道
                }
            } else {
                if (isJoinedChat) {
                    loadChatRoomInfo(false);
                    EventBus.getDefault().post(new Events.StatusEvent(1));
                    // Agora takes the uid as an int, so the long uid is narrowed.
                    AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).joinChannel(agoraToken, String.valueOf(streamId), (int) uid);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged and leaves the state unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 获取语音成员列表
     */
    public void loadChatRoomInfo(final boolean needNotify) {

        // Rebuilds the seat list from the server response. For group chat rooms it replaces the
        // adapter's members, and for radio rooms it may trigger the listener's voice join.
        SimpleSubscriber subscriber = new SimpleSubscriber<ObjectReturn<ChatRoomResp>>(getContext()) {
            @Override
            public void onNext(ObjectReturn<ChatRoomResp> objectReturn) {
                handleChatRoomResponse(objectReturn);
            }

            public void handleChatRoomResponse(ObjectReturn<ChatRoomResp> objectReturn) {
                super.onNext(objectReturn);
                ChatRoomResp chatRoomResp = objectReturn.getReturnObject(ChatRoomResp.class);
                Logger2.d("ChatRoomResp: " + chatRoomResp);
                List<ChatRoomResp.RoomMember> members = new ArrayList<>();
                // Group video rooms hand an empty list to GroupChatManager and leave the seats
                // unchanged.
                if (isGroupVideoRoom()) {
                    GroupChatManager.getInstance().updateSeatPositions(members);
                    return;
                }
                if (chatRoomResp != null && chatRoomResp.members != null) {
                    // Members are keyed by pos, so if two members share a pos the later one wins.
                    Map<Integer, ChatRoomResp.RoomMember> memberMap = new HashMap<>();
                    for (ChatRoomResp.RoomMember seat : chatRoomResp.members) {
                        memberMap.put(seat.pos, seat);
                    }
                    // If there are more distinct positions than seats, members stays empty, and
                    // group chat rooms then get an empty grid. Otherwise, for 6 seats with
                    // positions {0, 2}, a group chat room gets [m0, empty1, m2, empty3, empty4,
                    // empty5]. Other room types skip the gaps, so they get the compacted list [m0,
                    // m2].
                    if (memberMap.size() <= seatCount) {
                        for (int i = 0; i < seatCount; i++) {
                            if (memberMap.get(i) == null) {
                                if (isGroupChatRoom()) {
                                    ChatRoomResp.RoomMember seat = new ChatRoomResp.RoomMember();
                                    seat.pos = i;
                                    members.add(i, seat);
                                }
                            } else {
                                members.add(memberMap.get(i));
                            }
                        }
                    }
                } else if (isGroupChatRoom()) {
                    //初始化所有座位为空
                    for (int i = 0; i < seatCount; i++) {
                        members.add(i, new ChatRoomResp.RoomMember());
                    }
                }
                // The height is recalculated and the member list replaced, but the listener hears
                // the height only when needNotify is set.
                if (isGroupChatRoom()) {
                    groupChatView.getLayoutParams().height = UIUtil.dip2px(getContext(), 104 * seatCount / 3);

                    chatAdapter.setMembers(getContext(), members);
                    if (initListener != null && needNotify) {
                        initListener.onGetGroupChatHeight(groupChatView.getLayoutParams().height);
                    }
                } else if (isRadioRoom()) {//电台模式加入语音频道
                    // For an audience member not yet seated, the uid of the second entry in the
                    // list goes to onJoinVoice, flagged true when it is the local user. Because of
                    // the compaction above, that entry may not be the member at pos 1.
                    if (initListener != null && !inVoiceChannel && !anchorMode && members.size() >= 2) {
                        long uid = members.get(1).uid;
                        initListener.onJoinVoice(uid == PersonalInfoHandler.getUserInfo().getUid(), uid);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        // The request is subscribed on the io scheduler and delivers on the main thread. The cast
        // requires a BaseActivity host.
        FpnnClient.getGroupChatRoomInfo((BaseActivity) getContext(), Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
    }

    /**
     * Returns null before setupRoom.
     */
    public ChatRoomResp.RoomMember getSeatByUid(long uid) {
        if (chatAdapter == null) {
            return null;
        }
        return chatAdapter.findMember(uid);
    }

    /**
     * Returns the adapter's own list, so changes made by the caller show up in the grid data.
     */
    public List<ChatRoomResp.RoomMember> getChatRoomData() {
        return chatAdapter == null ? null : chatAdapter.members;
    }

    /**
     * True only when every seat, including index 0, has a non-zero uid. With no adapter it returns
     * false; with an empty list it returns true.
     */
    public boolean isFull() {
        if (chatAdapter == null) {
            return false;
        }
        for (int i = 0; i < chatAdapter.members.size(); i++) {
            if (chatAdapter.members.get(i).uid != 0) {
                continue;
            }
            return false;
        }
        return true;
    }

    public void setVoicers(List<VoicerBean> voicers) {
        if (chatAdapter == null) {
            return;
        }
        chatAdapter.updateVoiceAnim(voicers);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        GroupChatManager.getInstance().addCallback(callBack);
        // The isRegistered check guards against registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GroupChatManager.getInstance().removeCallback(callBack);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean isGroupVideoRoom() {
        return 32 == roomType;
    }

    private boolean isGroupChatRoom() {
        return 4 == roomType || 8 == roomType;
    }

    private boolean isRadioRoom() {
        return 128 == roomType;
    }

    /**
     * Stores the mute flag and puts the seat back at index i. Anchors never have their audio
     * stream changed here; for the local audience member, seat.isMute() decides the stream mute.
     */
    private void applySeatMute(int i, ChatRoomResp.RoomMember seat, int shutUp) {
        seat.mute = shutUp;
        chatAdapter.members.set(i, seat);
        long uid = PersonalInfoHandler.getUserInfo().getUid();
        //观众本人未手动静音时才跟随座位禁言状态
        if (!anchorMode) {
            if (seat.uid == uid) {
                if (!AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).isLocalAudioMuted()) {
                    AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).muteAudioStream(seat.isMute());
                }
            }
        }
    }

    /**
     * The event's timestamp is compared as a uid against seats from index 1, and only the first
     * match has its voice view hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMuteEvent(Events.TimedFlagEvent event) {
        if (event == null || chatAdapter == null) {
            return;
        }
        for (int i = 1; i < chatAdapter.members.size(); i++) {
            if (chatAdapter.members.get(i).uid == event.timestamp) {
                if (chatAdapter != null) {
                    chatAdapter.hideVoiceView(event.timestamp);
                }
                return;
            }
        }
    }

    /**
     * Setting roomType to 0 makes repeated calls no-ops. A view whose room type was never set also
     * returns here without hiding itself. streamId and uid are kept.
     */
    public void release() {
        if (roomType == 0) return;

        roomType = 0;
        initListener = null;
        inVoiceChannel = false;
        anchorMode = false;
        agoraToken = null;
        if (spacingDecoration != null) {
            groupChatView.removeItemDecoration(spacingDecoration);
        }
        if (chatAdapter != null) {
            chatAdapter.clear();
        }
        setVisibility(GONE);
    }

    /**
     * Joins the voice channel straight away for every room type except group video, using the
     * streamId captured in setupRoom.
     */
    public void setAgoratoken(String token) {
        agoraToken = token;
        if (!isGroupVideoRoom()) {
            AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance())
                    .joinChannel(agoraToken, String.valueOf(streamId), (int) uid);
        }
    }

    public String getAgoratoken() {
        return agoraToken;
    }
}
