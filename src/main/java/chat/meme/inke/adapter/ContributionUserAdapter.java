/*
 * Shows a ranked list of RankUser entries in a RecyclerView, one row per user. The adapter passes
 * each position's user, together with the fixed rank type and view mode, to
 * ContributionViewHolder.bind. bind fills in the avatar, name, gender, level, follow button, order
 * number and a styled score line, and hides identity details for invisible users. Tapping a row
 * opens the user's profile or their live stream. Tapping the follow button switches the state
 * right away through PersonalInfoHandler and reverts it if the request fails. getUsers returns the
 * same list the adapter reads, so any change made to it appears only after the adapter is
 * notified.
 */
package chat.meme.inke.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.ranks.model.RankUser;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.SpannableBuilder;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.MemeToast;

import java.util.ArrayList;

public class ContributionUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is stored as passed in, not copied.
     */
    private final ArrayList<RankUser> users;
    /**
     * Read by the holder. Values 1 and 2 show an icon followed by the score, 3 shows the display
     * total, and 4 shows a formatted duration. Values 1, 2 and 4 also choose the live source tag
     * sent when a row is tapped.
     */
    private final int rankType;
    /**
     * A value of 1 labels the score with send_bean; any other value uses received.
     */
    private int viewMode;

    /**
     * Every row reports this type, and it indexes item_contribution, the last entry of layoutIds.
     */
    private static final int itemViewType = 3;
    /**
     * Indexed directly by view type, with the three king layouts at indices 0 to 2 and the regular
     * row at index 3.
     */
    private static final int[] layoutIds = new int[]{
            R.layout.top_king, R.layout.senond_king, R.layout.third_king, R.layout.item_contribution
    };

    public ContributionUserAdapter(int rankType, int viewMode, ArrayList<RankUser> users) {
        this.rankType = rankType;
        this.viewMode = viewMode;
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type outside 0 to 3 would throw ArrayIndexOutOfBoundsException here.
        int layoutId = layoutIds[viewType];
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // All four layouts share one holder class; the holder's @Nullable fields cover views that
        // a layout may lack.
        return new ContributionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is passed along so the holder can work out its order label.
        RankUser user = users.get(position);
        ((ContributionViewHolder) holder).bind(user, position, rankType, viewMode);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public ArrayList<RankUser> getUsers() {
        return users;
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }

    static class ContributionViewHolder extends RecyclerView.ViewHolder {
        /**
         * listSpan / 3 is 4 in integer math, so the order label shows position + 4; for example,
         * position 0 reads "4".
         */
        private static final int listSpan = 12;


        @Nullable
        @BindView(R.id.order_label)
        TextView orderView;
        @BindView(R.id.portrait)
        MeMeDraweeView portraitView;
        @BindView(R.id.user_name)
        TextView nameView;
        @BindView(R.id.user_gender)
        ImageView genderView;
        @BindView(R.id.add_favor)
        FollowAnimView favorView;
        @BindView(R.id.user_level)
        LevelView levelView;
        @BindColor(R.color.new_main_embellishment_color)
        int numberColor;

        @Nullable
        @BindView(R.id.user_cost)
        TextView costView;

        @Nullable
        @BindView(R.id.spent)
        TextView spentView;

        @BindColor(R.color.new_text_embellishment_color)
        int textColor;

        /**
         * These fields are replaced on every bind, and the click handlers read them when a click
         * happens, so a recycled row always acts on the user it currently shows.
         */
        private RankUser user;
        private int rankType;
        private Context context;
        /**
         * favorEnabled is cleared when a follow toggle starts and is set again only when the
         * button's animation ends. followPending stays true from the request until its callback
         * arrives. clickFollowPerson ignores a tap while either one blocks it.
         */
        boolean favorEnabled = true;
        boolean followPending = false;

        /**
         * Found with plain findViewById and used in bind without a null check, so every layout
         * this holder inflates must contain item_rank_live_tv.
         */
        private final View rankLiveView;

        ContributionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rankLiveView = view.findViewById(R.id.item_rank_live_tv);
            // The name is shown in bold only when the locale is English.
            if (LocaleUtils.isEnglish()) {
                nameView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            context = view.getContext();
            // Only the end of the animation matters: it re-enables the follow button, which allows
            // at most one toggle per animation.
            favorView.setAnimationListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    favorEnabled = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            view.setOnClickListener((View v) -> {
                try {
                    long uid = user.getUid();
                    //直播已结束或已隐身
                    if (!user.isOnline()) {
                        // For an offline user, the profile opens only when the lowest-nobility
                        // invisibility check fails. An invisible offline user's row does nothing
                        // when tapped.
                        if (!NobilityUtil.isLowestNobility(user.getInvisible())) {
                            GeneralUserInfoActivity.launch(context, uid);
                        }
                        return;
                    }
                    // If the viewer is currently hosting, meaning the host id is non-zero and
                    // equals their own uid, they cannot switch streams and get a toast instead.
                    if (RtmHandler.getHostId() != 0
                            && RtmHandler.getHostId() == PersonalInfoHandler.getUserInfo().getUid()) {
                        MemeToast.makeText(context, context.getString(R.string.tip_cant_leave_live),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    String source = null;

                    // Maps the rank type to a source tag. Type 3 or any other value leaves it
                    // null, and then the bundle carries no source extra.
                    if (rankType == 1) {
                        source = "gift";
                    } else if (rankType == 2) {
                        source = "wish";
                    } else if (rankType == 4) {
                        source = "length";
                    }
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(source)) {
                        bundle.putString("KEY_LIVE_SOURCE", source);
                    }
                    StreamService.startStreamWithExtras(context, uid, -1, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        @OnClick(R.id.add_favor)
        public void clickFollowPerson(View v) {
            // user is dereferenced before the guard below, so this needs bind to have run.
            long uid = user.getUid();
            if (!favorEnabled || followPending) {
                return;
            }
            // The button animates to the new state before the server answers. Taps stay blocked
            // until both the animation ends and the callback clears followPending.
            favorEnabled = false;
            if (PersonalInfoHandler.isFollowed(uid)) {
                applyFollowState(false /* unfollow */);
                followPending = true;
                PersonalInfoHandler.unfollow(uid, (view, isSuccess) -> {
                    onFollowResult(view, isSuccess);
                }, null);
            } else {
                applyFollowState(true /* follow */);
                followPending = true;
                // "contribution" is passed to follow as a label; unfollow gets no such argument.
                PersonalInfoHandler.follow(uid, (view, isSuccess) -> {
                    onFollowResult(view, isSuccess);
                }, "contribution", null);
            }
        }

        /**
         * On failure this re-reads the follow state and animates the button back to it, which also
         * disables taps again until that animation ends. On success the state shown at the tap is
         * kept. followPending is cleared in both cases.
         */
        private void onFollowResult(FollowAnimView view, boolean isSuccess) {
            boolean isFollowed = PersonalInfoHandler.isFollowed(user.getUid());
            if (!isSuccess) {
                applyFollowState(isFollowed);
            }
            followPending = false;
        }

        /**
         * Used for user actions: it animates the change and blocks taps until onAnimationEnd.
         */
        private void applyFollowState(boolean isFollow) {
            favorEnabled = false;
            favorView.setFollowedAnimated(isFollow);
        }

        /**
         * Used during bind, so a recycled row shows the current follow state without animating.
         */
        private void showFollowState(boolean isFollowed) {
            favorView.setFollowed(isFollowed);
        }

        /**
         * For a user hidden by the lowest nobility level, this shows the placeholder avatar and
         * hidden nickname and removes gender, level and the follow button. Otherwise it shows the
         * real details, hiding the follow button only on the signed-in user's own row.
         */
        public void bind(RankUser user, int position, int rankType, int viewMode) {
            this.user = user;
            this.rankType = rankType;
            //是否设置了隐身
            if (NobilityUtil.isLowestNobility(user.getInvisible())) {
                ImageLoader.with(portraitView)
                        .request().load(NobilityUtil.getInvisibleAvatarRes());
                genderView.setVisibility(View.GONE);
                levelView.setVisibility(View.GONE);
                NobilityUtil.setHiddenNickname(context, nameView, user.getUid());
                favorView.setVisibility(View.GONE);
            } else {
                ImageLoader.with(portraitView)
                        .request().load(user.getAvatar());
                nameView.setText(user.getNick());
                genderView.setVisibility(View.VISIBLE);
                genderView.setImageResource(AppUtils.getGenderIconByCode(user.getGender()));
                if (user.getUid() == LoginSession.getUid()) {
                    favorView.setVisibility(View.GONE);
                } else {
                    showFollowState(PersonalInfoHandler.isFollowed(user.getUid()));
                    favorView.setVisibility(View.VISIBLE);
                }
                levelView.setVisibility(View.VISIBLE);
                levelView.setLevel(user.getLevel());
            }
            if (orderView != null) {
                orderView.setText(String.valueOf(position + listSpan / 3));
            }
            String cost = Long.toString(user.getScore());
            // For rank type 4, the view-mode label is replaced by list_length followed by a colon.
            String spend = context.getString(viewMode == 1 ? R.string.send_bean : R.string.received);
            if (this.rankType == 4) {
                spend = context.getString(R.string.list_length) + ":";
            }
            // The label is drawn in textColor, then the value for the rank type is added in
            // numberColor.
            SpannableBuilder spentBuilder = new SpannableBuilder();
            spentBuilder.pushSpan(new ForegroundColorSpan(textColor)).appendText(spend).popSpan();

            Drawable icon;
            // A rank type other than 1 to 4 adds no value, so only the label is shown.
            switch (this.rankType) {
                case 1:
                    icon = StreamingApplication.getInstance().getResources().getDrawable(R.drawable.rank_candy_icon);
                    // The bounds are 12dp wide and run from -10dp to 4dp vertically, giving a
                    // 14dp-tall icon that sits mostly above its line. The '.' appended next is the
                    // character that the ImageSpan draws over.
                    icon.setBounds(0, -ScreenUtils.dpToPxWithAppContext(10), ScreenUtils.dpToPxWithAppContext(12), ScreenUtils.dpToPxWithAppContext(4));
                    spentBuilder.pushSpan(new ImageSpan(icon, DynamicDrawableSpan.ALIGN_BOTTOM)).appendChar('.')
                            .popSpan();
                    spentBuilder.pushSpan(new ForegroundColorSpan(numberColor))
                            .appendText(cost)
                            .popSpan();
                    break;
                case 2:
                    icon = StreamingApplication.getInstance().getResources().getDrawable(R.drawable.rank_wish_icon);
                    icon.setBounds(0, -ScreenUtils.dpToPxWithAppContext(10), ScreenUtils.dpToPxWithAppContext(12), ScreenUtils.dpToPxWithAppContext(4));
                    spentBuilder.pushSpan(new ImageSpan(icon, DynamicDrawableSpan.ALIGN_BOTTOM)).appendChar('.')
                            .popSpan();
                    spentBuilder.pushSpan(new ForegroundColorSpan(numberColor))
                            .appendText(cost)
                            .popSpan();
                    break;
                case 3:
                    // Type 3 shows getDisplayTotal instead of the score.
                    spentBuilder.pushSpan(new ForegroundColorSpan(numberColor)).appendText(String.valueOf(user.getDisplayTotal())).popSpan();
                    break;
                case 4:
                    // The score is formatted by DateUtils2, with the list_hour and list_points
                    // strings as the unit labels.
                    spentBuilder.pushSpan(new ForegroundColorSpan(numberColor)).appendText(DateUtils2.
                            formatPatternTime(user.getScore(), context.getString(R.string.list_hour), context.getString(R.string.list_points))).popSpan();
                    break;
            }
            if (spentView != null) {
                spentView.setText(spentBuilder.build());
            }
            // INVISIBLE rather than GONE, so the row keeps the same layout whether the user is
            // online or not.
            rankLiveView.setVisibility(user.isOnline() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
