package chat.meme.inke.im.messagelist;

import app.log.Logger2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseListFragment;
import chat.meme.infrastructure.ui.rv.BaseRecyclerAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.ui.rv.EmptyViewHolder;
import chat.meme.infrastructure.ui.rv.OnItemClickListener;
import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.im.MessageModels;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;
import chat.meme.inke.im.model.IRecentContact;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.utils.TraceUtils;

import com.fenvonor.meme.common.ui.DividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapter reads unFollowList directly, so every change to the list must be followed by an
 * adapter notify call, or rows and data drift apart.
 */
public class UnFollowMessageFragment extends BaseListFragment implements OnItemClickListener {

    private List<IRecentContact> unFollowList;
    private RecentContactCompare recentContactCompare;
    private UnFollowRecentContactAdapter adapter;

    /**
     * The arguments must be present and hold "unfollow_list". Any value that is not an
     * UnFollowRecentContact leaves the list empty.
     */
    @Override
    protected void initState(BaseFragment.StateHolder holder, @Nullable Bundle savedInstanceState) {
        recentContactCompare = new RecentContactCompare();
        unFollowList = new ArrayList<>();
        adapter = new UnFollowRecentContactAdapter(getContext());
        adapter.setOnItemClickListener(this);
        Bundle argument = getArguments();
        IRecentContact data = (IRecentContact) argument.getSerializable("unfollow_list");
        if (data instanceof UnFollowRecentContact) {
            UnFollowRecentContact unFollowRecentContact = (UnFollowRecentContact) data;
            unFollowList.addAll(unFollowRecentContact.getRecentContacts());
        }
    }

    @Override
    protected void initViews() {
        setBackNavigation();
        setTitleText(getResources().getString(R.string.message_from_strangers));
        getAppBarLayout().setRightText(getString(R.string.Ignore_unread));
        getAppBarLayout().setRightTextViewSize(12);
        getAppBarLayout().setRightTextColor(getResources().getColorStateList(R.color.common_toolbar_right_text_selector));
        // This is provisional: once rows are shown, updateUnreadState recomputes it from unread
        // counts instead of list size.
        getAppBarLayout().setRightTextEnable(unFollowList.size() > 0);
        setTitleTextColor(getResources().getColor(R.color.new_text_main_color));
        // The recycler view gets its divider only when the list starts non-empty; an empty list still
        // gets the layout manager and adapter, so rows that arrive later are shown.
        if (unFollowList.size() == 0) {
            getEmptyTipsLayout().setEmptyDataTipsText(R.string.msg_none);
            getEmptyTipsLayout().getEmptyImageView().setImageResource(R.drawable.image_empty_im);
            getAppBarLayout().setRightTextEnable(false);
            showEmptyTips();
            getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
            getRecyclerView().setAdapter(adapter);
        } else {
            final DividerDecoration decoration = DividerDecoration.builder(getContext())
                    .color(getResources().getColor(R.color.new_cutting_line_color))
                    .paddingColor(getResources().getColor(R.color.new_main_color))
                    .height(1)
                    .leftPadding(15)
                    .showLastDivider(false)
                    .build();
            getRecyclerView().addItemDecoration(decoration);
            getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
            getRecyclerView().setAdapter(adapter);
            getRecyclerView().setItemAnimator(null);
            updateUnreadState();
        }

        // Throttled so rapid taps do not resend one clear request per contact. The button state is
        // recomputed from the contacts' current unread counts right after the requests are sent.
        RxUtils.setThrottledClickListener(getAppBarLayout().getRightTextView(), view -> {
            for (IRecentContact recentContact :
                    unFollowList) {
                IMRequest.clearUnreadCount(recentContact.getContactId(), recentContact.getSessionType());
            }
            updateUnreadState();
            TraceUtils.traceCustomEvent("ignore_unread_message", 0L, 0L, "unfollowed", "", 0L, "");
        });
        TraceUtils.traceCustomEvent("open_unfollowed_message", 0L, 0L, "", "", 0L, "");
    }

    @Override
    protected void onRefresh() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatusUpdate(MessageModels.ImMessage message) {
        // A row matches when its latest message id equals the uuid. A message that is not any
        // row's latest is ignored.
        int pos = findPositionByMessageId(message.uuid);
        if (pos >= 0 && pos < unFollowList.size()) {
            unFollowList.get(pos).setMsgStatus(message.status);
            notifyItemChangedAt(pos);
        }
    }

