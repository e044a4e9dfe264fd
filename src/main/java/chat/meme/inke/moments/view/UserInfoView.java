/*
 * Header for a moment's author: it inflates its layout into itself, and setUserCard then fills the
 * portrait, nickname, signature, location, gender icon and level from a UserCard and keeps that
 * card for later calls. setTime writes into the same view as the signature, so calling it after
 * setUserCard replaces the signature text. bindFollowButton needs the stored card and does nothing
 * before setUserCard. It shows a follow button only for other users and updates that button
 * optimistically while the follow request runs.
 */
package chat.meme.inke.moments.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.svip.VipTextView;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

public class UserInfoView extends RelativeLayout {
    private UserCard userCard;

    public UserInfoView(Context context) {
        super(context);
        initView(context, null);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The third argument attaches the inflated layout to this view, so the findViewById calls
     * below search the inflated children.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_user_info, this, true);
        TextView name = (TextView) findViewById(R.id.user_name);
        // Only English locales get the bold default typeface; other locales keep the typeface set
        // in the layout.
        if (LocaleUtils.isEnglish()) {
            name.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public void setUserCard(UserCard userCard) {
        this.userCard = userCard;
        MeMeDraweeView portraitView = (MeMeDraweeView) findViewById(R.id.user_portrait);
        VipTextView nameView = (VipTextView) findViewById(R.id.user_name);
        TextView signatureView = (TextView) findViewById(R.id.signature);
        TextView locationView = (TextView) findViewById(R.id.location);
        ImageView genderView = (ImageView) findViewById(R.id.gender_icon);
        LevelView levelView = (LevelView) findViewById(R.id.level_panel);

        // An empty or null portrait URL falls back to the bundled default head image.
        if (!TextUtils.isEmpty(userCard.getPortraitUrl())) {
            ImageLoader.with(portraitView).load(userCard.getPortraitUrl());
        } else {
            ImageLoader.with(portraitView).load(R.drawable.default_head);
        }

        int noble = userCard.getNoble();
        // Noble values 2 and 3 turn off the VIP text effect and draw the name through
        // NobilityUtil. Every other value turns the effect back on, clears the background and
        // draws the name styled by user role.
        if (noble == 2 || noble == 3) {
            nameView.setVipEffectEnable(false);
            nameView.stopEffect();
            NobilityUtil.setNobilityText(nameView, userCard.getNickName(), noble, 1);
        } else {
            nameView.setVipEffectEnable(true);
            nameView.setBackground(null);
            nameView.setVipText(userCard.getNickName(), userCard.getUserRole());
        }

        String signature = userCard.getDescription();
        // An empty description shows a placeholder string instead of a blank line.
        signatureView.setText(TextUtils.isEmpty(signature) ? getContext().getString(R.string.signnature_null) : signature);
        locationView.setText(userCard.getLocation());
        genderView.setImageResource(AppUtils.getGenderIcon(userCard.getGender()));

        levelView.setLevel(userCard.getLevel());

        portraitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the portrait of the logged-in user does nothing; any other uid opens
                // that user's profile page.
                if (userCard.getUid() != LoginSession.getUid()) {
                    GeneralUserInfoActivity.launch(getContext(), userCard.getUid());
                }
            }
        });
    }

    /**
     * Reuses the signature TextView, so the time overwrites whatever setUserCard put there.
     */
    public void setTime(String time) {
        TextView signature = (TextView) findViewById(R.id.signature);
        signature.setText(time);
    }

    public void hideContextAction() {
        ImageView contextAction = (ImageView) findViewById(R.id.context_action);
        contextAction.setVisibility(GONE);
    }

    public void setLiveTagVisible(boolean visible) {
        findViewById(R.id.live_tag).setVisibility(visible ? VISIBLE : GONE);
    }

    public void bindFollowButton(long momentId) {
        if (userCard == null) {
            return;
        }
        final ImageView followView = (ImageView) findViewById(R.id.follow_view);
        if (userCard.getUid() == LoginSession.getUid()) {
            //hide follow icon for owner
            followView.setVisibility(GONE);
        } else {
            followView.setVisibility(VISIBLE);
            // The starting state comes from PersonalInfoHandler's followed check. A user who is
            // already followed gets the followed image and a disabled, unclickable button, so only
            // unfollowed users can start a follow.
            final boolean followed = PersonalInfoHandler.isFollowed(userCard.getUid());
            followView.setImageResource(followed ? R.drawable.btn_followed_2 : R.drawable.btn_follow_2);
            followView.setEnabled(!followed);
            followView.setClickable(!followed);
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disables the button and shows the followed image before the request returns,
                    // so repeated taps cannot send a second follow; momentId goes into the follow
                    // parameters as the source.
                    followView.setEnabled(false);
                    followView.setClickable(false);
                    followView.setImageResource(R.drawable.btn_followed_2);
                    PersonalInfoHandler.followWithSource(FollowParams.generateMomentsFollow(userCard.getUid(), momentId), new PersonalInfoHandler.FollowListener() {
                        @Override
                        public void onActionResult(FollowAnimView followAnimView, boolean success) {
                            // Only a failure restores the follow image and re-enables the button;
                            // on success the optimistic state stays.
                            if (!success) {
                                followView.setImageResource(R.drawable.btn_follow_2);
                                followView.setEnabled(true);
                                followView.setClickable(true);
                            }
                        }
                    }, null, null);
                }
            });
        }
    }
}
