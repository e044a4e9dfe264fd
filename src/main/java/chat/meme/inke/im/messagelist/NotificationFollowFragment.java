/*
 * Shows follow notifications as a paged list. initState creates the list and adapter, initViews
 * sets up the RecyclerView and loads the first page from NotifyMessageCenter, and each later
 * load-more appends the next page. The adapter reads recentContacts on every call, so that field
 * is the single data source shared by the adapter, the item click handler and the rows' delete
 * action. Each row's follow button toggles following through PersonalInfoHandler, with two flags
 * allowing one request and one animation at a time.
 */
package chat.meme.inke.im.messagelist;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseRefreshListFragment;
import chat.meme.infrastructure.ui.alert.AlertItem;
import chat.meme.infrastructure.ui.alert.AlertListAdapter;
import chat.meme.infrastructure.ui.rv.BaseRecyclerAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.ui.rv.OnItemClickListener;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.notification.NotifyMessageCenter;
import chat.meme.inke.im.notification.message.FollowNotifyMessage;
import chat.meme.inke.im.utils.TimeFormatUtil;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.moments.MomentEvents;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知类消息 - 新关注列表
 */
public class NotificationFollowFragment extends BaseRefreshListFragment implements OnItemClickListener, OnLoadmoreListener {

    private static final int PAGE_SIZE = 20;

    private List<FollowNotifyMessage> recentContacts;
    private FollowNotifyAdapter adapter;
    /**
     * Page argument for the next query. It starts at 0 and is incremented only after a non-empty
     * result, so an empty page is asked for again on the next load-more.
     */
    private int currentPage = 0;

    @Override
    public void showEmptyTips() {
        getEmptyTipsLayout().getEmptyImageView().setImageResource(R.drawable.image_empty_im);
        super.showEmptyTips();
    }