    /**
     * Returns the first match, or -1 if there is none. TextUtils.equals treats two nulls as equal,
     * so a null uuid matches a row with a null message id.
     */
    private int findPositionByMessageId(String uuid) {
        for (int i = 0; i < unFollowList.size(); ++i) {
            if (TextUtils.equals(unFollowList.get(i).getRecentMessageId(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Posts to the UI thread and is skipped once the fragment is detached from its activity.
     */
    protected void notifyItemChangedAt(final int position) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemChanged(position);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUpdate(MessageModels.RecentContactList messageList) {
        List<IRecentContact> updateList = messageList.contacts;
        if (updateList == null || updateList.size() == 0) {
            return;
        }

        addOrUpdate(updateList);
        adapter.notifyDataSetChanged();
        updateUnreadState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteUnFollowRecentContact(MessageModels.SessionPosition position) {
        if (position != null) {
            // The position must index unFollowList exactly as the adapter currently shows it, or
            // the wrong row is removed.
            unFollowList.remove(position.position);
            adapter.notifyItemRemoved(position.position);
            updateUnreadState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvertUnFollowToFollowState(MessageModels.SessionIdHolder holder) {
        Logger2.e("%s onConvertUnFollowToFollowState %s", "MEME-IM", holder.sessionId);
        int size = unFollowList.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            // Only the first row with this contact id is removed. Contact ids must be non-null for
            // equals().
            if (unFollowList.get(i).getContactId().equals(holder.sessionId)) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            Logger2.e("%s onConvertUnFollowToFollowState", "MEME-IM");
            unFollowList.remove(index);
            adapter.notifyItemRemoved(index);
            updateUnreadState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvertFollowToUnFollowState(MessageModels.RecentContactHolder holder) {
        Logger2.e("%s onConvertFollowToUnFollowState", "MEME-IM");
        addOrUpdate(Collections.singletonList(holder.contact));
        updateUnreadState();
        adapter.notifyDataSetChanged();
    }

    /**
     * Enabled as soon as the running sum of unread counts turns positive. For example, counts 0,
     * 0, 3 enable the button at the third row. An empty list shows the empty tips.
     */
    private void updateUnreadState() {
        boolean enable = false;
        for (int i = 0, count = 0; i < unFollowList.size(); i++) {
            IRecentContact unreadCount = unFollowList.get(i);
            count = count + unreadCount.getUnreadCount();
            if (count > 0) {
                enable = true;
                break;
            }
        }
        getAppBarLayout().setRightTextEnable(enable);
        if (unFollowList.size() == 0) {
            getEmptyTipsLayout().setEmptyDataTipsText(R.string.msg_none);
            getEmptyTipsLayout().getEmptyImageView().setImageResource(R.drawable.image_empty_im);
            showEmptyTips();
        } else {
            hideEmptyTips();
        }
    }

    /**
     * With an empty list, updates are appended as given and not sorted. Otherwise a contact with
     * the same id is removed and the update appended, then the whole list is sorted.
     */
    private void addOrUpdate(List<IRecentContact> updateList) {
        if (unFollowList.size() == 0) {
            unFollowList.addAll(updateList);
            return;
        }

        // size is read once. A replacement removes one entry and adds one, so indexes below size
        // stay valid, and contacts appended during this call are not searched.
        int size = unFollowList.size();
        for (IRecentContact recentContact : updateList) {
            int index = -1;
            for (int i = 0; i < size; i++) {
                if (unFollowList.get(i).getContactId().equals(recentContact.getContactId())) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                unFollowList.remove(index);
            }

            unFollowList.add(recentContact);
        }

        unFollowList.sort(recentContactCompare);
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        // Only MessageItemHolder rows open a chat. If the host activity implements
        // MessageListItemClick it handles the chat in place; otherwise ChatActivity is started.
        // Both paths send the same trace event, labelled by the live-room role.
        if (holder instanceof MessageItemHolder) {
            MeMeUserInfo meMeUserInfo = ((MessageItemHolder) holder).getUserInfo();
            if (meMeUserInfo != null) {
                Activity activity = getActivity();
                if (activity instanceof MessageListItemClick) {
                    ((MessageListItemClick) activity).gotoChatFragment(meMeUserInfo, 0);
                    TraceUtils.traceCustomEvent("direct_message_conversation_entry", meMeUserInfo.getAccount(), 0L, LiveShowActivity.extraViewEnabled ? "live_room_streamer" : "live_room_user", "", 0L, "");
                } else {
                    startActivity(ChatActivity.createIntent(getContext(), meMeUserInfo));
                    TraceUtils.traceCustomEvent("direct_message_conversation_entry", meMeUserInfo.getAccount(), 0L, LiveShowActivity.extraViewEnabled ? "live_room_streamer" : "live_room_user", "", 0L, "");
                }
            } else {
                Logger2.e("meMeUserInfo == null");
            }
        }
    }

    @Override
    public void onNavigationBackClick() {
        Activity activity = getActivity();
        if (activity instanceof MessageListItemClick) {
            ((MessageListItemClick) activity).onBackClick();
        } else {
            super.onNavigationBackClick();
        }
    }

    private class UnFollowRecentContactAdapter extends BaseRecyclerAdapter {

        public UnFollowRecentContactAdapter(Context context) {
            super(context);
        }

        @Override
        public List<?> getItems() {
            return unFollowList;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the relationship value, so any non-zero relationship gets a blank
            // holder.
            return unFollowList.get(position).getRelationShip();
        }

        @Override
        public BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
            // 只有关系类型为0的会话显示为消息条目
            if (viewType != 0) {
                return new EmptyViewHolder(new View(parent.getContext()));
            }
            View view = inflate(R.layout.item_message_list_follow, parent);
            return new MessageItemHolder(view);
        }

        @Override
        public Object getItemData(int position) {
            return getContact(position);
        }

        public IRecentContact getContact(int position) {
            return unFollowList.get(position);
        }
    }
}
