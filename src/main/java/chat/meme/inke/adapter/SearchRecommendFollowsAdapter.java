/*
 * Lists recommended users to follow. Each row shows a round avatar, a nickname, a live thumbnail
 * when the user is online, and a follow button. The list is supplied from outside through
 * setPerformers and held by reference. A follow tap only flips the entry's own followed flag and
 * tells the FollowRecommendManager to toggle that uid; no request is made here. Avatar taps open
 * the live stream for online users and the profile otherwise.
 */
package chat.meme.inke.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.response.RecommendFollowersResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.manager.FollowRecommendManager;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.view.FollowAnimView;

import com.facebook.drawee.generic.RoundingParams;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommendFollowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RecommendFollowersResponse.RecommendFollowersData> performers = new ArrayList<>();
    private final Context mContext;
    /**
     * One flag for the whole adapter, shared by every holder. After any row accepts a follow tap,
     * follow taps on all rows are ignored until some row's follow animation ends.
     */
    boolean followEnabled = true;
    private final FollowRecommendManager followManager;
    private final boolean reverse;

    /**
     * Keeps the caller's list itself, not a copy. A null list is accepted and gives zero rows
     * through getItemCount.
     */
    public void setPerformers(List<RecommendFollowersResponse.RecommendFollowersData> performers) {
        this.performers = performers;
        notifyDataSetChanged();
    }

    public SearchRecommendFollowsAdapter(Context context, FollowRecommendManager followManager) {
        // reverse defaults to false.
        this(context,followManager, false);
    }


    public SearchRecommendFollowsAdapter(Context context, FollowRecommendManager followManager, boolean reverse) {
        this.reverse = reverse;
        this.followManager = followManager;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_followed_recommend, parent, false);
        return new RecommendFollowsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendFollowersResponse.RecommendFollowersData performer = performers.get(position);
        ((RecommendFollowsHolder) holder).bind(performer, position + 1);
    }

    @Override
    public int getItemCount() {
        return performers == null ? 0 : performers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class RecommendFollowsHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.followed_recommend_portrait)
        MeMeDraweeView portrait;
        @BindView(R.id.add_favor)
        FollowAnimView followView;
        @BindView(R.id.nickname)
        TextView nickameTv;
        @BindView(R.id.thumbnail_anim)
        MeMeDraweeView thumbnail_anim;
        /**
         * The entry last bound. clickFollow and clickPortrait do nothing while it is null.
         */
        RecommendFollowersResponse.RecommendFollowersData performer;


        private RecommendFollowsHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The live animation is loaded once, when the holder is created; bind only shows or
            // hides it.
            ImageLoader.with(thumbnail_anim).load(R.drawable.live_icon_webp);

            followView.setAnimationListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    followEnabled = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // The nickname is bold only in the English locale. This is set once per holder.
            if (LocaleUtils.isEnglish()) {
                nickameTv.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        public void bind(RecommendFollowersResponse.RecommendFollowersData performer, int index) {
            if (performer == null) {
                return;
            }
            this.performer = performer;
            if (portrait != null) {
                // The avatar is clipped to a circle.
                ImageLoader.with(portrait)
                        .setRoundingParams(new RoundingParams().setRoundAsCircle(true))
                        .load(this.performer.getAvatar());
            }

            if (nickameTv != null) {
                nickameTv.setText(this.performer.getNick());
            }
            // Follow state here comes from the entry itself and is shown without animation, so it
            // reflects earlier taps already stored in the entry.
            setFollowState(this.performer.isFollowed());
            if (performer.online) {
                thumbnail_anim.setVisibility(View.VISIBLE);
            } else {
                thumbnail_anim.setVisibility(View.GONE);
            }
        }


        private void setFollowState(boolean following) {
            followView.setFollowed(following);
        }


        @OnClick(R.id.add_favor)
        public void clickFollow() {
            if (performer == null) {
                return;
            }
            // Order matters: the button animates from the old flag first, then the entry is
            // flipped and the manager is told. Example: for a followed entry, the button animates
            // to not followed, switchFollow makes the entry unfollowed, and toggleUid gets its
            // uid. A second tap toggles it back.
            boolean isFollowing = performer.isFollowed();
            if (followEnabled) {
                followEnabled = false;
                if (isFollowing) {
                    setFollowing(false);

                } else {
                    setFollowing(true);

                }
                performer.switchFollow();
                followManager.toggleUid(performer.getUid());
            }
        }


        /**
         * Clears the shared flag, so taps stay blocked until an animation end resets it.
         */
        private void setFollowing(boolean following) {
            followEnabled = false;
            followView.setFollowedAnimated(following);

        }


        @OnClick(R.id.followed_recommend_portrait)
        public void clickPortrait() {
            if (performer == null) {
                return;
            }
            // Online users open the stream. Offline users open the profile, unless it is the
            // signed-in user's own.
            if (performer.online) {
                StreamService.startStreamWithTime(mContext, performer.getUid(), 1003, 0L);
            } else {
                if (performer.toUserCard().getUid() != PersonalInfoHandler.getUserInfo().getUid()) {
                    GeneralUserInfoActivity.launch(mContext, performer.getUid());
                }

            }

        }
    }

}
