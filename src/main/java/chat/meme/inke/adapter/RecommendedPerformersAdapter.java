/*
 * Lists recommended performers under one title row: position 0 is always the title and position n
 * shows userList[n - 1], so the count is the number of users plus one. updateUsers drops the
 * signed-in user, stores the rest and marks all of them followed in followedUsers. Each
 * UserViewHolder reads that set to draw its follow button and toggles its card in it when tapped.
 * getFollowedUsers returns the set itself, so callers see every toggle.
 */
package chat.meme.inke.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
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
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RecommendedPerformersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Local follow state, compared by UserCard equals/hashCode. updateUsers adds each new batch
     * to it, so every newly listed user starts out followed; it is emptied only with the rows.
     */
    private Set<UserCard> followedUsers = new HashSet<>();

    private static final int TYPE_TITLE = 0, TYPE_USER = 1;

    private List<UserCard> userList = new ArrayList<>();

    public Set<UserCard> getFollowedUsers() {
        return followedUsers;
    }

    /**
     * Position 0 inflates the title layout; every other position inflates a performer row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_recommended_performers, parent, false);
            return new TitleViewHolder(view);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommended_performers, parent, false);
        return new UserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The title row has no data to bind.
        if (position <= 0) return;
        UserCard user = userList.get(position - 1);
        UserViewHolder vh = (UserViewHolder) holder;
        vh.bind(user, position);
    }

    @Override
    public int getItemCount() {
        return userList.size() + 1;
    }

    /**
     * Null or empty input is ignored and the current rows stay. With fromFollowedAdapter true the
     * list and follow set are replaced; otherwise the batch is appended, so a user sent twice
     * appears twice in userList while the set holds one entry.
     */
    public void updateUsers(List<UserCard> list, boolean fromFollowedAdapter) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (fromFollowedAdapter) {
            userList.clear();
            followedUsers.clear();
        }

        // The caller's list is changed in place: the signed-in user's card is removed from it
        // before it is stored.
        Iterator<UserCard> iterator = list.iterator();
        long myUserId = LoginSession.getUid();
        while (iterator.hasNext()) {
            UserCard u = iterator.next();
            long userId = u.getUid();
            if (myUserId == userId) {
                iterator.remove();
            }
        }

        userList.addAll(list);
        followedUsers.addAll(list);
        // Every row is rebound, so each follow button redraws from the updated set.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int ret = TYPE_USER;
        switch (position) {
            case 0:
                ret = TYPE_TITLE;
                break;
        }
        return ret;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind() {

        }
    }

    /**
     * 主播ViewHolder
     */
    class UserViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.portrait)
        MeMeDraweeView portrait;

        @BindView(R.id.name)
        TextView userName;
        @BindView(R.id.add_favor)
        FollowAnimView favorView;
        @BindView(R.id.gender)
        ImageView genderView;
        @BindView(R.id.level)
        LevelView levelView;

        @BindView(R.id.tv_title)
        TextView titleName;

        private Context context;

        private UserCard card;
        /**
         * Blocks further follow taps while the button animation runs; the animation end listener
         * sets it back to true.
         */
        boolean clickable = true;

        public UserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            if (LocaleUtils.isEnglish()) {
                userName.setTypeface(Typeface.DEFAULT_BOLD);
            }

            context = itemView.getContext();
            favorView.setAnimationListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    clickable = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        public void bind(UserCard user, int position) {
            if (user == null) {
                return;
            }

            card = user;

            // A missing description falls back to the default signature text.
            if (TextUtils.isEmpty(user.getDescription())) {
                titleName.setText(context.getResources().getString(R.string.signature_default));
            } else {
                titleName.setText(user.getDescription());
            }

            bindCard(user);

            long myUserId = LoginSession.getUid();

            // The follow button is hidden on the signed-in user's own card.
            if (user.getUid() == myUserId) {
                favorView.setVisibility(View.GONE);
            } else {
                favorView.setVisibility(View.VISIBLE);
            }
        }

        private void bindCard(UserCard userCard) {
            ImageLoader.with(portrait).request().load(userCard.getPortraitUrl());
            userName.setText(userCard.getNickName());
            genderView.setImageResource(AppUtils.getGenderIcon(userCard.getGender()));
            levelView.setLevel(userCard.getLevel());
            refreshFavorState(false);
        }

        @OnClick(R.id.add_favor)
        public void followPerson() {
            if (clickable) {
                clickable = false;
            } else {
                return;
            }
            if (followedUsers.contains(card)) {
            }

            if (followedUsers.contains(card)) {
                animateFavorButton(false);
                followedUsers.remove(card);
            } else {
                followedUsers.add(card);
                animateFavorButton(true);
            }
        }

        private void animateFavorButton(boolean checked) {
            clickable = false;
            if (checked) {
                favorView.setFollowedAnimated(true);
            } else {
                favorView.setFollowedAnimated(false);
            }
        }

        /**
         * Draws the button without animation from followedUsers; while card is null the button
         * shows as not followed.
         */
        private void refreshFavorState(boolean followInServer) {
            boolean isFollowed = false;
            if (card != null) {
                isFollowed = followedUsers.contains(card);
            }
            favorView.setFollowed(isFollowed);
        }

    }

}
