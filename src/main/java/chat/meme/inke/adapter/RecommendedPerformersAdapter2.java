/*
 * Shows a fixed list of recommended performers, one row per entry, with avatar, name, gender icon,
 * level, description, a live marker and a follow button. The constructor copies the given list
 * once. Rows then read follow state from PersonalInfoHandler rather than from the entry. Tapping a
 * row opens the performer's stream when they are online and their profile otherwise. Tapping the
 * follow button animates the new state at once and sends a follow or unfollow request whose result
 * is not observed here.
 */
package chat.meme.inke.adapter;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import chat.meme.inke.schema.Gender;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

import java.util.ArrayList;
import java.util.List;

public class RecommendedPerformersAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_HEADER = 0;
    private List<RecommendFollowersResponse.RecommendFollowersData> performers = new ArrayList<>();

    /**
     * Copies the entries into its own list, so later changes to the caller's list are not shown.
     * There is no setter to replace them.
     */
    public RecommendedPerformersAdapter2(List<RecommendFollowersResponse.RecommendFollowersData> performers) {
        this.performers.clear();
        this.performers.addAll(performers);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder, whatever viewType is.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_recommended_performers, parent, false);
        return new UserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendFollowersResponse.RecommendFollowersData performer = performers.get(position);
        ((UserViewHolder) holder).bind(performer, position);
    }


    @Override
    public int getItemCount() {
        return performers == null ? 0 : performers.size();
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.portrait)
        MeMeDraweeView portrait;
        @BindView(R.id.level)
        LevelView levelView;
        @BindView(R.id.name)
        TextView userName;
        @BindView(R.id.add_favor)
        FollowAnimView favorView;
        @BindView(R.id.gender)
        ImageView genderView;
        @BindView(R.id.tv_title)
        TextView titleView;
        @BindView(R.id.live_state)
        TextView liveStateView;
        /**
         * Cleared when a follow tap is accepted and set back only when favorView's animation ends,
         * so taps during the animation are ignored.
         */
        boolean followEnabled = true;

        /**
         * The entry last bound. It is null until the first bind with a non-null entry, and click
         * checks it before acting.
         */
        private RecommendFollowersResponse.RecommendFollowersData performer;

        @OnClick(R.id.root_view)
        public void click() {
            if (performer == null) {
                return;
            }
            if (performer.online) {
                // Live performers open their stream; all others open their profile, including the
                // signed-in user's own.
                StreamService.startStreamWithTime(context, performer.getUid(), 1003, 0L);
            } else {
                GeneralUserInfoActivity.launch(context, performer.getUid());
            }

        }

        private Context context;

        public UserViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            context = view.getContext();

            // The listener is set once per holder, not on each bind. Only its end callback does
            // anything: it re-enables follow taps.
            favorView.setAnimationListener(new Animator.AnimatorListener() {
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
        }

        public void bind(RecommendFollowersResponse.RecommendFollowersData performer, int position) {
            // A null entry leaves the row showing whatever it was last bound to, since recycled
            // views keep their old content.
            if (performer == null) {
                return;
            }
            this.performer = performer;
            bindInfo(performer);
            long uid = LoginSession.getUid();
            // The signed-in user gets no follow button on their own row.
            if (performer.getUid() == uid) {
                favorView.setVisibility(View.GONE);
            } else {
                favorView.setVisibility(View.VISIBLE);
            }
            if (performer.online) {
                liveStateView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, unlike GONE, keeps the label's space in the layout.
                liveStateView.setVisibility(View.INVISIBLE);
            }
        }


        private void bindInfo(RecommendFollowersResponse.RecommendFollowersData performer) {
            ImageLoader.with(portrait).withDefaults().load(performer.getAvatar());
            userName.setText(performer.getNick());
            // Gender arrives as a number. It is narrowed to int, looked up as a Gender, and then
            // mapped to its icon.
            genderView.setImageResource(AppUtils.getGenderIcon(Gender.getGenderFromIndex((int) performer.getGender())));
            levelView.setLevel(performer.getLevel());
            titleView.setText(performer.description);
            // Shows the cached follow state without animation, since bind runs for every recycled
            // row.
            updateFollowState();
        }

        @OnClick(R.id.add_favor)
        public void followPerson() {
            // Follow state comes from PersonalInfoHandler, not from the entry, so it matches what
            // bind shows. Example: if the uid is cached as followed, the button animates to
            // unfollowed and unfollow is sent.
            long uid = performer.getUid();
            boolean isFollowing = PersonalInfoHandler.isFollowed(uid);
            if (followEnabled) {
                followEnabled = false;
                if (isFollowing) {
                    setFollowState(false);
                    // The callbacks are null, so a failed request leaves the button in its new
                    // state until the next bind.
                    PersonalInfoHandler.unfollow(uid, null, null);
                } else {
                    setFollowState(true);
                    PersonalInfoHandler.follow(uid, null, null, null);
                }
            }
        }




        /**
         * Also clears followEnabled, so every caller that animates blocks taps until the animation
         * ends.
         */
        private void setFollowState(boolean following) {
            followEnabled = false;
            favorView.setFollowedAnimated(following);
        }

        private void updateFollowState() {
            boolean isFollowing = PersonalInfoHandler.isFollowed(performer.getUid());
            favorView.setFollowed(isFollowing);

        }
    }
}
