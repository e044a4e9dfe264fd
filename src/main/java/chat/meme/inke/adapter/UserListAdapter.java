/*
 * Shows a list of user cards in one of two row layouts, each with avatar, name, gender, level, an
 * optional signature line and a follow button. Callers fill the list with replaceCards and can
 * drop a user with removeUser. Tapping a row opens that user's profile for a result, passing the
 * row position. A follow tap animates the new state and sends a follow or unfollow request.
 * Further taps on that row wait until the animation has ended and the request's result has
 * arrived; a failed result animates the button back to the cached state.
 */
package chat.meme.inke.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.BaseFollowActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UserCard> userCards = new ArrayList<>();
    /**
     * Passed to holders only when they are created, so setPageTag must run before rows are created
     * to reach them.
     */
    private String pageTag;
    /**
     * Read at inflate time, so changing it with setCardLayout affects only rows created
     * afterwards.
     */
    private boolean useCardLayout = true;
    private String fallbackTag;
    /**
     * When not null, holders take their follow tag from its target uid instead of from pageTag.
     */
    private final BaseFollowActivity source;

    public UserListAdapter(BaseFollowActivity activity, String fallbackTag) {
        this.fallbackTag = fallbackTag;
        this.source = activity;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(useCardLayout ? R.layout.item_user_card : R.layout.item_search_user_card, parent, false);
        return new UserViewHolder(itemView, this, source, pageTag);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserCard userCard = userCards.get(position);
        ((UserViewHolder) holder).bind(userCard, position);
    }

    @Override
    public int getItemCount() {
        return userCards == null ? 0 : userCards.size();
    }

    /**
     * Returns the adapter's own list, so changes made through it are shown only after the caller
     * notifies.
     */
    public List<UserCard> getUserCardList() {
        return userCards;
    }

    public void setCardLayout(boolean b) {
        useCardLayout = b;
    }

    @MainThread
    public void replaceCards(List<UserCard> cards, boolean shallClear) {
        // Passing false appends. Example: with 10 cards, replaceCards(5 cards, false) gives 15 and
        // replaceCards(5 cards, true) gives 5. A null list still refreshes, so replaceCards(null,
        // true) empties the list.
        if (shallClear) {
            userCards.clear();
        }
        if (cards != null) {
            userCards.addAll(cards);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first card with this uid and animates that one row. The loop stops right
     * after the removal, so the stale n is never used.
     */
    public void removeUser(long uid) {
        int n = userCards.size();
        for (int i = 0; i < n; ++i) {
            if (userCards.get(i).getUid() == uid) {
                userCards.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.portrait)
        MeMeDraweeView portrait;
        @BindView(R.id.level)
        LevelView levelView;
        @BindView(R.id.name)
        TextView userName;
        @Nullable
        @BindView(R.id.tv_title)
        TextView titleView;
        @BindView(R.id.add_favor)
        FollowAnimView favorView;
        @BindView(R.id.gender)
        ImageView genderView;
        /**
         * Cleared on an accepted tap and set back when favorView's animation ends.
         */
        boolean followEnabled = true;
        /**
         * Set while a follow request is in flight and cleared in onFollowResult. A tap goes
         * through only when both flags allow it.
         */
        boolean followPending = false;
        private UserCard userCard;
        private Context context;
        private final BaseFollowActivity source;
        private final UserListAdapter adapter;
        private String pageTag;

        public UserViewHolder(View view, UserListAdapter adapter, BaseFollowActivity source, String tag) {
            super(view);
            this.source = source;
            this.adapter = adapter;
            // The activity's target uid wins; the constructor's tag is used only when no activity
            // is given.
            if (source != null) {
                pageTag = source.getTargetUid();
            } else {
                pageTag = tag;
            }
            ButterKnife.bind(this, view);

            if (LocaleUtils.isEnglish()) {
                userName.setTypeface(Typeface.DEFAULT_BOLD);
            }

            context = view.getContext();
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

        @Override
        public void onClick(View v) {
            try {
                if (v == itemView) {
                    // The tag is the position stored by bind. The catch below ignores any failure,
                    // such as a null tag, so the click simply does nothing.
                    int pos = (int) v.getTag();
                    // An Activity is needed to start for a result; if none is found, the click
                    // ends here.
                    final Activity activity = ContextUtils.getActivity(context);
                    if (activity == null) {
                        return;
                    }
                    // Own profile is not opened from the list
                    if (userCard.getUid() != PersonalInfoHandler.getUserInfo().getUid()) {
                        GeneralUserInfoActivity.launchForResult(activity, userCard.getUid(), pos);
                    }
                }

            } catch (Throwable t) {

            }
        }

        public void bind(UserCard userCard, int position) {
            if (userCard == null) {
                return;
            }
            this.userCard = userCard;
            bindInfo(this.userCard);
            long uid = LoginSession.getUid();

            if (userCard.getUid() == uid) {
                favorView.setVisibility(View.GONE);
            } else {
                favorView.setVisibility(View.VISIBLE);
            }

            // The listener and tag are reset on every bind because rows are recycled. The tag
            // records the position at bind time.
            itemView.setOnClickListener(this);
            itemView.setTag(position);
            if (titleView != null) {
                // A null or empty description shows the default signature string.
                if (TextUtils.isEmpty(userCard.getDescription())) {
                    titleView.setText(itemView.getContext().getResources().getString(R.string.signature_default));
                } else {
                    titleView.setText(userCard.getDescription());
                }
            }
        }


        private void bindInfo(UserCard userCard) {
            ImageLoader.with(portrait).withDefaults().load(userCard.getPortraitUrl());
            userName.setText(userCard.getNickName());
            genderView.setImageResource(AppUtils.getGenderIcon(userCard.getGender()));

            levelView.setLevel(userCard.getLevel());
            // The button state comes from PersonalInfoHandler's follow cache, not from the card.
            boolean isFollowing = PersonalInfoHandler.isFollowed(userCard.getUid());
            favorView.setFollowed(isFollowing);


        }

        @OnClick(R.id.add_favor)
        public void followPerson(View v) {
            long uid = userCard.getUid();
            // Example: if the uid is cached as followed and the row is idle, the button animates
            // to not followed, the row is marked pending, and unfollow is sent. Otherwise follow
            // is sent with pageTag. Both requests report back to onFollowResult.
            if (followEnabled && !followPending) {
                followEnabled = false;
                if (PersonalInfoHandler.isFollowed(uid)) {
                    setFollowing(false);
                    followPending = true;
                    PersonalInfoHandler.unfollow(uid, this::onFollowResult, null);
                } else {
                    setFollowing(true);
                    followPending = true;
                    PersonalInfoHandler.follow(uid, this::onFollowResult, pageTag, null);
                }
            }
        }

        public void onFollowResult(FollowAnimView sourceView, boolean isSuccessed) {
            // On failure, the button is animated back to whatever the cache now says, which clears
            // followEnabled again until that animation ends. On success, the state already shown
            // stays. followPending is cleared either way.
            boolean iffFollow = PersonalInfoHandler.isFollowed(userCard.getUid());
            if (!isSuccessed) {
                setFollowing(iffFollow);
            }
            followPending = false;
        }

        private void setFollowing(boolean following) {
            followEnabled = false;
            favorView.setFollowedAnimated(following);
        }
    }
}
