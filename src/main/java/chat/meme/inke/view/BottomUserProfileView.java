/*
 * Shows the lower part of a user card: the signature, the follow and message controls, a fan
 * border frame and up to three top contributors for the bound UserInfo. Callers set the user with
 * setUserInfo and then call updateView. That call refreshes the follow controls, the signature and
 * the fan border, and starts an asynchronous contribution chart request whose reply fills the
 * contributor slots. Annotated fields are filled by ButterKnife when inflation finishes, while the
 * follow views are looked up by hand. While attached to a window, the view listens on the default
 * EventBus for user info changes and follow results about the same uid, and redraws only the parts
 * they affect.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.FansActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.FansBorderInfo;
import chat.meme.inke.bean.request.TickerRankRequestParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.ranks.view.ContributionActivity;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.LocaleUtils;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BottomUserProfileView extends RelativeLayout {

    /**
     * Frame drawn around the avatar when the user has a valid fan border; updateFansBorder hides
     * it otherwise.
     */
    @BindView(R.id.iv_fans_border)
    MeMeDraweeView iv_fans_border;
    @BindView(R.id.tv_bottom)
    TextView tv_bottom;//个性签名
    @BindView(R.id.tv_im)
    TextView tv_im;
    @BindView(R.id.nickname)
    TextView nickname;
    /**
     * Contributor strip, which is also the click target that opens the contribution ranking.
     * updateView, refreshFollowButton and the chart reply each switch it between INVISIBLE, GONE
     * and VISIBLE.
     */
    @BindView(R.id.contribution)
    View contribution;
    /**
     * Message button, hidden for admins and on the user's own card.
     */
    @BindView(R.id.usercard_open_im)
    View openImView;
    @BindView(R.id.line_1)
    View line1;
    @BindView(R.id.line_2)
    View line2;

    /**
     * Looked up with findViewById in onFinishInflate rather than bound, so these two stay null
     * until inflation finishes.
     */
    private ViewGroup followContainer;
    private TextView followText;
    private EventBus eventBus;
    // 贡献榜
    @BindViews({R.id.contribution_first, R.id.contribution_second, R.id.contribution_third})
    List<MeMeDraweeView> contributionIcons;
    @BindViews({R.id.contribution_first_corner, R.id.contribution_second_corner, R.id.contribution_third_corner})
    List<ImageView> contributionCorners;
    @BindViews({R.id.first_container, R.id.second_container, R.id.three_container})
    List<RelativeLayout> contriContainers;

    /**
     * The user this card shows, null until setUserInfo. Every entry point returns early while it
     * is null before it reaches refreshFollowButton or updateFansBorder, which read it without a
     * check.
     */
    private UserInfo userInfo = null;

    /**
     * Only stores the user; nothing is redrawn until updateView is called.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }


    public BottomUserProfileView(Context context) {
        super(context);
    }

    public BottomUserProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomUserProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to run first because tv_im and nickname below are bound fields and would
        // still be null.
        ButterKnife.bind(this);
        followText = (TextView) findViewById(R.id.tv_follow_person);
        followContainer = (ViewGroup) findViewById(R.id.usercard_follow_person);
        eventBus = EventBus.getDefault();
        // English text gets bold type on the message, follow and nickname labels; other locales
        // keep the layout's typeface.
        if (LocaleUtils.isEnglish()) {
            tv_im.setTypeface(Typeface.DEFAULT_BOLD);
            followText.setTypeface(Typeface.DEFAULT_BOLD);
            nickname.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check stops a repeated attach from registering twice, which EventBus
        // rejects with an exception.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a card that is off screen and drops
        // the bus's reference to this view.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    /**
     * Requests the contribution chart for the current uid and fills up to three contributor slots.
     * The strip stays hidden during the request and is shown only if the reply has at least one
     * card.
     */
    private void loadContributions() {
        if (userInfo == null || contributionIcons == null) return;
        // The uid is captured so the reply can be checked against whatever user the view holds
        // when the reply arrives.
        final long uid = userInfo.getUid();
        TickerRankRequestParams params = new TickerRankRequestParams(uid);
        contribution.setVisibility(View.GONE);
        // The request runs on Schedulers.io and onNext is delivered on the Android main thread, so
        // the view calls inside the subscriber happen on the UI thread.
        FpnnClient.getDetailTicketChart(null,
                BaseActivity.LifeCycleEvent.ON_DESTROY,
                Schedulers.io(),
                AndroidSchedulers.mainThread(),
                params,
                new SimpleSubscriber(getContext()) {
                    @Override
                    public void onNext(Object ob) {
                        ObjectReturn<UserCardList> result = (ObjectReturn<UserCardList>) ob;
                        super.onNext(result);
                        // the view may already show another user
                        if (userInfo == null || userInfo.getUid() != uid) {
                            return;
                        }
                        UserCardList userCardList = result.getReturnObject(UserCardList.class);
                        // If the reply has no list object, the strip stays GONE as it was set
                        // before the request.
                        if (userCardList != null) {
                            List<UserCard> cards = userCardList.getCards();
                            if (cards.size() == 0) {
                                contribution.setVisibility(View.GONE);
                                return;
                            }
                            contribution.setVisibility(View.VISIBLE);
                            // Every slot is reset first so slots from an earlier, longer list do
                            // not stay visible. For example, three earlier cards followed by a
                            // reply with one card leave only the first slot shown.
                            for (RelativeLayout container : contriContainers) {
                                container.setVisibility(View.GONE);
                                container.setOnClickListener(null);
                            }
                            // Cards map to slots by index. One card fills slot 0, two fill slots 0
                            // and 1, and three or more fill all three, so with five cards the
                            // fourth and fifth are not shown.
                            if (cards.size() == 1) {
                                // Each call passes a null corner and 0 as its background, so the
                                // corner images keep whatever the layout gives them.
                                bindContributionCard(cards.get(0), contributionIcons.get(0), contriContainers.get(0), null, 0);
                            } else if (cards.size() == 2) {
                                bindContributionCard(cards.get(0), contributionIcons.get(0), contriContainers.get(0), null, 0);
                                bindContributionCard(cards.get(1), contributionIcons.get(1), contriContainers.get(1), null, 0);
                            } else if (cards.size() >= 3) {
                                for (int j = 0; j < 3; j++) {
                                    bindContributionCard(cards.get(j), contributionIcons.get(j), contriContainers.get(j), null, 0);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * On the user's own card (logged-in uid equals the shown uid), the strip and the follow and
     * message controls are made INVISIBLE, which keeps their space. For other users, the follow
     * label, colour and icon follow PersonalInfoHandler's followed state, and admins (isAdmin 1)
     * lose the message button and line2 with GONE.
     */
    private void refreshFollowButton() {
        if (LoginSession.getUid() == userInfo.getUid()) {
            contribution.setVisibility(View.INVISIBLE);
            followContainer.setVisibility(View.INVISIBLE);
            openImView.setVisibility(View.INVISIBLE);
        } else {
            followContainer.setVisibility(View.VISIBLE);
            if (userInfo.isAdmin == 1) {
                openImView.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            } else {
                openImView.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
            }
            if (PersonalInfoHandler.isFollowed(userInfo.getUid())) {
                followText.setText(R.string.followed);
                followText.setTextColor(getResources().getColor(R.color.color_d8d8d8));
                followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_followed, 0, 0, 0);
            } else {
                followText.setText(R.string.follow);
                followText.setTextColor(getResources().getColor(R.color.color_ff1e76));
                followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_red_attention, 0, 0, 0);
            }
        }
    }

    /**
     * Takes the newer UserInfo only when its uid matches the shown one, then redraws just the fan
     * border; the signature and follow state are not refreshed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(Events.UserInfoEvent e) {
        UserInfo update = e.userInfo;
        UserInfo present = this.userInfo;
        if (update == null || present == null) {
            return;
        }
        if (update.getUid() != present.getUid()) {
            return;
        }
        this.userInfo = update;
        updateFansBorder();
    }

    /**
     * Order matters here: refreshFollowButton may hide the strip for the user's own card, then the
     * strip is set INVISIBLE again, and the chart reply may later turn it GONE or VISIBLE.
     */
    public void updateView() {
        if (userInfo == null) {
            return;
        }
        refreshFollowButton();

        if (tv_bottom != null) {
            // An empty or null signature falls back to the default signature string.
            String des = userInfo.getDescription(null);
            if (TextUtils.isEmpty(des)) {
                tv_bottom.setText(R.string.signature_default);
            } else {
                tv_bottom.setText(des);
            }
        }

        if (contribution != null) {
            contribution.setVisibility(View.INVISIBLE);
            loadContributions();
        }
        updateFansBorder();
    }

    /**
     * A border is shown only when the info exists and reports valid(). Its url2 image is stretched
     * with FIT_XY to fill the frame.
     */
    private void updateFansBorder() {
        FansBorderInfo fansBorderInfo = userInfo.getFansBorder();
        if (fansBorderInfo != null && fansBorderInfo.valid()) {
            iv_fans_border.setVisibility(VISIBLE);
            ImageLoader.with(iv_fans_border, ScalingUtils.ScaleType.FIT_XY).load(fansBorderInfo.url2);
        } else {
            iv_fans_border.setVisibility(GONE);
        }
    }

    /**
     * Reacts only to successful follow results for the shown uid. The button is redrawn from
     * PersonalInfoHandler's followed state, not from the event itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUserResult(Events.UserResultEvent event) {
        if (event == null || userInfo == null) {
            return;
        }
        if (event.uid != userInfo.getUid()) {
            return;
        }
        if (event.success) {
            refreshFollowButton();
        }
    }

    /**
     * 打开贡献榜
     */
    @NonNull
    @OnClick(R.id.contribution)
    public void startContributionActivity() {
        // Clicks that arrive before a user is set are ignored.
        if (userInfo == null) return;

        // Opens the ranking for the shown uid, passing along its cover url.
        final Intent i = ContributionActivity.buildIntent(getContext(), userInfo.getUid(), 2, userInfo.getCoverUrl());
        getContext().startActivity(i);
    }

    /**
     * Shows one slot and loads its avatar. A card whose invisible value counts as lowest nobility
     * under NobilityUtil gets the invisible avatar, and its click does nothing. Other cards load
     * their portrait with a default head placeholder, and their click opens that user's profile.
     */
    private void bindContributionCard(final UserCard card, MeMeDraweeView icon, RelativeLayout container, ImageView corner, @DrawableRes int cornerBackground) {
        if (card == null || icon == null) {
            return;
        }
        container.setVisibility(VISIBLE);
        // 隐身用户的贡献头像显示为隐身头像
        if (NobilityUtil.isLowestNobility(card.getInvisible())) {
            ImageLoader.with(icon).load(NobilityUtil.getInvisibleAvatarRes());
        } else {
            ImageLoader.with(icon).placeholder(R.drawable.default_head).load(card.getPortraitUrl());
        }
        if (corner != null) {
            corner.setImageResource(cornerBackground);
        }
        // The listener checks invisibility again at click time, using the card captured for this
        // slot.
        container.setOnClickListener(view -> {
            if (!NobilityUtil.isLowestNobility(card.getInvisible())) {
                GeneralUserInfoActivity.launch(getContext(), card.getUid());
            }
        });
    }

    @OnClick({R.id.usercard_income, R.id.usercard_fans, R.id.usercard_send})
    public void onClick(View v) {
        if (userInfo == null) {
            return;
        }
        int id = v.getId();
        // Of the three bound ids, only the fans id starts an activity; clicks on income and send
        // fall through with no action.
        if (R.id.usercard_fans == id) {
            try {
                Intent intent = FansActivity.newIntent(getContext(), userInfo.getUid());
                // NEW_TASK lets this view start the activity even when its context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any exception thrown while building or starting the intent is ignored, so the
                // click has no visible effect.
                getContext().startActivity(intent);
            } catch (Exception e) {
                //ignore
            }
        }
    }
}
