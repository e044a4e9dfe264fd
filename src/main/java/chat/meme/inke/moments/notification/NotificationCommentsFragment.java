/*
 * Shows the comment notifications held by NotifyMessageCenter as a paged list inside the
 * refresh-list fragment. initViews sets up the list and requests page 0. The first non-empty page
 * replaces the comments list and turns on load-more, and each later load-more call fetches the
 * next page and appends it. The inner adapter reads the same comments field the fragment owns, so
 * every reassignment or change to that list is followed by notifyDataSetChanged. Every loaded page
 * posts a RefreshEvent, and reset empties the list and shows the empty tips.
 */
package chat.meme.inke.moments.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseRefreshListFragment;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.infrastructure.ui.rv.BaseRecyclerAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.ui.rv.OnItemClickListener;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.im.notification.NotifyMessageCenter;
import chat.meme.inke.im.notification.message.CommentNotifyMessage;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.moments.MomentDetailFragment;
import chat.meme.inke.moments.MomentEvents;
import chat.meme.inke.moments.UserCommentsAdapter;
import chat.meme.inke.moments.model.UserComment;
import chat.meme.inke.moments.view.UserInfoView;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.TimeFormatUtils;
import chat.meme.inke.view.MemeToast;

import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotificationCommentsFragment extends BaseRefreshListFragment implements OnItemClickListener, OnLoadmoreListener {

    private static final int PAGE_SIZE = 20;
    /**
     * Backing list for the adapter. It is replaced by the first page result and appended to on
     * each load-more.
     */
    private List<CommentNotifyMessage> comments;
    private NotificationCommentsAdapter adapter;
    /**
     * Zero-based index of the last page requested. onLoadmore raises it before each query.
     */
    private int currentPage = 0;

    /**
     * Factory that only sets the tab title the pager shows.
     */
    public static BaseFragment newInstance(String title) {
        NotificationCommentsFragment f = new NotificationCommentsFragment();
        f.setTitle(title);
        return f;
    }

    @Override
    protected void initState(StateHolder stateHolder, @Nullable Bundle savedInstanceState) {
        // Starts with a fresh empty list and adapter, and paging restarts at page 0.
        comments = new ArrayList<>();
        adapter = new NotificationCommentsAdapter(getContext());
        currentPage = 0;
    }

    @Override
    protected void initViews() {
        getEmptyTipsLayout().setEmptyDataTipsText(R.string.none_intreact_notify_tips);
        getEmptyTipsLayout().getEmptyImageView().setImageResource(R.drawable.image_empty_im);
        // Pull-to-refresh stays off and onRefresh is empty, so only load-more fetches more data.
        getRefreshLayout().setEnableRefresh(false);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        DividerDecoration divider = DividerDecoration.builder(getContext())
                .backgroundColor(getResources().getColor(R.color.new_main_color))
                .dividerColor(getResources().getColor(R.color.new_cutting_line_color))
                .dividerHeight(6)
                .showLastDivider(false)
                .build();
        getRecyclerView().addItemDecoration(divider);
        getRecyclerView().setAdapter(adapter);
        // With no item animator, notifyDataSetChanged redraws rows without animation.
        getRecyclerView().setItemAnimator(null);
        adapter.setOnItemClickListener(this);

        // Loads the first page. Load-more and its listener are only enabled in the non-empty
        // branch of this callback.
        NotifyMessageCenter.getInstance().queryCommentMessagesPage(PAGE_SIZE, currentPage, new NotifyMessageCenter.QueryResultCallback<CommentNotifyMessage>() {
            @Override
            public void onResult(List<CommentNotifyMessage> result) {
                // A null or empty result shows the empty tips and blocks load-more, leaving
                // comments as the empty list from initState.
                if (null == result || result.isEmpty()) {
                    showEmptyTips();
                    SmartRefreshLayout refreshLayout = getRefreshLayout();
                    if (null != refreshLayout) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                    return;
                }

                hideEmptyTips();
                // The adapter's getItems reads this field, so reassigning it is enough for the
                // adapter to see the new list once notified.
                comments = result;
                adapter.notifyDataSetChanged();
                SmartRefreshLayout refreshLayout = getRefreshLayout();
                if (null != refreshLayout) {
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(false);
                }
                setOnLoadmoreListener(NotificationCommentsFragment.this);
                // Lets NotificationFragment recheck whether its clear-all text should be enabled.
                EventBus.getDefault().post(new MomentEvents.RefreshEvent());
            }
        });
    }

    @Override
    protected void onRefresh() {
    }

    @Override
    public void onLoadmore(final RefreshLayout refreshLayout) {
        // Pre-increment: after page 0, the first load-more asks for page 1, the next for page 2,
        // and so on.
        int nextPage = ++currentPage;
        NotifyMessageCenter.getInstance().queryCommentMessagesPage(PAGE_SIZE, nextPage, new NotifyMessageCenter.QueryResultCallback<CommentNotifyMessage>() {
            @Override
            public void onResult(List<CommentNotifyMessage> result) {
                // An empty page ends paging, so load-more is turned off for this list.
                if (null == result || result.isEmpty()) {
                    refreshLayout.setEnableLoadmore(false);
                } else {
                    comments.addAll(result);
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new MomentEvents.RefreshEvent());
                }
                // Runs in both branches so the load-more footer always stops.
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Read by NotificationFragment to enable clear-all. It is zero when nothing is loaded.
     */
    public int getItemCount() {
        return comments != null ? comments.size() : 0;
    }

    /**
     * Empties the shown list in place and shows the empty tips. Stored messages are not touched
     * here; NotificationFragment clears them before calling this.
     */
    public void reset() {
        comments.clear();
        adapter.notifyDataSetChanged();
        showEmptyTips();
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {

    }

    /**
     * Row for one comment notification. Its view fields are filled by the matching ViewBinding
     * class.
     */
    class NotificationCommentHolder extends BaseViewHolder {

        @BindView(R.id.user_info) UserInfoView userInfoView;
        @BindView(R.id.moment_thumb) MeMeDraweeView momentThumb;
        @BindView(R.id.comment_content) TextView commentContent;

        private CommentNotifyMessage comment;

        public NotificationCommentHolder(View v) {
            super(v);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bindData(Object data, int position) {
            bindComment((CommentNotifyMessage) data, position);
        }

        @SuppressLint("SetTextI18n")
        public void bindComment(CommentNotifyMessage comment, int position) {
            this.comment = comment;
            userInfoView.setUserCard(this.comment.getUserCard());
            userInfoView.setTime(TimeFormatUtils.formatTimeAgo(userInfoView.getContext(), this.comment.ctime));
            userInfoView.hideContextAction();

            if (!TextUtils.isEmpty(this.comment.coverUrl)) {
                momentThumb.setVisibility(View.VISIBLE);
                ImageLoader.with(momentThumb).load(this.comment.coverUrl);
            } else {
                // INVISIBLE rather than GONE keeps the thumbnail's space in the row.
                momentThumb.setVisibility(View.INVISIBLE);
            }

            updateCommentText();
            // The listener reads the holder's comment field, not the parameter, so a recycled
            // holder opens whichever comment it was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the logged-in uid equals the current host id, a toast is shown instead
                    // of opening the moment.
                    if (RtmHandler.getHostId() == LoginSession.getUid()) {
                        new MemeToast(getContext(), getContext().getString(R.string.tip_cant_leave_live)).show();
                        return;
                    }
                    openMomentDetail(NotificationCommentHolder.this.comment.momentId, 1);
                    //点击评论消息卡片后，若当前是未读状态，则改为已读状态
                    NotificationCommentHolder.this.comment.readState = true;
                    updateCommentText();
                }
            });
        }

        /**
         * Rebuilds a UserComment from the message and lets UserCommentsAdapter render it.
         * readState goes in as the flagged value, so redrawing after a click shows the read state.
         */
        private void updateCommentText() {
            UserComment userComment = new UserComment();
            userComment.setToUid(comment.replyTo);
            userComment.setToNickName(comment.replyToName);
            userComment.setContent(comment.content);
            userComment.setFlagged(comment.readState);
            UserCommentsAdapter.bindComment(commentContent, userComment, true);
        }

        /**
         * Passes moment id, author uid and target page to MomentDetailFragment through MeMeGoTo.
         * The row click passes toPage 1.
         */
        public void openMomentDetail(long momentId, int toPage) {
            Bundle args = new Bundle();
            args.putLong("extra_moment_id", momentId);
            args.putLong("extra_user_id", comment.authorUid);
            args.putInt("extra_to_page", toPage);
            MeMeGoTo.startGoto(commentContent.getContext(), args, MomentDetailFragment.class.getName());
        }
    }

    /**
     * Holds no list of its own: every item call reads the fragment's comments field.
     */
    private class NotificationCommentsAdapter extends BaseRecyclerAdapter {

        public NotificationCommentsAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
            View itemView = inflate(R.layout.item_notification_comment, parent);
            return new NotificationCommentHolder(itemView);
        }

        @Override
        public List<?> getItems() {
            return comments;
        }

        public CommentNotifyMessage getComment(int position) {
            return comments.get(position);
        }

        @Override
        public Object getItemData(int position) {
            return getComment(position);
        }
    }
}
