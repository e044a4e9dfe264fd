/*
 * Shows incoming PK invites as a RecyclerView list and lets the user accept or refuse them. A
 * PKInviteListener registered with NewPKManager appends an InvitePanelItem for each invite and
 * empties the list when a match happens. Each row's accept or refuse sends an acceptPK request; on
 * the result the item at index 0 is removed, and the panel hides once none remain.
 * invitePanelItems is the only list the adapter reads, so each change to it is followed by an
 * adapter notify. clear unregisters the listener from the manager.
 */
package chat.meme.inke.pk.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.rv.BaseRecyclerAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.event.Events;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.PKTracker;
import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.rpc.PkAcceptParams;
import chat.meme.inke.pk.rpc.PkCodeResponse;
import chat.meme.inke.view.MemeToast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PKInvitePanelView extends ConstraintLayout {

    @BindView(R.id.invite_panel_rv)
    RecyclerView invitePanelRV;

    /**
     * The adapter shares this list by reference: getItems returns this very list, so items added
     * or removed here show up after the next notify call.
     */
    private List<InvitePanelItem> invitePanelItems;

    private InvitePanelAdapter invitePanelAdapter;

    /**
     * This flag only decides whether a new invite may make a hidden panel visible; it never hides
     * the panel itself.
     */
    private boolean panelEnabled;

    private PKInviteListener pkInviteListener;

    public PKInvitePanelView(Context context) {
        this(context, null);
    }

    public PKInvitePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * ButterKnife.bind must run after the inflate, because it looks up invite_panel_rv among the
     * inflated children. The list and adapter are created before the listener is registered, so
     * onPKInvite has both to update.
     */
    public PKInvitePanelView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_pk_invite, this, true);
        ButterKnife.bind(this);
        OverlayLayoutManager layoutManager = new OverlayLayoutManager(context);
        invitePanelRV.setLayoutManager(layoutManager);
        invitePanelItems = new ArrayList<>();
        invitePanelAdapter = new InvitePanelAdapter(context);
        invitePanelRV.setAdapter(invitePanelAdapter);
        pkInviteListener = new PKInviteListener();
        // From here until clear removes it, the NewPKManager singleton holds this view's listener.
        NewPKManager.getInstance().addCallback(pkInviteListener);
        panelEnabled = true;
    }

    /**
     * disable possible invite panel pop
     */
    public void disablePanel() {
        panelEnabled = false;
    }

    /**
     * enable invite panel
     * we should not enable invite panel when no invite data
     */
    public void enablePanel() {
        // With nothing to show, panelEnabled is left as it is. For example, after disablePanel and
        // a match that emptied the list, the panel stays disabled until enablePanel is called
        // again while items exist.
        if (invitePanelItems == null
                || invitePanelItems.size() <= 0) {
            return;
        }
        panelEnabled = true;
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Idle means nothing is on screen. A hidden panel counts as idle even when invites are queued,
     * as when they arrive while panelEnabled is false.
     */
    public boolean isIdle() {
        if (getVisibility() != View.VISIBLE) {
            return true;
        }

        return invitePanelItems == null
                || invitePanelItems.size() == 0;
    }

    public void clear() {
        NewPKManager.getInstance().removeCallback(pkInviteListener);
        pkInviteListener = null;
    }

    /**
     * Reads straight from the outer invitePanelItems and holds no copy, so each list change must
     * be followed by a notify call.
     */
    class InvitePanelAdapter extends BaseRecyclerAdapter {

        public InvitePanelAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
            View v = mInflater.inflate(R.layout.view_pk_invite_item, parent, false);
            return new InvitePanelListHolder(v);
        }

        @Override
        public List<?> getItems() {
            return invitePanelItems;
        }

        @Override
        public Object getItemData(int position) {
            return getItem(position);
        }

        /**
         * Throws IndexOutOfBoundsException for a position past the end, so notify calls must stay
         * in step with the list.
         */
        public InvitePanelItem getItem(int position) {
            return invitePanelItems.get(position);
        }
    }

    class InvitePanelListHolder extends BaseViewHolder {

        @BindView(R.id.user_avatar)
        SimpleDraweeView avatarDraweeView;

        @BindView(R.id.user_name)
        TextView userNameView;

        /**
         * The invite last bound to this row. It stays null until the first bindItem, which is why
         * each click handler checks it first.
         */
        private InvitePanelItem item;

        public InvitePanelListHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object data, int position) {
            bindItem((InvitePanelItem) data, position);
        }

        public void bindItem(InvitePanelItem data, int position) {
            InvitePanelItem invite = data;
            item = invite;
            ImageLoader.with(avatarDraweeView).load(invite.portrait);
            userNameView.setText(invite.nickname);
        }

        @OnClick(R.id.user_avatar)
        void onUserAvatarClick() {
            if (item != null) {
                // Sends the inviter's uid on the default EventBus; the panel itself is not
                // changed.
                EventBus.getDefault().post(new Events.TimeEvent(item.uid));
            }
        }

        @OnClick(R.id.refuse_view)
        void onRefuseClick() {
            if (item == null) {
                return;
            }
            PKTracker.trackRefuse(item.uid);
            // false marks this request as a refusal, while onAcceptClick sends the same request
            // with true. The invite's matchId is sent as the opponent stream id.
            PkAcceptParams params = new PkAcceptParams(false);
            params.oppStreamId = item.matchId;
            params.oppUid = item.uid;
            // The request runs on the io scheduler and its callbacks run on the main thread, so
            // removeFirstInvite can touch the views and adapter directly.
            FpnnClient.acceptPK(Schedulers.io(), AndroidSchedulers.mainThread(),
                    params, new SimpleSubscriber(getContext()) {
                        @Override
                        public void onNext(Object o) {
                            handleRefuseResult((ObjectReturn) o);
                        }

                        // The cast result goes to SimpleSubscriber's onNext first; then the head
                        // invite is dropped, whatever the response holds.
                        public void handleRefuseResult(ObjectReturn<PkCodeResponse> result) {
                            super.onNext(result);
                            removeFirstInvite();
                        }
                    });
        }

        @OnClick(R.id.accept_view)
        void onAcceptClick() {
            if (item == null) {
                return;
            }
            PkAcceptParams params = new PkAcceptParams(true);
            params.oppStreamId = item.matchId;
            params.oppUid = item.uid;
            FpnnClient.acceptPK(Schedulers.io(), AndroidSchedulers.mainThread(),
                    params, new SimpleSubscriber(getContext()) {
                        @Override
                        public void onNext(Object o) {
                            handleAcceptResult((ObjectReturn) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Error code 100023 shows the invite-failed text. Any other error, or
                            // a null status, shows the connection-failed text. In every case the
                            // head invite is dropped after the toast.
                            if (errorStatus != null
                                    && errorStatus.code == 100023) {
                                MemeToast.makeShortResText(InvitePanelListHolder.this.getContext(),
                                        R.string.pk_invitefail).show();
                            } else {
                                MemeToast.makeShortResText(InvitePanelListHolder.this.getContext(),
                                        R.string.connectionfailed).show();
                            }
                            removeFirstInvite();
                        }

                        public void handleAcceptResult(ObjectReturn<PkCodeResponse> result) {
                            super.onNext(result);
                            // A null result skips the removal, so the invite stays listed. A
                            // response code of 1 shows the invite-failed toast before the invite
                            // is dropped.
                            if (result != null) {
                                PkCodeResponse response = result.getReturnObject(PkCodeResponse.class);
                                if (response != null && 1 == response.code) {
                                    MemeToast.makeShortResText(InvitePanelListHolder.this.getContext(),
                                            R.string.pk_invitefail).show();
                                }
                                removeFirstInvite();
                            }
                        }
                    });
        }
    }

    /**
     * Always takes index 0, the oldest invite, because onPKInvite appends at the end. For example,
     * with invites from A and then B, an accept or refuse result removes A. The panel is hidden
     * before the notify, and an empty list makes this a no-op.
     */
    private void removeFirstInvite() {
        if (invitePanelItems.size() > 0) {
            invitePanelItems.remove(0);
            if (invitePanelItems.size() == 0) {
                setVisibility(GONE);
            }
            invitePanelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds one invite. uid identifies the inviter, and matchId is sent as oppStreamId when the
     * user answers.
     */
    class InvitePanelItem {
        long uid;
        long matchId;
        String nickname;
        String portrait;

        public InvitePanelItem(long uid, long matchId, String nickname, String portrait) {
            this.uid = uid;
            this.matchId = matchId;
            this.nickname = nickname;
            this.portrait = portrait;
        }
    }

    class PKInviteListener extends NewPKManager.PKCallbackAdapter {
        @Override
        public void onPKInvite(long onlineUid, long streamId, String nickname, String portrait) {
            // A hidden panel is shown only while panelEnabled is true. When it is false the invite
            // is still queued, so a later enablePanel can show it.
            if (getVisibility() != VISIBLE
                    && panelEnabled) {
                setVisibility(VISIBLE);
            }
            if (invitePanelItems == null) {
                invitePanelItems = new ArrayList<>();
            }
            InvitePanelItem item = new InvitePanelItem(onlineUid, streamId, nickname, portrait);
            invitePanelItems.add(item);
            if (invitePanelAdapter != null) {
                // Position size-1 is the row just appended, so only that row is inserted instead
                // of rebinding the whole list.
                invitePanelAdapter.notifyItemInserted(invitePanelItems.size() - 1);
            }
        }

        @Override
        public void onPKMatched(PKMatchedModel model) {
            // A match discards every pending invite and hides the panel, even while panelEnabled
            // is true.
            if (invitePanelItems != null) {
                invitePanelItems.clear();
                if (invitePanelAdapter != null) {
                    invitePanelAdapter.notifyDataSetChanged();
                }
            }
            setVisibility(GONE);
        }
    }
}
