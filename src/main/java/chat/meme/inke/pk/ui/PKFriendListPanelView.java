/*
 * Shows a panel listing the user's friends for a PK invite and lets the user block or allow
 * incoming invites. showFriendList() makes the panel visible and starts two independent requests:
 * one loads friends into friendList, and one reads the block flag into blocked and the shield
 * icon. The adapter reads friendList directly and always puts a hint row at position 0.
 * FriendHolder rows send invite requests and record accepted uids in invitedUsers, so recycled
 * rows keep their button state. hide() empties both collections until the next showFriendList().
 */
package chat.meme.inke.pk.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.rv.BaseRecyclerAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.parameter.StartPKParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.event.Events;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pk.PKTracker;
import chat.meme.inke.pk.rpc.PkBlockedResponse;
import chat.meme.inke.pk.rpc.PkRivalsResponse;
import chat.meme.inke.pk.rpc.PkUserListResponse;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.MemeToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 邀请好友
 */
public class PKFriendListPanelView extends ConstraintLayout {
    @BindView(R.id.friend_rv)
    RecyclerView rvFriendList;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.invite_block_switch)
    ImageView inviteBlockStateView;

    private OnFriendCountChangeListener countChangeListener;

    public PKFriendListPanelView(Context context) {
        this(context, null);
    }

    public PKFriendListPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation attaches the layout to this view, and ButterKnife.bind must run after it so the
     * bound views exist. initView then needs rvFriendList to be bound.
     */
    public PKFriendListPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_pk_friend_list, this, true);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Set to false on each showFriendList(), then overwritten by the isPkBlocked reply;
     * onInviteBlockSwitch reads it to decide which state to request.
     */
    private boolean blocked;
    private void initView() {
        rvFriendList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Created before the adapter, so getItems() never returns null even before the first load.
        friendList = new ArrayList<>();
        adapter = new FriendListAdapter(getContext());
        rvFriendList.setAdapter(adapter);
    }

    /**
     * The friend request and the block request run in parallel on io and report on the main
     * thread; either reply may arrive first.
     */
    public void showFriendList() {
        int currentVisibility = getVisibility();
        if (currentVisibility != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // A fresh set on every open, so invites recorded in an earlier session no longer disable
        // buttons.
        invitedUsers = new LongSparseArray<>();
        ConfigClient.getInstance().getFriendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Object>(getContext()) {
                    @Override
                    public void onNext(Object result) {
                        handleFriendList((PkUserListResponse) result);
                    }

                    // Even on failure the list keeps the placeholder at index 0, so the hint row
                    // still renders and the empty view is shown with a count of 0.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        emptyView.setVisibility(VISIBLE);
                        friendList = new ArrayList<>();
                        friendList.add(new PkUserListResponse.PkUser());
                        adapter.notifyDataSetChanged();
                        notifyFriendCount(0);
                    }
                    // For example, a reply with 3 users gives friendList [placeholder, u1, u2,
                    // u3], so the adapter shows 4 rows and the listener is told 3. A null reply,
                    // null data or an empty list leaves only the placeholder and reports 0.
                    public void handleFriendList(PkUserListResponse result) {
                        super.onNext(result);
                        // the first entry is the placeholder for the hint row
                        friendList = new ArrayList<>();
                        friendList.add(new PkUserListResponse.PkUser());
                        if (result!= null && result.data != null) {
                            List<PkUserListResponse.PkUser> users = result.data.list;
                            if (users != null && users.size() > 0) {
                                friendList.addAll(users);
                                adapter.notifyDataSetChanged();
                                emptyView.setVisibility(GONE);
                                notifyFriendCount(users.size());
                                return;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        notifyFriendCount(0);
                        emptyView.setVisibility(VISIBLE);
                    }
                });

        // The shield shows the unblocked icon until the reply arrives; if the reply or its payload
        // is null, it stays that way.
        blocked = false;
        updateBlockState(false);
        FpnnClient.isPkBlocked(Schedulers.io(), AndroidSchedulers.mainThread(), new SimpleSubscriber(getContext()) {
            @Override
            public void onNext(Object o) {
                handleBlockedResponse((ObjectReturn<PkBlockedResponse>) o);
            }
            public void handleBlockedResponse(ObjectReturn<PkBlockedResponse> result) {
                super.onNext(result);
                if (result != null) {
                    PkBlockedResponse data = result.getReturnObject(PkBlockedResponse.class);
                    if (data != null) {
                        blocked = data.isBlocked();
                        updateBlockState(data.isBlocked());
                    }
                }
            }
        });
    }

    /**
     * true selects pk_btn_shield_s and false selects pk_btn_shield_n.
     */
    private void updateBlockState(boolean b) {
        inviteBlockStateView.setImageResource(b ?
                R.drawable.pk_btn_shield_s : R.drawable.pk_btn_shield_n);
    }

    /**
     * Shared with the adapter through getItems(). After a load, index 0 is an empty PkUser used
     * only as the hint row; clearState() leaves the list empty.
     */
    private List<PkUserListResponse.PkUser> friendList;
    private FriendListAdapter adapter;

    class FriendHolder extends BaseViewHolder {

        @BindView(R.id.user_avatar)
        MeMeDraweeView meMeDraweeView;
        @BindView(R.id.user_name)
        TextView userNameView;
        @BindView(R.id.user_desc)
        TextView userDescView;
        @BindView(R.id.invite_view)
        Button inviteView;
        @BindView(R.id.levelView)
        LevelView levelView;


        /**
         * The item this holder last bound. The click handlers read it, and it changes whenever the
         * RecyclerView recycles the holder for another row.
         */
        private PkUserListResponse.PkUser friend;

        public FriendHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object data, int position) {
            bindFriend((PkUserListResponse.PkUser) data, position);
        }

        /**
         * The invite button's state is recomputed from invitedUsers on every bind, so a recycled
         * holder never keeps a stale enabled or disabled button.
         */
        public void bindFriend(PkUserListResponse.PkUser friend, int position) {
            this.friend = friend;
            levelView.setStreamerLevel(friend.performerLv);
            userNameView.setText(friend.nickName);
            userDescView.setText(friend.description);
            ImageLoader.with(meMeDraweeView).load(friend.portraitUrl);
            inviteView.setEnabled(!isInvited(friend.uid));
        }

        @OnClick(R.id.user_avatar)
        void onUserAvatarClick() {
            if (friend != null) {
                EventBus.getDefault().post(new Events.TimeEvent(friend.uid));
            }
        }

        @OnClick(R.id.invite_view)
        void OnInviteClick() {
            // friend is null only before the first bind, so the click is ignored then.
            if (friend == null) {
                return;
            }
            // uid is captured because the holder may be rebound to a different friend before the
            // reply arrives; the check further down compares it with the current friend.
            final long uid = friend.uid;
            PKTracker.trackFriendChoose(friend.uid);
            // The button is disabled immediately so repeated taps cannot send duplicate requests
            // while one is pending.
            inviteView.setEnabled(false);
            StartPKParams params = new StartPKParams(friend.uid);
            FpnnClient.startLivePK(null, 2, Schedulers.io(),
                    AndroidSchedulers.mainThread(), params, new SimpleSubscriber(getContext()) {
                        @Override
                        public void onNext(Object o) {
                            handleRivalsResponse((ObjectReturn<PkRivalsResponse>) o);
                        }

                        public void handleRivalsResponse(ObjectReturn<PkRivalsResponse> result) {
                            super.onNext(result);
                            if (result != null) {
                                PkRivalsResponse data = result.getReturnObject(PkRivalsResponse.class);
                                if (data == null) {
                                    MemeToast.makeShortResText(FriendHolder.this.getContext(), R.string.load_config_failed).show();
                                } else {
                                    // Codes 1, 2 and 3 each show their own toast (pk_cut,
                                    // pk_invite3, pk_version), and code 3 also logs a "pk_fail"
                                    // event. Any other code counts as a successful invite.
                                    if (data.code == 1) {
                                        MemeToast.makeShortResText(FriendHolder.this.getContext(), R.string.pk_cut).show();
                                    } else if (data.code == 3) {
                                        LiveShowActivity.logEvent("pk_fail", "", "version", 0L, "");
                                        MemeToast.makeShortResText(FriendHolder.this.getContext(), R.string.pk_version).show();
                                    } else if (data.code == 2) {
                                        MemeToast.makeShortResText(FriendHolder.this.getContext(), R.string.pk_invite3).show();
                                    } else {
                                        // Recording the uid keeps the button disabled when this
                                        // friend's row is bound again. The button is only touched
                                        // if this holder still shows the invited friend.
                                        markInvited(uid);
                                        if (friend.uid == uid) {
                                            inviteView.setEnabled(false);
                                        }
                                    }
                                }
                            } else {
                                // A null reply re-enables the button so the user can retry.
                                MemeToast.makeShortResText(FriendHolder.this.getContext(), R.string.load_config_failed).show();
                                inviteView.setEnabled(true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            MemeToast.makeShortResText(FriendHolder.this.getContext(), R.string.load_config_failed).show();
                            // On a network error the button is re-enabled so the invite can be
                            // retried.
                            inviteView.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * Only key presence matters; indexOfKey returns a negative value for an absent uid, and a null
     * set means no one is invited.
     */
    private boolean isInvited(long uid) {
        return invitedUsers != null && invitedUsers.indexOfKey(uid) > -1;
    }

    private LongSparseArray<Boolean> invitedUsers;

    /**
     * Creates the set lazily if it is null; inviting the same uid twice just overwrites the entry.
     */
    private void markInvited(long uid) {
        if (invitedUsers == null) {
            invitedUsers = new LongSparseArray<>();
        }
        invitedUsers.put(uid, true);
    }

    @OnClick(R.id.back_view)
    void onBackClick() {
        hide();
    }

    /**
     * After hide(), the panel has no rows until showFriendList() fetches again.
     */
    public void hide() {
        setVisibility(GONE);
        clearState();
    }

    /**
     * The emptied list removes even the hint row. The count listener is not notified here.
     */
    private void clearState() {
        if (friendList != null) {
            friendList.clear();
        }
        if (invitedUsers != null) {
            invitedUsers.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the opposite of the current flag. Both the tracker and the request use that
     * requested value, and the flag and icon change only when the reply arrives; on an error
     * nothing here changes.
     */
    @OnClick(R.id.invite_block_switch)
    void onInviteBlockSwitch() {
        PKTracker.trackFriendSet(!blocked);
        final boolean requested = !blocked;
        FpnnClient.blockPK(Schedulers.io(), AndroidSchedulers.mainThread(), requested, new SimpleSubscriber<Object>(getContext()){
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                // The flag is set to the requested state rather than read from the reply.
                blocked = requested;
                updateBlockState(blocked);
                if(blocked)
                    MemeToast.makeShortResText(PKFriendListPanelView.this.getContext(), R.string.pk_unaccept).show();
                else
                    MemeToast.makeShortResText(PKFriendListPanelView.this.getContext(), R.string.pk_reaccept).show();
            }
        });

    }


    /**
     * Renders friendList, inflating the hint layout for position 0 and the friend row layout for
     * every other position.
     */
    class FriendListAdapter extends BaseRecyclerAdapter {
        public static final int TYPE_HINT = 0;
        public static final int TYPE_ITEM = 1;


        public FriendListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HINT) {
                View itemView = mInflater.inflate(R.layout.view_pk_friend_list_hint_text, parent, false);
                return new HintHolder(itemView);
            }else{
                View itemView = mInflater.inflate(R.layout.view_pk_friend_list_item, parent, false);
                return new FriendHolder(itemView);
            }

        }

        /**
         * At position 0 this returns the placeholder PkUser, which HintHolder ignores.
         */
        @Override
        public Object getItemData(int position) {
            return getFriend(position);
        }

        @Override
        public List<?> getItems() {
            return friendList;
        }

        public PkUserListResponse.PkUser getFriend(int position) {
            // Throws if position is outside friendList, so callers must stay within
            // getItems().size().
            return friendList.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HINT;
            }
            return TYPE_ITEM;
        }
    }

    /**
     * The hint row has static content, so binding does nothing.
     */
    class HintHolder extends BaseViewHolder<Object> {

        public HintHolder(View itemView) {
            super(itemView);
        }
        @Override
        public void bindData(Object data, int position) {
        }
    }

    /**
     * The count excludes the hint row. It does nothing if no listener is set.
     */
    public void notifyFriendCount(int friendCount) {
        if (countChangeListener != null) {
            countChangeListener.OnFriendCountChange(friendCount);
        }
    }

    /**
     * Only one listener is kept; a new one replaces the previous one, and null detaches it.
     */
    public void setOnFriendCountChangeListener(OnFriendCountChangeListener l) {
        countChangeListener = l;
    }

    public interface OnFriendCountChangeListener {
        void OnFriendCountChange(int friendCount);
    }

}
