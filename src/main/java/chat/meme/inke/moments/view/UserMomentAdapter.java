/*
 * Backs a RecyclerView of user moments, with each row drawn by a UserMomentView that ButterKnife
 * binds onto the inflated row layout. The adapter owns the moment list and changes it in place:
 * `replaceMoments` for whole pages, and search-by-id helpers for single edits, each notifying only
 * the row it touched. Two flags set on the adapter are read on every bind, so they take effect for
 * rows bound after they change. Each view holder keeps the last moment it bound; its click, like
 * and detail actions all read that field, so `bind` must run before any of them.
 */
package chat.meme.inke.moments.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.event.Events;
import chat.meme.inke.moments.MomentDetailFragment;
import chat.meme.inke.moments.model.MomentRefParams;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.view.MemeToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class UserMomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mutated in place and handed out by `getUserMoments`, so a caller that edits the returned
     * list must notify the adapter itself.
     */
    protected List<UserMoment> userMoments = new ArrayList<>();
    /**
     * Passed to `setFollowEnabled` on each bind.
     */
    private boolean compactMode = false;
    /**
     * When true, tapping a row whose moment is on air posts a uid event instead of opening the
     * detail page.
     */
    private boolean openProfileOnClick = false;

    public List<UserMoment> getUserMoments() {
        return userMoments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_user_moment, parent, false);
        return new UserMomentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserMoment moment = userMoments.get(position);
        UserMomentViewHolder viewHolder = (UserMomentViewHolder) holder;
        viewHolder.bind(moment, position);
    }


    @Override
    public int getItemCount() {
        return userMoments == null ? 0 : userMoments.size();
    }


    @MainThread
    public void replaceMoments(List<UserMoment> moments, boolean clear) {
        // With clear=false the new moments are appended, e.g. 20 loaded plus a page of 20 gives
        // 40; a null list with clear=true just empties the adapter.
        if (clear) {
            userMoments.clear();
        }
        if (moments != null) {
            userMoments.addAll(moments);
        }
        notifyDataSetChanged();
    }

    public void removeMomentById(long momentId) {
        // Only the first moment with a matching id is removed; -1 marks "not found", which returns
        // without notifying.
        int momentIndex = -1;
        for (int i = 0; i < userMoments.size(); i++) {
            UserMoment moment = userMoments.get(i);
            if (moment.getMomentId() == momentId) {
                momentIndex = i;
                break;
            }
        }
        if (momentIndex == -1) {
            return;
        }
        userMoments.remove(momentIndex);
        // A single-item notification lets the item animator run its remove animation instead of a
        // full refresh.
        notifyItemRemoved(momentIndex);
    }

    public void increaseCommentCount(long momentId) {
        adjustCommentCount(momentId, 1);
    }

    public void decreaseCommentCount(long momentId) {
        adjustCommentCount(momentId, -1);
    }

    /**
     * Only the first matching moment is updated, and the count is not clamped, so a count of 0
     * with a diff of -1 becomes -1; notifyItemChanged rebinds that row so the view shows the new
     * number.
     */
    private void adjustCommentCount(long momentId, int countDiff) {
        int count = userMoments.size();
        for (int i = 0; i < count; i++) {
            UserMoment moment = userMoments.get(i);
            if (moment.getMomentId() != momentId) {
                continue;
            }
            moment.setCommentCount(moment.getCommentCount() + countDiff);
            notifyItemChanged(i);
            break;
        }
    }

    public void increaseLikeCount(long momentId) {
        adjustLikeCount(momentId, 1);
    }

    public void decreaseLikeCount(long momentId) {
        adjustLikeCount(momentId, -1);
    }

    private void adjustLikeCount(long momentId, int countDiff) {
        int count = userMoments.size();
        for (int i = 0; i < count; i++) {
            UserMoment moment = userMoments.get(i);
            if (moment.getMomentId() != momentId) {
                continue;
            }
            moment.setLikeCount(moment.getLikeCount() + countDiff);
            // The liked flag follows the sign of the diff: +1 sets it to 1 and -1 sets it to 0,
            // whatever the flag was before.
            if (countDiff > 0) {
                moment.setLiked(1);
            } else {
                moment.setLiked(0);
            }
            notifyItemChanged(i);
            break;
        }
    }

    public void setCompactMode(boolean enabled) {
        compactMode = enabled;
    }

    public void setOpenProfileOnClick(boolean openProfileOnClick) {
        this.openProfileOnClick = openProfileOnClick;
    }

    public class UserMomentViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        public UserMomentView momentView;
        private UserMoment moment;

        public UserMomentViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            // The view is not added to the hierarchy; ButterKnife fills its fields with the row's
            // child views, so calls on it change what this row shows.
            momentView = new UserMomentView(context);
            ButterKnife.bind(momentView, itemView);
        }

        public void bind(final UserMoment userMoment, int position) {
            // A null moment returns early and leaves the holder with its previous listeners and
            // stored moment.
            if (userMoment == null) {
                return;
            }

            momentView.setFollowEnabled(compactMode);
            momentView.setLiveTagEnabled(openProfileOnClick);
            momentView.bindMoment(userMoment);
            momentView.setContentMaxLines(3);
            momentView.bindComments();
            momentView.updateLikeView(false);
            // The portrait listener is set only in this case; in other cases the portrait has no
            // listener set by this bind.
            if (openProfileOnClick && userMoment.isOnAir()) {
                itemView.findViewById(R.id.user_portrait).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new Events.UidTextEvent(userMoment.getUid(), "moment"));
                    }
                });
            }
            // A double tap on an image only sends a like when the moment is not liked yet; when it
            // is already liked it just replays the heart animation and never sends an undo.
            momentView.setOnDoubleClickImageListener(new UserMomentView.OnDoubleClickImageListener() {
                @Override
                public void onDoubleClickImage(int position) {
                    // 0 means the moment is not liked yet
                    if (momentView.getLikeState() == 0) {
                        sendLike();
                    } else {
                        momentView.startHeartAnimation();
                        momentView.playHeartAnimation();
                    }
                }
            });
            momentView.getHeartView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLike();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openProfileOnClick && userMoment.isOnAir()) {
                        EventBus.getDefault().post(new Events.UidTextEvent(userMoment.getUid(), "moment"));
                    } else {
                        // Page 0 of the detail screen; the comment counter opens page 2.
                        openDetail(0);
                    }
                }
            });

            momentView.getCommentsCountView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(2);
                }
            });
            // Stored last, so the listeners above, which read `moment` when clicked, always act on
            // the moment of the latest bind.
            this.moment = userMoment;
        }

        /**
         * Passes the stored moment and the page index through a Bundle to MomentDetailFragment,
         * using the keys the fragment reads.
         */
        public void openDetail(int indexPage) {
            Bundle args = new Bundle();
            args.putParcelable("extra_user_moment", moment);
            args.putInt("extra_to_page", indexPage);
            MeMeGoTo.startGoto(context, args, MomentDetailFragment.class.getName());
        }


        void toggleLike() {
            // A like state of 0 means not liked, so the heart toggles between a like and an undo
            // request.
            if (momentView.getLikeState() == 0) {
                sendLike();
            } else {
                sendUndoLike();
            }
        }

        /**
         * The heart animation plays before the server answers. On success only the view's like
         * state changes; the adapter's counts are changed only through
         * `increaseLikeCount`/`decreaseLikeCount`.
         */
        private void sendLike() {
            momentView.startHeartAnimation();
            momentView.playHeartAnimation();

            MomentRefParams params = new MomentRefParams(moment.getMomentId());
            // The request runs on the io scheduler and its result arrives on the main thread, so
            // the callbacks may touch views directly.
            FpnnClient.like(null, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(), params, new SimpleSubscriber<Object>(StreamingApplication.getInstance()) {
                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);
                            momentView.setLikeState(1, false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Timber.e(e);
                            // A failed like shows the moment_donot_exist toast, whatever the cause
                            // of the error.
                            new MemeToast(context, context.getString(R.string.moment_donot_exist)).show();
                        }
                    }
            );
        }

        /**
         * Unlike `sendLike`, this plays no animation, and an error is only logged, with no message
         * to the user.
         */
        private void sendUndoLike() {
            MomentRefParams params = new MomentRefParams(moment.getMomentId());
            FpnnClient.undoLike(null, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(), params, new SimpleSubscriber<Object>(StreamingApplication.getInstance()) {
                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);
                            momentView.setLikeState(0, false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Timber.e(e);

                        }
                    }
            );
        }

    }


}