    public static BaseFragment newInstance(String title) {
        final NotificationFollowFragment fragment = new NotificationFollowFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    protected void initState(StateHolder holder, @Nullable Bundle savedState) {
        // The adapter keeps no list of its own; its getItems returns this field.
        recentContacts = new ArrayList<>();
        adapter = new FollowNotifyAdapter(getContext());
    }

    @Override
    public void initViews() {
        getEmptyTipsLayout().setEmptyDataTipsText(R.string.none_intreact_notify_tips);

        // Pull-to-refresh stays off and onRefresh does nothing, so only the first query and
        // load-more fetch data.
        getRefreshLayout().setEnableRefresh(false);

        //设置 Adapter
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        DividerDecoration decoration = DividerDecoration.builder(getContext())
                .itemColor(getResources().getColor(R.color.new_main_color))
                .dividerColor(getResources().getColor(R.color.new_cutting_line_color))
                .dividerHeight(2)
                .leftMargin(15)
                .showEdges(false)
                .build();

        getRecyclerView().addItemDecoration(decoration);
        getRecyclerView().setAdapter(adapter);
        // With no item animator, notifyItemRemoved and notifyDataSetChanged update rows without
        // change animations.
        getRecyclerView().setItemAnimator(null);
        adapter.setOnItemClickListener(this);

        //查询最近联系人列表数据
        NotifyMessageCenter.getInstance().queryFollowMessagesPage(PAGE_SIZE, currentPage, new NotifyMessageCenter.QueryResultCallback<FollowNotifyMessage>() {
            @Override
            public void onResult(List<FollowNotifyMessage> notifyMessages) {
                SmartRefreshLayout refreshLayout = getRefreshLayout();
                // With no first page, load-more is also disabled, so an empty list cannot trigger
                // onLoadmore.
                if (notifyMessages == null || notifyMessages.isEmpty()) {
                    // 查询结果为空,显示空视图
                    showEmptyTips();
                    if (refreshLayout != null) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                    return;
                }

                // 刷新数据源,更新并显示会话列表
                hideEmptyTips();
                // The result replaces the list object. This works because the adapter reads the
                // field on each call instead of holding its own reference.
                recentContacts = notifyMessages;
                // Example: after page 0 arrives, currentPage becomes 1, so the first load-more
                // asks for page 1.
                currentPage++;
                adapter.notifyDataSetChanged();
                if (refreshLayout != null) {
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(false);
                }

                NotificationFollowFragment.this.setOnLoadmoreListener(NotificationFollowFragment.this);
                // Tells any EventBus subscribers of MomentEvents.RefreshEvent that the list has
                // changed.
                EventBus.getDefault().post(new MomentEvents.RefreshEvent());
            }
        });
    }

    /**
     * Refresh is disabled in initViews, so there is nothing to do here.
     */
    @Override
    protected void onRefresh() {

    }

    /**
     * Appends the next query result to the current list. A null or empty result only finishes
     * the load-more indicator.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // currentPage already holds the next page to request, for example 1 after the first page.
        // It is passed unchanged here and incremented only when data arrives.
        NotifyMessageCenter.getInstance().queryFollowMessagesPage(PAGE_SIZE, currentPage, new NotifyMessageCenter.QueryResultCallback<FollowNotifyMessage>() {
            @Override
            public void onResult(List<FollowNotifyMessage> notifyMessages) {
                if(notifyMessages==null||notifyMessages.isEmpty()){
                    getRefreshLayout().finishLoadmore(true);
                    return;
                }
                // Appends rather than replaces, so rows already shown keep their positions.
                recentContacts.addAll(notifyMessages);
                currentPage++;
                adapter.notifyDataSetChanged();
                getRefreshLayout().finishLoadmore(true);
                EventBus.getDefault().post(new MomentEvents.RefreshEvent());
            }
        });
    }

    private void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        if (getActivity() == null) {
            return;
        }
        // Positions at or past the end of the list are ignored. The sender id is parsed from
        // fromAccount as a long and passed together with the row position.
        if (position < recentContacts.size()) {
            FollowNotifyMessage message = recentContacts.get(position);
            GeneralUserInfoActivity.launchForResult(getActivity(), Long.valueOf(message.fromAccount), position);
        }
    }

    @Override
    public void onNavigationBackClick() {
        // If the host activity implements MessageListItemClick, back handling is given to it;
        // otherwise the base handling runs.
        if (getActivity() instanceof MessageListItemClick) {
            ((MessageListItemClick) getActivity()).onBackClick();
        } else {
            super.onNavigationBackClick();
        }
    }

    /**
     * One row: shows a sender's portrait, name, time, gender and level, and handles follow
     * toggling and long-press deletion. uid and message are set in bindData and read later by the
     * click, long-press and result callbacks, so they always refer to the item most recently bound
     * to this row.
     */
    class InteractNotificationHolder extends BaseViewHolder {
        @BindView(R.id.user_portrait) MeMeDraweeView portraitDraweeView;
        @BindView(R.id.title) TextView nameView;
        @BindView(R.id.timestamp) TextView timestampView;
        @BindView(R.id.gender) ImageView genderView;
        @BindView(R.id.level) LevelView levelView;
        @BindView(R.id.add_favor) FollowAnimView followAnimView;

        private long uid;
        private FollowNotifyMessage message;

        /**
         * clickable blocks taps from the start of a follow animation until its end callback.
         * requesting blocks them until the follow request reports back. followPerson acts only
         * when both flags allow it.
         */
        boolean clickable = true;
        boolean requesting = false;

        public InteractNotificationHolder(View view) {
            super(view);

            // followAnimView must already be non-null here. The end of each follow animation
            // re-enables taps.
            followAnimView.setAnimationListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {

                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    clickable = true;
                }

                @Override
                public void onAnimationCancel(final Animator animation) {

                }

                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });

            // 长按删除消息
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(getContext())
                            .setAdapter(AlertListAdapter.ofItems(
                                    AlertItem.create()
                                            .withContent(NotificationFollowFragment.this.getString(R.string.delete)).withColor(NotificationFollowFragment.this.getResources().getColor(R.color.new_logout_color)),
                                    AlertItem.create().withContent(NotificationFollowFragment.this.getString(R.string.cancel))
                            ), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The position is read when a dialog item is chosen, not when
                                    // the long press began, so rows removed in between do not
                                    // shift the target. -1 (NO_POSITION) means the row is no
                                    // longer in the adapter.
                                    int adapterPosition = getAdapterPosition();
                                    if(adapterPosition < 0){
                                        return;
                                    }
                                    // which is the tapped dialog row: 0 is Delete, and 1 is
                                    // Cancel, which does nothing.
                                    if (which == 0) {
                                        // 删除消息或会话
                                        if(message!=null){
                                            // 开始删除...
                                            message.deleteFromLocal();
                                            // The message is removed from local storage first,
                                            // then from the list at the same adapter position, and
                                            // only that row is updated. Once the list is empty,
                                            // the empty view is shown.
                                            recentContacts.remove(adapterPosition);
                                            adapter.notifyItemRemoved(adapterPosition);
                                            if(recentContacts.size()==0){
                                                // 所有项删除完成显示空视图
                                                showEmptyTips();
                                            }
                                        }
                                    }
                                }
                            }).show();
                    return true;
                }
            });

            if (LocaleUtils.isEnglish()) {
                nameView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(Object data, int position) {
            // data comes from getItemData, so it is the FollowNotifyMessage at this position.
            FollowNotifyMessage notifyMessage = (FollowNotifyMessage) data;

            // 重新记录当前会话对象的引用
            this.message = notifyMessage;

            // Kept so that followPerson and onFollowResult act on this row's sender after the
            // bind.
            this.uid = Long.valueOf(notifyMessage.fromAccount);

            portraitDraweeView.setImageURI(notifyMessage.getPortrait());
            timestampView.setText(TimeFormatUtil.formatTime(notifyMessage.time, false));
            genderView.setImageResource(AppUtils.getGenderIcon(Gender.getGenderFromIndex(notifyMessage.getGender())));
            levelView.setLevel(notifyMessage.getLevel());

            // The follow state is set on every bind, without animation, so a recycled view does
            // not keep the previous row's state.
            if (PersonalInfoHandler.isFollowed(Long.valueOf(notifyMessage.fromAccount))) {
                followAnimView.setFollowed(true);
            } else {
                followAnimView.setFollowed(false);
            }

            nameView.setText(notifyMessage.getName() + " ");
            // readState picks the name colour: read rows use the embellishment colour and unread
            // rows use the main text colour.
            nameView.setTextColor(NotificationFollowFragment.this.getResources().getColor(notifyMessage.readState ? R.color.new_text_embellishment_color : R.color.new_text_main_color));
        }

        @OnClick(R.id.add_favor)
        public void followPerson(View v) {
            // Example: a first tap on an unfollowed user sets clickable to false, starts the
            // follow animation, sets requesting and calls follow. A second tap is ignored until
            // the animation ends and onFollowResult clears requesting.
            if (clickable && !requesting) {
                clickable = false;
                if (PersonalInfoHandler.isFollowed(uid)) {
                    setFollowing(false);
                    requesting = true;
                    PersonalInfoHandler.unfollow(uid, this::onFollowResult, null);
                } else {
                    setFollowing(true);
                    requesting = true;
                    PersonalInfoHandler.follow(uid, this::onFollowResult, "direct_conversation", null);
                }
            }
        }

        /**
         * On failure, the button animates back to the state PersonalInfoHandler reports, which
         * clears clickable again until that animation ends. On success, the state already shown by
         * the animation stays. requesting is cleared in both cases.
         */
        public void onFollowResult(FollowAnimView v, boolean success) {
            boolean followed = PersonalInfoHandler.isFollowed(uid);
            if (!success) {
                setFollowing(followed);
            }
            requesting = false;
        }

        private void setFollowing(boolean following) {
            clickable = false;
            followAnimView.setFollowedAnimated(following);
        }
    }


    /**
     * Null-safe count of the loaded notifications.
     */
    public int getItemCount() {
        return recentContacts != null ? recentContacts.size() : 0;
    }

    /**
     * Clears the rows in place, keeping the same list object the adapter reads, then shows the
     * empty view.
     */
    public void reset() {
        recentContacts.clear();
        adapter.notifyDataSetChanged();
        showEmptyTips();
    }

    private class FollowNotifyAdapter extends BaseRecyclerAdapter {

        public FollowNotifyAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout. The holder is an inner class, so it can reach the
            // fragment's list and adapter.
            final View view = inflate(R.layout.item_nitify_msg_followed_user, parent);
            return new InteractNotificationHolder(view);
        }

        @Override
        public List<?> getItems() {
            // Returns the live field, so the adapter sees every replacement and removal made by
            // the fragment.
            return recentContacts;
        }

        @Override
        public Object getItemData(int position) {
            return getMessage(position);
        }

        public FollowNotifyMessage getMessage(int pos) {
            return recentContacts.get(pos);
        }
    }
}
