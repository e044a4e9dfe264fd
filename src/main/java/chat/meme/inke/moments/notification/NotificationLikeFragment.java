/*
 * Shows like notifications in a list, page by page, as loaded from the notification message
 * center. initState creates the adapter, and initViews sets up the list and asks for page 0. A
 * non-empty first page becomes the list, hides the empty tips and turns on load-more, while an
 * empty or null one shows the empty tips. Each load-more asks for the next page and appends it.
 * The inner adapter and holder read the shared likeMessages list. Tapping a row opens the liked
 * moment's detail screen, unless the logged-in user is the current live host.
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
import chat.meme.inke.im.notification.message.LikeNotifyMessage;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.moments.MomentDetailFragment;
import chat.meme.inke.moments.MomentEvents;
import chat.meme.inke.moments.view.UserInfoView;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.TimeFormatUtils;
import chat.meme.inke.view.MemeToast;

import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 点赞通知
 */

public class NotificationLikeFragment extends BaseRefreshListFragment implements OnItemClickListener, OnLoadmoreListener {

    private NotificationLikeAdapter adapter;
    /**
     * Null until the first non-empty page arrives. The adapter's getItems returns it as it is, and
     * later pages are appended to this same list.
     */
    private List<LikeNotifyMessage> likeMessages;
    /**
     * Page size passed with every query, where pages are numbered from 0.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Index of the last page requested. initState resets it to 0, and it is advanced before each
     * load-more query, so the first load-more asks for page 1.
     */
    private int currentPage = 0;

