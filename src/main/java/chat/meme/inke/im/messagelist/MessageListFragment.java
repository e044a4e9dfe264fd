package chat.meme.inke.im.messagelist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseListFragment;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.infrastructure.ui.rv.BaseRecyclerAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.ui.rv.OnItemClickListener;
import chat.meme.inke.im.MessageModels;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.im.mdouleImpl.ImObjectFactory;
import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;
import chat.meme.inke.im.model.INetStatus;
import chat.meme.inke.im.model.IRecentContact;
import chat.meme.inke.im.notification.NotifyMessageCenter;
import chat.meme.inke.im.userinfo.UserInfoRepository;
import chat.meme.inke.im.utils.TimeFormatUtil;
import chat.meme.inke.moments.notification.NotificationFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Messages tab: the notification entry, the conversations with followed users (and official
 * accounts), and one entry that groups the conversations with strangers. MessageListPresenter
 * feeds it from the IM SDK.
 */
public class MessageListFragment extends BaseListFragment implements MessageListUI, OnItemClickListener {

    private final List<IRecentContact> contacts = new ArrayList<>();
    private final RecentContactCompare recentContactCompare = new RecentContactCompare();
    private Set<String> strangerIds = new HashSet<>();
    private IRecentContact networkStatusContact;
    private MessageListPresenter presenter;
    private RecentContactAdapter adapter;

    @Override
    protected void initState(BaseFragment.StateHolder stateHolder, @Nullable Bundle savedInstanceState) {
        adapter = new RecentContactAdapter(getContext());
        adapter.setOnItemClickListener(this);
        presenter = new MessageListPresenter(this);
    }

    @Override
    protected void initViews() {
        setTitleText(R.string.im_messages);
        setTitleTextColor(getResources().getColor(R.color.new_text_main_color));
        getEmptyTipsLayout().setEmptyDataTipsText(R.string.msg_none);
        getEmptyTipsLayout().getEmptyImageView().setImageResource(R.drawable.image_empty_im);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(adapter);
        getRecyclerView().setItemAnimator(null);
    }

