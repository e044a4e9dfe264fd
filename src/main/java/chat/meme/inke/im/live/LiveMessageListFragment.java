/*
 * Adapts the shared message list for use inside a live room. Navigation to notify lists,
 * unfollowed lists and chats is handed to the hosting activity when that activity implements
 * MessageListItemClick, and does nothing otherwise. The base list's views are adjusted after the
 * parent has built them. Opening a chat also records a trace event whose role label says whether
 * the room is seen as streamer or viewer.
 */
package chat.meme.inke.im.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;
import chat.meme.inke.im.messagelist.MessageListFragment;
import chat.meme.inke.im.messagelist.MessageListItemClick;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;

public class LiveMessageListFragment extends MessageListFragment {

    private MessageListItemClick listener;

    @Override
    protected void initState(BaseFragment.StateHolder stateHolder, @Nullable Bundle savedInstanceState) {
        super.initState(stateHolder, savedInstanceState);
        // The activity is captured once here. If it does not implement the callback interface,
        // listener stays null and all three navigation overrides below do nothing.
        if (getActivity() instanceof MessageListItemClick){
            this.listener = (MessageListItemClick) getActivity();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (getView() != null) {
            ChatLayoutHelper.setupView(getContext(), getView());
        }
        ((ViewGroup.MarginLayoutParams) getEmptyTipsLayout().getLayoutParams()).topMargin = ScreenUtils.dpToPx(getContext(), 80f);
        getRecyclerView().setPadding(getRecyclerView().getPaddingLeft(),getRecyclerView().getPaddingTop(),getRecyclerView().getPaddingRight(),0);
    }

    @Override
    protected void gotoNotifyMessageListFragment(String account) {
        if (listener != null){
            listener.gotoNotifyMessageListFragment(account);
        }
    }

    @Override
    protected void gotoUnFollowMessageListFragment(Bundle bundle) {
        if (listener != null){
            listener.gotoUnFollowMessageListFragment(bundle);
        }
    }

    @Override
    public void openChat(MeMeUserInfo userInfo, int pos) {
        if (listener != null){
            listener.gotoChatFragment(userInfo, pos);
            // The trace is sent only after the listener has handled the navigation. The role label
            // comes from the static LiveShowActivity.extraViewEnabled flag at the moment of the
            // call.
            TraceUtils.traceCustomEvent("direct_message_conversation_entry",userInfo.getAccount(),0L, LiveShowActivity.extraViewEnabled ? "live_room_streamer" : "live_room_user","",0L,"");
        }
    }
}
