/*
 * Controller for one moment card in a feed. It is not a View itself but holds ButterKnife-bound
 * views; bindMoment fills them from a UserMoment and stores that moment, which the like, comment,
 * share and context-menu methods then read, so bindMoment must run before them. Like state and
 * counts change locally through setLikeState and addCommentCount and are redrawn by
 * updateLikeView. bindComments reveals the moment's comments one per second in a nested list
 * driven by a FlexibleTimer. The context menu deletes the user's own moment after confirmation or
 * reports someone else's through FpnnClient, and a successful delete posts a MomentIdEvent on
 * EventBus.
 */
package chat.meme.inke.moments.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.infrastructure.ui.rv.BaseRecyclerAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.ui.rv.OnItemClickListener;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.animation.rebound.ReboundListener;
import chat.meme.inke.animation.rebound.Spring;
import chat.meme.inke.event.Events;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.moments.ImageSliderActivity;
import chat.meme.inke.moments.MomentDetailFragment;
import chat.meme.inke.moments.model.MomentAuthorParams;
import chat.meme.inke.moments.model.MomentIdParams;
import chat.meme.inke.moments.model.UserComment;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.TimeFormatUtils;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.dialog.MeMeSelectDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class UserMomentView implements OnItemClickListener {
    /**
     * One second, used both as the delay before the first comment appears and as the gap between
     * later ones.
     */
    private static final int DEFAULT_INTERVAL = 1 * 1000;

    /**
     * Row holder for the overlay comment list; as an inner class it reads the outer commentAdapter
     * and moment.
     */
    class CommentItemHolder extends BaseViewHolder {
        @BindView(R.id.user_portrait)
        MeMeDraweeView userPortrait;
        @BindView(R.id.comment_content)
        TextView commentContent;
        private UserComment comment;

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(Object data, int position) {
            bindComment((UserComment) data, position);
        }

        public CommentItemHolder(View itemView) {
            super(itemView);
        }

        @SuppressLint("SetTextI18n")
        public void bindComment(UserComment comment, int position) {
            // The row three places from the end of the list is drawn at half opacity and the rest
            // fully opaque; for example, with 5 comments shown, position 2 is faded. Each added
            // comment moves the faded row down one place.
            if (commentAdapter.getItemCount() - position == 3) {
                itemView.setAlpha(0.5f);
            } else {
                itemView.setAlpha(1.0f);
            }
            this.comment = comment;
            getContext().getResources().getDimensionPixelSize(R.dimen.head_border);
            if (!TextUtils.isEmpty(this.comment.getPortraitUrl())) {
                ImageLoader.with(userPortrait).load(this.comment.getPortraitUrl());
            }
            commentContent.setText(this.comment.getContent());

            // Tapping any comment opens the detail page for the whole moment, with page index 1 in
            // the arguments.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putParcelable("extra_user_moment", moment);
                    args.putInt("extra_to_page", 1);
                    MeMeGoTo.startGoto(itemView.getContext(), args, MomentDetailFragment.class.getName());
                }
            });
        }
    }

    /**
     * Backs the overlay list; comments start empty and grow one at a time through addComment, and
     * each call refreshes the whole list.
     */
    private class CommentAdapter extends BaseRecyclerAdapter {
        List<UserComment> comments = new ArrayList<>();

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
            View view = inflate(R.layout.item_overlay_comment, parent);
            return new CommentItemHolder(view);
        }

        @Override
        public Object getItemData(int position) {
            return getComment(position);
        }

        @Override
        public List<?> getItems() {
            return comments;
        }

        public UserComment getComment(int position) {
            return comments.get(position);
        }

        public void addComment(UserComment comment) {
            comments.add(comment);
            notifyDataSetChanged();
        }

        /**
         * Swaps in a new empty list without notifying; bindComments calls it right after creating
         * the adapter and before attaching it.
         */
        void resetData() {
            comments = new ArrayList<UserComment>();
        }
    }

    public interface OnDoubleClickImageListener {
        void onDoubleClickImage(int position);
    }

    /**
     * Set in bindMoment by comparing the moment's uid with the logged-in uid; onContextAction uses
     * it to offer delete or report.
     */
    private boolean isOwner;
    private UserMoment moment;
    private Context context;
    private boolean liveTagEnabled;
    private boolean followEnabled;

    @BindView(R.id.user_info_view)
    UserInfoView userInfoView;
    @BindView(R.id.image_slider)
    ImageSliderView imageSliderView;
    @BindView(R.id.like_tab)
    View likeTab;
    @BindView(R.id.like_count)
    TextView likeCount;
    @BindView(R.id.hear_anim_view)
    HeartAnimView heartAnimView;
    @BindView(R.id.heart_view)
    ImageView heartView;
    @BindView(R.id.content_text)
    TextView contentText;
    @BindView(R.id.comment_tab)
    View commentTab;
    @BindView(R.id.comments_count)
    TextView commentsCount;
    @BindView(R.id.comment_list)
    RecyclerView commentList;
    @BindView(R.id.top_line)
    public View top_line;
    /**
     * Rebuilt on every bindComments call that has comments; stays null when the moment has none.
     */
    private CommentAdapter commentAdapter = null;
    /**
     * Drives the one-by-one reveal of comments; bindComments cancels the previous timer before
     * starting a new one.
     */
    FlexibleTimer loopTimer;

    @BindView(R.id.share)
    public TextView share;

    /**
     * Spring that animates the heart's scale; each new animation destroys the old one, and destroy
     * releases the last one.
     */
    private Spring spring;

    public void destroy() {
        if (spring != null) {
            spring.destroy();
        }
    }

    public UserMomentView(Context context) {
        this.context = context;
    }

    public int getLikeState() {
        return moment.getLiked();
    }

    /**
     * Ignored when the state is unchanged. Otherwise any nonzero value counts as liked and adds
     * one to the count, while zero subtracts one. For example, a moment with 10 likes going from 0
     * to 1 shows 11, then going back to 0 shows 10.
     */
    public void setLikeState(int liked, boolean isTextOnly) {
        if (liked != moment.getLiked()) {
            moment.setLiked(liked);
            if (liked != 0) {
                moment.setLikeCount(moment.getLikeCount() + 1);
            } else {
                moment.setLikeCount(moment.getLikeCount() - 1);
            }
            updateLikeView(isTextOnly);
        }
    }

    private OnDoubleClickImageListener doubleClickListener;

    public void setOnDoubleClickImageListener(OnDoubleClickImageListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    /**
     * Adds count to the stored total (a negative count subtracts) and shows the new value.
     */
    public void addCommentCount(int count) {
        long currentCount = moment.getCommentCount();
        moment.setCommentCount(currentCount + count);
        commentsCount.setText(String.valueOf(moment.getCommentCount()));
    }

    public void bindMoment(final UserMoment userMoment) {
        userInfoView.setUserCard(userMoment.getUserCard());
        // setTime must follow setUserCard because both write the signature view; the relative time
        // ends up shown in its place.
        userInfoView.setTime(TimeFormatUtils.formatTimeAgo(userInfoView.getContext(), userMoment.getCtime()));
        if (liveTagEnabled) {
            userInfoView.setLiveTagVisible(userMoment.isOnAir());
        }
        // The live tag and follow button are only touched when enabled through their setters, so
        // those setters must be called before bindMoment.
        if (followEnabled) {
            userInfoView.bindFollowButton(userMoment.momentId);
        }
        contentText.setTextColor(0xFF3C3C3C);
        if (TextUtils.isEmpty(userMoment.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(userMoment.getContent());
        }

        isOwner = userMoment.getUid() == LoginSession.getUid();

        List<String> photoUrls = userMoment.getPhotoUrls();
        // With null photo URLs the slider keeps its earlier images but is still set up and given
        // new listeners.
        if (photoUrls != null) {
            imageSliderView.setImages(photoUrls, true);
        }
        imageSliderView.setIndicatorStyle(0);
        imageSliderView.setupViews();
        imageSliderView.setOnClickListener(new ImageSliderView.OnClickImageListener() {
            @Override
            public void onClickImage(int position) {
                // A single tap on a live author's moment posts a UidTextEvent instead of opening
                // the full-screen image viewer; double taps go to the external listener if one is
                // set.
                if (liveTagEnabled && userMoment.isOnAir()) {
                    Events.UidTextEvent event = new Events.UidTextEvent(userMoment.getUid(), "moment");
                    EventBus.getDefault().post(event);
                } else {
                    ImageSliderActivity.start(userInfoView.getContext(), photoUrls.toArray(new String[0]), position);
                }
            }

            @Override
            public void onDoubleClickImage(int position) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClickImage(position);
                }
            }
        });
        likeCount.setText(String.valueOf(userMoment.getLikeCount()));
        commentsCount.setText(String.valueOf(userMoment.getCommentCount()));
        // The moment is stored last; until the first bindMoment the field is null, and the methods
        // that read it cannot be used.
        moment = userMoment;
    }

    /**
     * With isTextOnly only the count is redrawn; otherwise the colour and heart icon also follow
     * the liked flag, where nonzero means liked.
     */
    public void updateLikeView(boolean isTextOnly) {
        //update text
        likeCount.setText(String.valueOf(moment.getLikeCount()));

        if (isTextOnly) {
            return;
        }

        if (moment.getLiked() != 0) {
            likeCount.setTextColor(0xFFFF596A);
            heartView.setImageResource(R.drawable.cmnt_icon_like_p);
        } else {
            likeCount.setTextColor(0xFFA0A0A0);
            heartView.setImageResource(R.drawable.cmnt_icon_like_n);
        }
    }

    /**
     * Destroys any running spring first so two springs never drive the heart at once; each update
     * writes the spring's value to both scale axes.
     */
    public void startHeartAnimation() {
        if (spring != null) {
            spring.destroy();
        }

        spring = Spring.create(0.8f, 1f, 27.0, 8.0).setListener(new ReboundListener() {
            @Override
            public void onReboundUpdate(double value) {
                heartView.setScaleX((float) value);
                heartView.setScaleY((float) value);
            }

            @Override
            public void onReboundEnd() {

            }
        }).start();
    }

    public void playHeartAnimation() {
        heartAnimView.playAnimation();
    }

    /**
     * Menu item 0 is delete for the owner or report for others, and item 1 is cancel. Delete needs
     * a second confirmation dialog, while report is sent at once.
     */
    @OnClick(R.id.context_action)
    void onContextAction() {
        String[] items = null;
        if (isOwner) {
            items = new String[]{context.getString(R.string.delete), context.getString(R.string.cancel)};
        } else {
            items = new String[]{context.getString(R.string.meme_photo_album_report), context.getString(R.string.cancel)};
        }
        new MeMeSelectDialogBuilder(context).showItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }

                if (i == 0) {
                    if (isOwner) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(null).setMessage(R.string.confirm_delete_moment);
                        builder.setPositiveButton(R.string.confirm, (dialog, n) -> deleteMoment(moment.getMomentId()));
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.show();
                    } else {
                        reportMoment(moment.getMomentId());
                    }
                }
            }
        });
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it finds an Activity. It returns
     * null if the chain ends first, and callers then skip the network request.
     */
    private Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    private void deleteMoment(final long momentId) {
        Activity activity = findActivity(userInfoView);
        if (activity == null) {
            return;
        }

        // The request gets a BaseActivity only when the activity is one and null otherwise; the
        // subscriber always gets the plain activity.
        BaseActivity baseActivity = null;
        if (activity instanceof BaseActivity) {
            baseActivity = (BaseActivity) activity;
        }
        MomentIdParams params = new MomentIdParams(momentId);
        FpnnClient.removeMoment(baseActivity, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(), params, new SimpleSubscriber<Object>(activity) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Timber.e(e, "");
                new MemeToast(UserMomentView.this.context, UserMomentView.this.context.getString(R.string.op_failed)).show();
            }

            // On success nothing is removed here; the MomentIdEvent carrying the id is posted for
            // subscribers to act on.
            @Override
            public void onNext(Object aVoid) {
                super.onNext(aVoid);
                MomentIdEvent event = new MomentIdEvent(momentId);
                EventBus.getDefault().post(event);
            }
        });
    }

    private void reportMoment(final long momentId) {
        Activity activity = findActivity(userInfoView);
        if (activity == null) {
            return;
        }

        BaseActivity baseActivity = null;
        if (activity instanceof BaseActivity) {
            baseActivity = (BaseActivity) activity;
        }
        // The report carries both the moment id and its author's uid.
        MomentAuthorParams params = new MomentAuthorParams(momentId, moment.getUid());
        FpnnClient.reportMoment(baseActivity, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(), params, new SimpleSubscriber<Object>(activity) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                new MemeToast(activity, activity.getString(R.string.report_failed)).show();
            }

            @Override
            public void onNext(Object aVoid) {
                super.onNext(aVoid);
                new MemeToast(activity, activity.getString(R.string.report_success)).show();
            }
        });
    }

    public static class MomentIdEvent {
        public long momentId;

        public MomentIdEvent(long momentId) {
            this.momentId = momentId;
        }
    }

    /**
     * Highlights the like tab and dims the comment tab; showCommentStyle does the reverse.
     */
    public void showLikedStyle() {
        likeTab.setVisibility(View.VISIBLE);
        likeCount.setTextColor(0xFFFF596A);
        heartView.setImageResource(R.drawable.cmnt_icon_like_s);
        commentTab.setVisibility(View.INVISIBLE);
        commentsCount.setTextColor(0xFFA0A0A0);
        commentsCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_icon_common_copy, 0, 0, 0);
    }

    public void showCommentStyle() {
        likeTab.setVisibility(View.INVISIBLE);
        likeCount.setTextColor(0xFFA0A0A0);
        heartView.setImageResource(R.drawable.cmnt_icon_like_n);
        commentTab.setVisibility(View.VISIBLE);
        commentsCount.setTextColor(0xFFFF596A);
        commentsCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_icon_common_s_copy_6, 0, 0, 0);
    }

    public TextView getCommentsCountView() {
        return commentsCount;
    }

    public View getHeartView() {
        return heartView;
    }

    public TextView getContentTextView() {
        return contentText;
    }

    public void setContentMaxLines(int lines) {
        contentText.setMaxLines(lines);
    }

    @Override
    public void onItemClick(View v, BaseViewHolder holder, int position) {

    }

    public void bindComments() {
        // A null or empty comment list only hides the list.
        if (moment.getCommentList() == null || moment.getCommentList().size() == 0) {
            commentList.setVisibility(View.GONE);
            return;
        }

        if (loopTimer != null) {
            loopTimer.cancel();
        }
        commentAdapter = new CommentAdapter(context);
        commentAdapter.resetData();
        commentList.setVisibility(View.VISIBLE);
        Context mContext = userInfoView.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // Stacking from the end keeps the newest comment at the bottom, and each tick scrolls to
        // the last position so it stays visible.
        linearLayoutManager.setStackFromEnd(true);
        commentList.setLayoutManager(linearLayoutManager);
        commentList.setAdapter(commentAdapter);
        commentAdapter.setOnItemClickListener(this);
        commentList.setItemAnimator(new UserMomentItemAnimator());
        final List<UserComment> commentItems = moment.getCommentList();
        // shows one more comment on each timer tick
        loopTimer = new FlexibleTimer(findActivity(commentList), String.valueOf(commentList.hashCode()), new Runnable() {
            @Override
            public void run() {
                Timber.e("cutDownTimer.getLoopCount():" + loopTimer.getLoopCount());
                // Each tick appends the comment at loop count minus one, so loop count k adds the
                // k-th comment. The repeat count below equals the list size, which limits the
                // ticks to the number of comments. The timer is keyed by the list's hash code and
                // tied to the activity found from the list.
                commentAdapter.addComment(commentItems.get(loopTimer.getLoopCount() - 1));
                commentList.scrollToPosition(commentAdapter.getItemCount() - 1);
            }
        });
        // The first comment appears after one second, then one more each second on the main
        // thread; with 3 comments the last shows at about three seconds.
        loopTimer.setDelayMillis(DEFAULT_INTERVAL).setRecursive(true)
                .setInterval(DEFAULT_INTERVAL)
                .setRepeatCount(commentItems.size())
                .setScheduler(AndroidSchedulers.mainThread())
                .start();
    }

    @OnClick(R.id.share)
    public void onShareClick() {
        // Sharing is only an EventBus post of the bound moment, which a subscriber handles.
        EventBus.getDefault().post(new Events.MomentEvent(moment));
    }

    public void setLiveTagEnabled(boolean enabled) {
        this.liveTagEnabled = enabled;
    }

    public void setFollowEnabled(boolean enabled) {
        this.followEnabled = enabled;
    }
}