    @Override
    protected void onRefresh() {
        presenter.loadRecentContacts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * Splits the conversations: strangers (relationship 0) go into one UnFollowRecentContact entry,
     * which also tells an open stranger list about the change.
     */
    @Override
    public void bindListUI(List<IRecentContact> recentContacts) {
        contacts.clear();
        UnFollowRecentContact strangers = new UnFollowRecentContact();
        Set<String> ids = new HashSet<>();
        for (IRecentContact contact : recentContacts) {
            if (contact.getRelationShip() == 0) {
                strangers.addOrUpdate(contact);
                ids.add(contact.getContactId());
            } else {
                contacts.add(contact);
            }
        }
        if (strangers.haveUnFollowData()) {
            strangers.sort();
            contacts.add(strangers);
        }
        Collections.sort(contacts, recentContactCompare);
        // The notification entry stays first, under the network tip.
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i) instanceof NotifyRecentContact) {
                contacts.add(0, contacts.remove(i));
                break;
            }
        }
        if (networkStatusContact != null) {
            contacts.add(0, networkStatusContact);
        }
        adapter.notifyDataSetChanged();
        if (contacts.isEmpty()) {
            showEmptyTips();
        } else {
            hideEmptyTips();
        }

        for (String id : strangerIds) {
            if (!ids.contains(id)) {
                MessageModels.SessionIdHolder holder = new MessageModels.SessionIdHolder();
                holder.sessionId = id;
                EventBus.getDefault().post(holder);
            }
        }
        strangerIds = ids;
        MessageModels.RecentContactList list = new MessageModels.RecentContactList();
        list.contacts = new ArrayList<>(strangers.getRecentContacts());
        EventBus.getDefault().post(list);
    }

    @Override
    public void onListUpdate(List<IRecentContact> recentContacts) {
        bindListUI(recentContacts);
    }

    @Override
    public void onMessageStatusUpdate(String account, int status) {
        for (int i = 0; i < contacts.size(); i++) {
            IRecentContact contact = contacts.get(i);
            if (contact instanceof UnFollowRecentContact) {
                if (((UnFollowRecentContact) contact).updateMessageStatus(account, status)) {
                    adapter.notifyItemChanged(i);
                }
            } else if (TextUtils.equals(contact.getRecentMessageId(), account)) {
                contact.setMsgStatus(status);
                adapter.notifyItemChanged(i);
            }
        }
        EventBus.getDefault().post(MessageModels.ImMessage.obtain().setUuid(account).setStatus(status));
    }

    @Override
    public void onNetworkStateChange(INetStatus iNetStatus) {
        boolean unavailable = iNetStatus != null && iNetStatus.isUnavailable();
        if (unavailable && networkStatusContact == null) {
            networkStatusContact = ImObjectFactory.createRecentContact();
            contacts.add(0, networkStatusContact);
            adapter.notifyItemInserted(0);
        } else if (!unavailable && networkStatusContact != null) {
            int index = contacts.indexOf(networkStatusContact);
            networkStatusContact = null;
            if (index >= 0) {
                contacts.remove(index);
                adapter.notifyItemRemoved(index);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadChanged(NotifyMessageCenter.UnreadSummary summary) {
        presenter.loadRecentContacts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDeleted(MessageModels.SessionPosition position) {
        for (int i = 0; i < contacts.size(); i++) {
            IRecentContact contact = contacts.get(i);
            if (contact instanceof UnFollowRecentContact) {
                if (((UnFollowRecentContact) contact).delete(position.sessionId)) {
                    adapter.notifyItemChanged(i);
                }
            } else if (!(contact instanceof NotifyRecentContact) && TextUtils.equals(contact.getContactId(), position.sessionId)) {
                contacts.remove(i);
                adapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        if (position < 0 || position >= contacts.size()) {
            return;
        }
        IRecentContact contact = contacts.get(position);
        if (contact instanceof NotifyRecentContact) {
            gotoNotifyMessageListFragment(((NotifyRecentContact) contact).getLastMessageType());
        } else if (contact instanceof UnFollowRecentContact) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("unfollow_list", contact);
            gotoUnFollowMessageListFragment(bundle);
        } else if (holder instanceof MessageItemHolder) {
            // The row asks for its profile when it is bound, and a tap can come before the answer:
            // the chat opens with the contact's profile once it is there.
            UserInfoRepository.loadUserInfo(contact.getContactId(), new UserInfoRepository.UserInfoCallback() {
                @Override
                public void onUserInfoLoaded(@NonNull MeMeUserInfo userInfo) {
                    if (isAdded()) {
                        openChat(userInfo, contact.getUserType());
                    }
                }
            });
        }
    }

    protected void gotoNotifyMessageListFragment(String pageName) {
        Bundle bundle = new Bundle();
        bundle.putString(NotificationFragment.EXTRA_PAGE_NAME, pageName);
        MeMeGoTo.startGoto(getContext(), bundle, NotificationFragment.class.getName());
    }

    protected void gotoUnFollowMessageListFragment(Bundle bundle) {
        MeMeGoTo.startGoto(getContext(), bundle, UnFollowMessageFragment.class.getName());
    }

    /**
     * pos is the chat card type (1: official account).
     */
    public void openChat(MeMeUserInfo userInfo, int pos) {
        startActivity(ChatActivity.createIntent(getContext(), userInfo).putExtra("im_user_type", pos));
    }

    /**
     * The notification, stranger and network rows: title, last line, time and unread count.
     */
    static class EntryHolder extends BaseViewHolder<IRecentContact> {

        EntryHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.gender).setVisibility(View.GONE);
            itemView.findViewById(R.id.level).setVisibility(View.GONE);
            itemView.findViewById(R.id.msg_progress).setVisibility(View.GONE);
            itemView.findViewById(R.id.nearby_tag).setVisibility(View.GONE);
        }

        @Override
        public void bindData(IRecentContact contact, int position) {
            TextView title = (TextView) findViewById(R.id.title);
            TextView content = (TextView) findViewById(R.id.content);
            TextView time = (TextView) findViewById(R.id.timestamp);
            TextView unread = (TextView) findViewById(R.id.unread_msg_num);
            if (contact instanceof NetworkStatusRecentContact) {
                title.setText(R.string.network_connection_failed);
                content.setText(R.string.cast_network_state);
                time.setText(null);
            } else if (contact instanceof NotifyRecentContact) {
                title.setText(R.string.interact_notification);
                content.setText(contact.getContent());
                time.setText(null);
            } else {
                title.setText(R.string.message_from_strangers);
                content.setText(contact.getFromNick() + ": " + contact.getContent());
                time.setText(TimeFormatUtil.formatTime(contact.getTime(), false));
            }
            int count = contact.getUnreadCount();
            unread.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    private class RecentContactAdapter extends BaseRecyclerAdapter<IRecentContact> {
        private static final int TYPE_CONTACT = 0;
        private static final int TYPE_ENTRY = 1;

        RecentContactAdapter(Context context) {
            super(context);
        }

        @Override
        public List<?> getItems() {
            return contacts;
        }

        @Override
        public int getItemViewType(int position) {
            IRecentContact contact = contacts.get(position);
            return contact instanceof NotifyRecentContact || contact instanceof UnFollowRecentContact
                    || contact instanceof NetworkStatusRecentContact ? TYPE_ENTRY : TYPE_CONTACT;
        }

        @Override
        public BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
            View view = inflate(R.layout.item_message_list_follow, parent);
            return viewType == TYPE_ENTRY ? new EntryHolder(view) : new MessageItemHolder(view);
        }

        @Override
        public IRecentContact getItemData(int position) {
            return contacts.get(position);
        }
    }
}