    public static BaseFragment newInstance(String title) {
        NotificationLikeFragment fragment = new NotificationLikeFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    protected void initState(StateHolder current, @Nullable Bundle arguments) {
        adapter = new NotificationLikeAdapter(getContext());
        currentPage = 0;
    }

    @Override
    protected void initViews() {
        getEmptyTipsLayout().setEmptyDataTipsText(R.string.none_intreact_notify_tips);
        getEmptyTipsLayout().getEmptyImageView().setImageResource(R.drawable.image_empty_im);
        // Pull-to-refresh stays off because onRefresh does nothing; only load-more is used, and
        // only after a first page arrives.
        getRefreshLayout().setEnableRefresh(false);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        DividerDecoration decor = DividerDecoration.builder(getContext())
                .backgroundColor(getResources().getColor(R.color.new_main_color))
                .lineColor(getResources().getColor(R.color.new_cutting_line_color))
                .height(6)
                .showLastDivider(false)
                .build();
        getRecyclerView().addItemDecoration(decor);
        getRecyclerView().setAdapter(adapter);
        getRecyclerView().setItemAnimator(null);
        adapter.setOnItemClickListener(this);
        // The first query uses currentPage, which initState set to 0.
        NotifyMessageCenter.getInstance().queryLikeMessagesPage(PAGE_SIZE, currentPage, new NotifyMessageCenter.QueryResultCallback<LikeNotifyMessage>() {
            @Override
            public void onResult(List<LikeNotifyMessage> result) {
                if (result != null && !result.isEmpty()) {
                    likeMessages = result;
                    adapter.notifyDataSetChanged();
                    hideEmptyTips();
                    if (getRefreshLayout() != null){
                        // Load-more and its listener are set up only here, so onLoadmore runs only
                        // after likeMessages holds a first page.
                        getRefreshLayout().setEnableLoadmore(true);
                        getRefreshLayout().setEnableRefresh(false);
                        setOnLoadmoreListener(NotificationLikeFragment.this);
                    }
                    // A moments refresh event is posted after each page that adds items.
                    EventBus.getDefault().post(new MomentEvents.RefreshEvent());
                } else {
                    // An empty or null first page leaves likeMessages null and shows the empty
                    // tips instead of the list.
                    showEmptyTips();
                    if (getRefreshLayout() != null){
                        getRefreshLayout().setEnableLoadmore(false);
                    }
                }
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The pre-increment advances currentPage even when the page comes back empty, so a later
        // load-more asks for the page after it.
        NotifyMessageCenter.getInstance().queryLikeMessagesPage(PAGE_SIZE, ++currentPage, new NotifyMessageCenter.QueryResultCallback<LikeNotifyMessage>() {
            @Override
            public void onResult(List<LikeNotifyMessage> result) {
                if (result != null && !result.isEmpty()) {
                    // likeMessages is non-null here because the load-more listener is registered
                    // only after a non-empty first page.
                    likeMessages.addAll(result);
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new MomentEvents.RefreshEvent());
                }
                // finishLoadmore runs for empty and non-empty results alike, so the loading
                // indicator always stops.
                refreshlayout.finishLoadmore();
            }
        });
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {

    }

    /**
     * Adapter over the fragment's likeMessages. Rows reuse the comment-notification layout, and
     * the holder casts each item to LikeNotifyMessage.
     */
    private class NotificationLikeAdapter extends BaseRecyclerAdapter {
        public NotificationLikeAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
            View itemView = inflate(R.layout.item_notification_comment, parent);
            return new NotificationLikeHolder(itemView);
        }

        @Override
        public List<?> getItems() {
            return likeMessages;
        }

        @Override
        public Object getItemData(int position) {
            return getItem(position);
        }

        public LikeNotifyMessage getItem(int position) {
            return likeMessages.get(position);
        }
    }

    /**
     * Row count of the fragment's own data, which is 0 before any page has loaded.
     */
    public int getItemCount() {
        return likeMessages != null ? likeMessages.size() : 0;
    }

    /**
     * Clears the loaded messages in place and shows the empty tips, but leaves currentPage as it
     * is.
     */
    public void reset() {
        if (likeMessages != null) {
            likeMessages.clear();
        }
        adapter.notifyDataSetChanged();
        showEmptyTips();
    }

    class NotificationLikeHolder extends BaseViewHolder {
        @BindView(R.id.user_info)
        UserInfoView userInfoView;
        @BindView(R.id.moment_thumb)
        MeMeDraweeView momentThumb;
        @BindView(R.id.comment_content)
        TextView commentContent;
        private LikeNotifyMessage likeMessage;

        public NotificationLikeHolder(View itemView) {
            super(itemView);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bindData(Object data, int position) {
            bind((LikeNotifyMessage) data, position);
        }

        @SuppressLint("SetTextI18n")
        public void bind(LikeNotifyMessage likeNotification, int position) {
            this.likeMessage = likeNotification;
            userInfoView.setUserCard(this.likeMessage.getUserCard());
            // ctime is shown as a relative "time ago" text.
            userInfoView.setTime(TimeFormatUtils.formatTimeAgo(userInfoView.getContext(), this.likeMessage.ctime));
            userInfoView.hideContextAction();
            // Without a cover URL, no image load is issued and momentThumb is hidden, so a
            // recycled row does not keep the previous cover.
            if (!TextUtils.isEmpty(this.likeMessage.coverUrl)) {
                momentThumb.setVisibility(View.VISIBLE);
                ImageLoader.with(momentThumb)
                        .load(this.likeMessage.coverUrl);
            } else {
                // INVISIBLE keeps the thumbnail's space, so the row layout does not shift.
                momentThumb.setVisibility(View.INVISIBLE);
            }
            // The likes_you string is a format whose argument is the liker's name.
            String commentFormat = String.format(NotificationLikeFragment.this.getResources().getString(R.string.likes_you), this.likeMessage.getName());
            commentContent.setText(commentFormat);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the host id of the live session equals the logged-in uid, the tap only
                    // shows a toast and no detail screen opens.
                    if (RtmHandler.getHostId() == LoginSession.getUid()) {
                        new MemeToast(getContext(), getContext().getString(R.string.tip_cant_leave_live)).show();
                        return;
                    }
                    openMomentDetail(likeMessage.momentId, 0);
                }
            });
        }

        /**
         * Opens MomentDetailFragment through MeMeGoTo with the moment id, the logged-in user id
         * and the target page; bind passes page 0.
         */
        public void openMomentDetail(long momentId, int toPage) {
            Bundle args = new Bundle();
            args.putLong("extra_moment_id", momentId);
            args.putLong("extra_user_id", LoginSession.getUid());
            args.putInt("extra_to_page", toPage);
            MeMeGoTo.startGoto(commentContent.getContext(), args, MomentDetailFragment.class.getName());
        }
    }
}
