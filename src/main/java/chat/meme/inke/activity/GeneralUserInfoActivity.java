/*
 * Shows the profile page of the user whose uid arrives in the launch intent. A UserInfoProvider
 * load is started in onCreate, and onDataLoaded stores the first returned UserInfo in the shared
 * userInfo field. It then binds the header, follow and message buttons, counts, contribution
 * ranking, medal, guard and fan border, and on the first load builds the moments and playback tabs
 * plus the app bar scroll listener. Separate Rx requests fill a floating promotion icon and a live
 * preview notice, and the preview request can schedule its own re-check. EventBus handlers rebind
 * single parts when follow state, medal, portrait, login or preview events arrive.
 */
package chat.meme.inke.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.wiget.indicator.ScaleCircleNavigator;
import chat.meme.inke.adapter.UserListAdapter;
import chat.meme.inke.bean.FansBorderInfo;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.TickerRankRequestParams;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.im.mdouleImpl.ImObjectFactory;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.knight.GuardInfoResponse;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.knight.GuardQueryParams;
import chat.meme.inke.knight.GuideDialog;
import chat.meme.inke.manager.MedalLoader;
import chat.meme.inke.moments.ImageSliderActivity;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.view.LiveShowView;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.cast_preview.CastPreviewAppointmentResp;
import chat.meme.inke.operate_activity.cast_preview.LivePreviewManager;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.profile.PicViewPager;
import chat.meme.inke.profile.ProfileBannerHolder;
import chat.meme.inke.profile.ProfilePic;
import chat.meme.inke.profile.usertab.UserMomentsFragment;
import chat.meme.inke.provider.DataProvider;
import chat.meme.inke.provider.UserInfoProvider;
import chat.meme.inke.radio.playback.RadioPlayBackFragment;
import chat.meme.inke.ranks.view.ContributionActivity;
import chat.meme.inke.svip.VipViewHelper;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.StatusBarUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;
import chat.meme.inke.profile.usertab.UserTabPagerAdapter;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger2;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Most binders read the userInfo field without checking it, so they must only run after
 * onDataLoaded has stored a non-null UserInfo.
 */
public class GeneralUserInfoActivity extends BaseFollowActivity implements DataProvider.ProviderListener {
    @BindView(R.id.fans_num)
    TextView fansNumber;
    @BindView(R.id.follow_num)
    TextView favorNumber;
    @BindView(R.id.user_hometown)
    TextView hometown;
    @BindView(R.id.signature)
    TextView userSignature;
    @BindView(R.id.level_panel)
    LevelView levelLabel;
    @BindView(R.id.broadcast_level_panel)
    LevelView broadcasterLevelLabel;
    @BindView(R.id.user_id)
    TextView userId;

    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.nickname3)
    TextView nickname3;

    @BindView(R.id.follow_layout)
    View followLayout;
    @BindView(R.id.follow_button)
    View followView;
    @BindView(R.id.tv_follow_person)
    TextView followText;
    @BindView(R.id.usercard_open_im)
    View openImView;

    @BindViews({R.id.contribution_first_layout, R.id.contribution_second_layout, R.id.contribution_third_layout})
    List<RelativeLayout> contributionLayouts;

    @BindViews({R.id.contribution_first, R.id.contribution_second, R.id.contribution_third})
    List<MeMeDraweeView> contributionIcons;

    @BindViews({R.id.contribution_first_corner, R.id.contribution_second_corner, R.id.contribution_third_corner})
    List<ImageView> contributionCorners;

    @BindView(R.id.image_slider)
    PicViewPager sliderView;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;


    @BindView(R.id.top_layout)
    View topLayout;

    @BindView(R.id.live_icon)
    ViewGroup liveIcon;

    @BindView(R.id.live_image)
    MeMeDraweeView livePortrait;

    @BindView(R.id.live_show_line)
    View liveShowLine;

    @BindView(R.id.live_mask_layer)
    View live_mask_layer;

    @BindView(R.id.live_anim)
    MeMeDraweeView liveAnim;

    @BindView(R.id.gender_view)
    LevelView genderView;

    @BindView(R.id.medal_view)
    MeMeDraweeView medal_view;
    @BindView(R.id.is_live_tv)
    TextView isLiveTv;

    @BindView(R.id.bottom_tab_pager)
    ViewPager viewPager;

    @BindView(R.id.bottom_tab_indicator)
    MeMeMagicIndicator tabIndicator;

    @BindView(R.id.bottom_tab_indicator_float)
    MeMeMagicIndicator tabIndicatorFloat;

    @BindView(R.id.bottom_tab__line_float)
    View tabIndicatorLineFloat;

    @BindView(R.id.appbar)
    AppBarLayout appbar;

    @BindView(R.id.title_bar_line)
    View titleBarLineFloat;

    int totalScrollRange;//AppBarLayout的总滑动距离
    int floatTabThreshold;//悬浮指示器的间隔

    @BindView(R.id.live_show_view)
    LiveShowView mLiveShowView;

    @BindView(R.id.top_toolbar)
    RelativeLayout toolbar;

    @BindView(R.id.back_icon)
    ImageView backIcon;

    private UserInfo userInfo;
    private UserInfoProvider userInfoProvider;

    UserTabPagerAdapter profileAdapter;

    @BindView(R.id.tv_guide)
    TextView tv_guide;

    @BindView(R.id.iv_has_guard)
    ImageView iv_has_guard;

    @BindView(R.id.iv_guard)
    MeMeDraweeView iv_guard;

    @BindView(R.id.tv_pre_cast)
    TextView tv_pre_cast;

    @BindView(R.id.precast_container)
    View precast_container;

    private ControlInfo.ControlData controlData;


    @BindView(R.id.meme_float_iv)
    MeMeDraweeView meme_float_iv;

    @BindView(R.id.guard_container)
    View guard_container;

    @BindView(R.id.tv_top_fans)
    TextView tv_top_fans;

    @BindDimen(R.dimen.new_profile_toplaout_height)
    float toplayoutHeight;

    @BindView(R.id.iv_fans_border)
    MeMeDraweeView iv_fans_border;

    @BindView(R.id.icon_vip)
    ImageView vipIcon;

    @BindView(R.id.icon_nobility)
    ImageView nobilityIconView;


    /**
     * Tracks whether the toolbar is currently in its opaque style, so applyTitleStyle runs only
     * when the style actually flips rather than on every scroll offset.
     */
    boolean titleOpaque = false;

    /**
     * Listener kept in a field so onDestroy can detach exactly the instance that setupTabs
     * attached.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // the replay tab is the last one
            if (position == fragments.size() - 1) {
                TraceUtils.traceCustomEvent("other_replay_tab", uid, 0, "", "", 0, "");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Holds the tab fragments built by buildFragments, with moments at index 0 and playback at
     * index 1. It stays null until the first successful load, and onDataLoaded uses that null
     * check to build the tabs only once.
     */
    private ArrayList fragments;

    /**
     * Posted with a delay by refreshPreCast when an appointment lies in the future. It removes any
     * other pending copy of itself before re-querying, so at most one re-check is queued.
     */
    private Runnable precastRefresher = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            refreshPreCast();
        }
    };

    /**
     * Gives the base class its list adapter through createUserListAdapter, which here returns
     * null; a subclass can supply a real adapter by overriding that hook.
     */
    @Override
    protected RecyclerView.Adapter getAdapter() {
        return createUserListAdapter();
    }

    protected UserListAdapter createUserListAdapter() {
        return null;
    }

    private long uid;

    /**
     * Returns null and shows a toast when the logged-in user is the owner of the current live
     * room, which blocks leaving the live room to open a profile. Otherwise the target uid goes
     * into the "uid" long extra that onCreate reads.
     */
    public static Intent createIntent(Context context, long uid) {
        if (RtmHandler.getLiveOwnerUid() == LoginSession.getUid()) {
            new MemeToast(context, context.getString(R.string.tip_cant_leave_live)).show();
            return null;
        }
        return new Intent(context, GeneralUserInfoActivity.class)
                .putExtra("uid", uid);
    }

    /**
     * Starts the activity only when createIntent produced an intent, so the blocked live-owner
     * case silently does nothing beyond the toast.
     */
    public static void launch(Context context, long uid) {
        Intent intent = createIntent(context, uid);
        if (intent != null) {
            context.startActivity(intent);
        }

    }


    /**
     * Same null guard as launch. The caller receives onBackPressed's result code 1 in
     * onActivityResult.
     */
    public static void launchForResult(Activity activity, long uid, int requestCode) {
        Intent intent = createIntent(activity, uid);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_user_info);
        ButterKnife.bind(this);
        setStatusBarViewEnabled(false);

        // English locales get bold nickname and top-fans text; other locales keep the layout
        // typeface.
        if (LocaleUtils.isEnglish()) {
            nickname.setTypeface(Typeface.DEFAULT_BOLD);
            tv_top_fans.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // -1 marks a missing uid. Every load below is skipped in that case, and the page stays
        // unbound.
        uid = getIntent().getLongExtra("uid", -1);

        // Notification launches carry msgid, uid, streamid, type and schema as string extras,
        // which are traced as a foreground entry. If uid or streamid is absent or not numeric,
        // Long.parseLong throws and the catch logs the same event with zero ids and empty type and
        // schema.
        if (getIntent().hasExtra("msgid")) {
            try {
                TraceUtils.traceCustomEventWithItems(
                        "app_enter_foreground",
                        Long.parseLong(getIntent().getStringExtra("uid")),
                        Long.parseLong(getIntent().getStringExtra("streamid")),
                        "notification",
                        "",
                        0,
                        getIntent().getStringExtra("msgid"),
                        getIntent().getStringExtra("type"),
                        getIntent().getStringExtra("schema"),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "", "", "", 0, 0, 0, 0, 0);
            } catch (Exception e) {
                TraceUtils.traceCustomEventWithItems(
                        "app_enter_foreground", 0, 0,
                        "notification", "",
                        0, getIntent().getStringExtra("msgid"),
                        "", "", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0);
            }
        }

        // The listener is also added in onStart. Data arrives through onDataLoaded and
        // onDataLoadFailed.
        userInfoProvider = new UserInfoProvider(this);
        userInfoProvider.addListener(this);

        if (uid != -1) {
            // Makes the photo header a square with the screen's shorter side, for example 1080 by
            // 1080 on a 1080 by 1920 portrait screen. loadControlInfo later reads this height to
            // place the floating icon.
            if (topLayout.getLayoutParams() != null) {
                topLayout.getLayoutParams().width = ScreenUtils.getScreenShortSide();
                topLayout.getLayoutParams().height = ScreenUtils.getScreenShortSide();
            }
            UserInfoParams params = new UserInfoParams(uid);
            userInfoProvider.loadUserInfo(params, true);
            // On one's own profile the whole follow and message row is hidden before any data
            // arrives.
            if (LoginSession.getUid() == uid) {
                followLayout.setVisibility(View.GONE);
            }
            loadControlInfo();

            refreshPreCast();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Index 1 is the RadioPlayBackFragment that buildFragments adds. The instanceof check also
        // guards against the list being absent or shorter before the first load.
        if (!wasInBackground && fragments != null && fragments.size() >= 2 && fragments.get(1) instanceof RadioPlayBackFragment) {
            ((RadioPlayBackFragment) fragments.get(1)).refreshAdapter();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where view binding never ran.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    private void setupAppBarListener() {
        // verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
        // collapses, down to minus the total scroll range.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The threshold is computed lazily on the first callback, because the scroll range
                // is only known after layout. Example: a 900px range at density 3 gives 900 - 216
                // - 144 = 540, so the floating tabs appear once the bar has scrolled 540px. If the
                // result is 0 it is recomputed on every callback.
                if (floatTabThreshold == 0) {
                    totalScrollRange = appbar.getTotalScrollRange();
                    floatTabThreshold = totalScrollRange - ScreenUtils.dpToPxWithAppContext(72) - ScreenUtils.dpToPxWithAppContext(48);
                }
                // Visibility is changed only when it differs from the current state, to avoid
                // redundant view updates on every scroll frame.
                if (Math.abs(verticalOffset) >= floatTabThreshold) {
                    if (tabIndicatorFloat.getVisibility() != View.VISIBLE) {
                        tabIndicatorFloat.setVisibility(View.VISIBLE);
                        tabIndicatorLineFloat.setVisibility(View.VISIBLE);
                    }
                } else if (Math.abs(verticalOffset) < totalScrollRange) {
                    if (tabIndicatorFloat.getVisibility() != View.GONE) {
                        tabIndicatorFloat.setVisibility(View.GONE);
                        tabIndicatorLineFloat.setVisibility(View.GONE);
                    }
                }

                if (verticalOffset < 0) {  //向上滑动
                    if (!titleOpaque) {
                        titleOpaque = true;
                        applyTitleStyle(true);
                        // The toolbar fades in only on the transparent-to-opaque switch. Returning
                        // to offset 0 changes icon, background and nickname alpha but leaves the
                        // toolbar alpha as it is.
                        toolbar.animate().alpha(1).setDuration(200).start();
                    }

                } else if (verticalOffset == 0) {  //向下滑动
                    if (titleOpaque) {
                        titleOpaque = false;
                        applyTitleStyle(false);
                    }
                }
            }
        });
    }

    /**
     * The back icon switches between a white variant on the transparent header and a dark variant
     * on the white bar. The nickname fades in only in the opaque style.
     */
    private void applyTitleStyle(boolean opaque) {
        backIcon.setImageResource(opaque ? R.drawable.nav_icon_back : R.drawable.nav_icon_back_white);
        toolbar.setBackgroundColor(opaque ? Color.parseColor("#ffffff") : this.getResources().getColor(android.R.color.transparent));
        nickname.animate().alpha(opaque ? 1 : 0).setDuration(200).start();
        titleBarLineFloat.setVisibility(opaque ? View.VISIBLE : View.GONE);
    }


    /**
     * buildFragments reads userInfo, so this must run after onDataLoaded has set it. Both the
     * inline and the floating indicator follow the same pager, so they always show the same
     * selected tab.
     */
    public void setupTabs() {
        profileAdapter = new UserTabPagerAdapter(getSupportFragmentManager(), buildFragments());
        tabIndicator.setupWithViewPager(viewPager);
        tabIndicatorFloat.setupWithViewPager(viewPager);
        viewPager.setAdapter(profileAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * The order matters elsewhere: onPause expects playback at index 1, and pageChangeListener
     * treats the last index as the replay tab. Adding a tab at the end would move that trace to
     * the new tab.
     */
    private List<BaseFragment> buildFragments() {
        fragments = new ArrayList<>();
        fragments.add(UserMomentsFragment.newInstance(getString(R.string.moment_title), uid, userInfo.getNickName()));
        fragments.add(RadioPlayBackFragment.newInstance(getString(R.string.radio_playback2), uid));
        return fragments;
    }

    /**
     * Requires a non-null userInfo. It can run repeatedly, from refreshFollowButton and from
     * follow-change events, and each call re-applies the whole button state.
     */
    private void bindFollowButton() {
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
                TraceUtils.traceCustomEvent("other_click", userInfo == null ? 0L : userInfo.getUid(), 0, "follow", "", 0, "");
            }
        });
        // For admin accounts the message button is hidden, and the follow button is re-anchored to
        // the parent's right edge at a fixed 296dp width so it spans the row alone.
        if (userInfo.isAdmin == 1) {
            openImView.setVisibility(View.GONE);
            ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.follow_and_im_layout);
            ConstraintSet set = new ConstraintSet();
            set.clone(layout);
            set.connect(R.id.follow_button, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            set.constrainWidth(R.id.follow_button, ScreenUtils.dpToPx(this, 296));
            set.applyTo(layout);
        } else {
            openImView.setVisibility(View.VISIBLE);
        }

        // The button's look comes from PersonalInfoHandler's follow record rather than from
        // userInfo, so it reflects follow or unfollow actions taken after the profile loaded.
        if (PersonalInfoHandler.isFollowed(userInfo.getUid())) {
            followView.setBackgroundResource(userInfo.isAdmin == 1 ? R.drawable.btn_bg_long_disable : R.drawable.personal_btn_attention_copy1);
            followText.setText(R.string.followed);
            followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_icon_followed, 0, 0, 0);
        } else {
            followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_icon_attention, 0, 0, 0);
            followText.setText(R.string.follow_me);
            followView.setBackgroundResource(userInfo.isAdmin == 1 ? R.drawable.btn_bg_long : R.drawable.personal_btn_attention);
        }
    }

    /**
     * Hides the button for a missing user or one's own profile and returns before binding. That
     * way bindFollowButton never runs with a null userInfo.
     */
    private void refreshFollowButton() {
        if (userInfo == null) {
            followView.setVisibility(View.GONE);
            return;
        }
        if (LoginSession.getUid() == userInfo.getUid()) {
            followView.setVisibility(View.GONE);
            return;
        } else {
            followView.setVisibility(View.VISIBLE);
        }

        bindFollowButton();
        // Only a positive stream id switches on the live banner here. bindUserInfo re-evaluates
        // the live state right after this call.
        if (userInfo.getStreamId() > 0) {
            bindLiveState(true);
        }

    }

    /**
     * Uses the photo list when it has any entries and falls back to the single cover URL
     * otherwise. Thumbnails drive the slider, and the matching full-size URLs go to the
     * full-screen viewer.
     */
    private void bindPhotoSlider() {
        List<String> displayPics = new ArrayList<>();
        List<String> fullPics = new ArrayList<>();

        Pair<List<String>, List<String>> pair = splitPhotoUrls(userInfo.getPhotoList());
        if (pair == null) {
            displayPics.add(userInfo.getCoverUrl());
            fullPics.add(userInfo.getCoverUrl());
        } else {
            displayPics.addAll(pair.second);
            fullPics.addAll(pair.first);
        }
        // Looping is enabled only with at least two images, so a single cover cannot be swiped
        // around.
        sliderView.setPageData(() -> new ProfileBannerHolder(), displayPics)
                .setCanLoop(displayPics.size() > 1)
                .setOnItemClickListener((position) -> {
                    // The clicked slider position indexes fullPics, which stays aligned with
                    // displayPics because splitPhotoUrls adds entries in pairs.
                    ImageSliderActivity.start(this, fullPics.toArray(new String[0]), position);
                }).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });


        // One image or none needs no page dots. With two or more, the dot count equals the number
        // of thumbnails, and tapping a dot jumps the slider to that index.
        if (displayPics.size() <= 1) {
            magicIndicator.setVisibility(View.GONE);
        } else {
            magicIndicator.setVisibility(View.VISIBLE);
            ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(this);
            scaleCircleNavigator.setCircleCount(displayPics.size());
            scaleCircleNavigator.setNormalCircleColor(getResources().getColor(R.color.color_dddce1));
            scaleCircleNavigator.setSelectedCircleColor(getResources().getColor(R.color.color_ff1e76));
            scaleCircleNavigator.setFollowTouch(false);
            scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
                @Override
                public void onClick(int index) {
                    sliderView.setCurrentItem(index);
                }
            });
            magicIndicator.setNavigator(scaleCircleNavigator);
        }
    }

    /**
     * Returns the pair as (full URLs, display URLs), so callers read first for full size and
     * second for thumbnails. A picture is kept only when both URLs are non-empty, which keeps the
     * two lists index-aligned. Example: three pictures where the second lacks a display URL give
     * two-element lists. A null or empty input returns null, not a pair of empty lists.
     */
    private Pair<List<String>, List<String>> splitPhotoUrls(List<ProfilePic> photoList) {
        if (photoList == null || photoList.isEmpty()) {
            return null;
        }
        List<String> fullPics = new ArrayList<>();
        List<String> displayPics = new ArrayList<>();
        for (int i = 0; i < photoList.size(); i++) {
            ProfilePic profilePic = photoList.get(i);
            if (!TextUtils.isEmpty(profilePic.getDisplayUrl()) && !TextUtils.isEmpty(profilePic.getFullUrl())) {
                fullPics.add(profilePic.getFullUrl());
                displayPics.add(profilePic.getDisplayUrl());
            }
        }
        return new Pair<>(fullPics, displayPics);
    }

    private void bindUserInfo() {
        // The slider is bound only when a cover URL exists. With an empty cover, the photo list is
        // not shown even if it has pictures.
        if (!TextUtils.isEmpty(userInfo.getCoverUrl())) {
            bindPhotoSlider();
        }
        // A custom id, when set, is shown instead of the numeric uid and gets the accent color in
        // bindUserId.
        boolean hasCustomId = !TextUtils.isEmpty(userInfo.getCustomId());
        bindUserId(hasCustomId ? userInfo.getCustomId() : String.valueOf(userInfo.getUid()), hasCustomId);
        nickname3.setText(userInfo.getNickName());
        nickname.setText(userInfo.getNickName());
        genderView.setGenderANdAge(userInfo.getGender(), DateUtils2.getAgeYears(userInfo.getBirthday()));
        levelLabel.setLevel(userInfo.getLevel());

        // A performer level of zero or below hides the broadcaster badge.
        if (userInfo.performLevel <= 0) {
            broadcasterLevelLabel.setVisibility(View.GONE);
        } else {
            broadcasterLevelLabel.setVisibility(View.VISIBLE);
            broadcasterLevelLabel.setStreamerLevel(userInfo.performLevel);
        }


        // Long-press copies the numeric uid even when the label is showing a custom id.
        userId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                CommonUtils.copyToClipboard(String.valueOf(userInfo.getUid()));
                MemeToast.makeText(GeneralUserInfoActivity.this, R.string.copied_toast, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Both a positive uid and a positive stream id are needed to show the live banner.
        if (userInfo.getUid() > 0 && userInfo.getStreamId() > 0) {
            bindLiveState(true);
        } else {
            bindLiveState(false);
        }

        int nobleId = userInfo.getNoble();
        NobilityUtil.showMedal(nobilityIconView, nobleId);
        // Applied after setText on nickname3, so the nobility styling replaces the plain nickname
        // set above.
        NobilityUtil.setNobilityText(nickname3, userInfo.getNickName(), nobleId, 2);
        VipViewHelper.setBadgeIcon(vipIcon, userInfo.getUserRole());

    }


    /**
     * The meme_id string is a format pattern that the chosen id is inserted into.
     */
    private void bindUserId(String userIdStr, boolean hasCustomId) {
        if (hasCustomId) {
            userId.setTextColor(getResources().getColor(R.color.color_ff1e76));
        } else {
            userId.setTextColor(getResources().getColor(R.color.new_text_embellishment_color));
        }
        userId.setText(String.format(getString(R.string.meme_id), userIdStr));
    }

    private void bindStats() {
        // The signature_null string is passed to getDescription, which uses it when no signature
        // is available.
        userSignature.setText(userInfo.getDescription(getString(R.string.signnature_null)));
        long followed = userInfo.getFollowed();
        // Counts are printed as the raw number followed by the localized label, for example 12
        // followed by the follow label, with no number formatting.
        favorNumber.setText(followed + getString(R.string.follow));
        fansNumber.setText(userInfo.getFollowers() + getString(R.string.fans));

        if (TextUtils.isEmpty(userInfo.getHometown()))
            hometown.setText(R.string.mars);
        else
            hometown.setText(userInfo.getHometown());
    }

    /**
     * Finishes with result code 1 and an intent naming SearchActivity instead of calling super, so
     * a caller started through launchForResult always receives code 1 on back.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        setResult(1, intent);
        finish();
    }

    @Override
    public void onDataLoaded(List datas, boolean isFromNet) {
        if (CollectionUtils.isListEmpty(datas))
            return;
        userInfo = (UserInfo) datas.get(0);

        if (userInfo == null)
            return;
        // The binders run in this order on every load, including later reloads, while the tabs and
        // app bar listener are created only once.
        bindGuard();
        refreshFollowButton();
        bindUserInfo();
        bindStats();
        loadContributionRank();
        bindMedal();

        if (fragments == null) {
            setupTabs();
            setupAppBarListener();
        }

        // The fan border frame shows only when the border info reports itself valid. Otherwise it
        // is hidden, so a reload without a border clears an earlier one.
        FansBorderInfo fansBorderInfo = userInfo.getFansBorder();
        if (fansBorderInfo != null && fansBorderInfo.valid()) {
            iv_fans_border.setVisibility(View.VISIBLE);
            ImageLoader.withScaleType(iv_fans_border, ScalingUtils.ScaleType.FIT_XY).load(fansBorderInfo.url1);
        } else {
            iv_fans_border.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataLoadFailed(Throwable throwable) {
        // Failures are only logged. The page keeps whatever it bound before, or stays empty on the
        // first load.
        Logger2.e("onDataLoadFailed --> %s", throwable.toString());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventMainThread(Events.PathEvent event) {
        if (event.flag) {
            if (userInfo == null || userInfo.getUid() != LoginSession.getUid()) {
                return;
            }
            Logger2.e("GeneralUserInfoActivity 头像变化 event url = %s", event.path);
            userInfo.setCoverUrl(event.path);
            userInfo.setPortraitUrl(event.path);
            bindPhotoSlider();
        } else {
            Toast.makeText(this, getString(R.string.failed_upload_portrait), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Paired with onStop, so provider results are delivered only while the activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        userInfoProvider.addListener(this);
    }

    @Override
    protected void onStop() {

        super.onStop();
        userInfoProvider.removeListener(this);
    }

    /**
     * The request is tied to the ON_DESTROY lifecycle event and delivers its result on the main
     * thread.
     */
    private void loadContributionRank() {
        TickerRankRequestParams params = new TickerRankRequestParams(uid);
        FpnnClient.getDetailTicketChart(this, BaseActivity.LifeCycleEvent.ON_DESTROY,
                Schedulers.io(),
                AndroidSchedulers.mainThread(),
                params,
                new SimpleSubscriber(GeneralUserInfoActivity.this) {
                    @Override
                    public void onNext(Object o) {
                        handleCardList((ObjectReturn) o);
                    }

                    public void handleCardList(ObjectReturn<UserCardList> fpnnServerReturn) {
                        super.onNext(fpnnServerReturn);
                        UserCardList userCardList = fpnnServerReturn.getReturnObject(UserCardList.class);

                        Logger2.d("getDetailTicketChart success %s", userCardList == null ? "null" : userCardList.toString());
                        if (userCardList == null) {
                            return;
                        }
                        List<UserCard> cards = userCardList.getCards();
                        // The card at index 0 ranks highest. With one or two cards, the ranked
                        // cards fill the right-hand slots and the highest one gets the gold
                        // corner. With two cards, the second card takes slot 2 with silver and the
                        // first takes slot 1 with gold.
                        if (cards.size() == 1)//只显示第三名
                        {
                            bindContributionCard(cards.get(0), contributionIcons.get(2), contributionLayouts.get(2), contributionCorners.get(2), R.drawable.label_gold);
                        } else if (cards.size() == 2)//显示第二和第三名
                        {
                            bindContributionCard(cards.get(1), contributionIcons.get(2), contributionLayouts.get(2), contributionCorners.get(2), R.drawable.label_silver);
                            bindContributionCard(cards.get(0), contributionIcons.get(1), contributionLayouts.get(1), contributionCorners.get(1), R.drawable.label_gold);
                        } else if (cards.size() >= 3)//都显示
                        {
                            // With three or more cards, only the first three are shown, in rank
                            // order, and with a null corner so no corner label is set.
                            for (int i = 0; i < 3; i++) {
                                bindContributionCard(cards.get(i), contributionIcons.get(i), contributionLayouts.get(i), null, 0);
                            }
                        }
                    }
                });
    }

    /**
     * A null card or icon returns before the container is made visible, so that slot stays in its
     * layout default state.
     */
    private void bindContributionCard(UserCard card, MeMeDraweeView contributionIcon, RelativeLayout contributionContainer, ImageView contributionCorner, @DrawableRes int cornerRes) {
        if (card == null || contributionIcon == null) {
            return;
        }
        contributionContainer.setVisibility(View.VISIBLE);
        // Contributors flagged by isLowestNobility are shown with a placeholder avatar instead of
        // their portrait, and tapping them opens nothing.
        if (NobilityUtil.isLowestNobility(card.getInvisible())) {
            ImageLoader.with(contributionIcon).load(NobilityUtil.getInvisibleAvatarRes());
        } else {
            ImageLoader.with(contributionIcon).load(card.getPortraitUrl());
        }


        if (contributionCorner != null) {
            contributionCorner.setImageResource(cornerRes);
        }

        contributionContainer.setOnClickListener(v -> {
            // A tap also opens nothing for the logged-in user's own card. Other contributors open
            // a new profile page through launch, which applies the same live-owner block.
            if (!NobilityUtil.isLowestNobility(card.getInvisible()) && card.getUid() != PersonalInfoHandler.getUserInfo().getUid()) {
                launch(GeneralUserInfoActivity.this, card.getUid());
            }
        });
    }

    @NonNull
    @OnClick(R.id.contribution_container)
    public void startContributionActivity() {
        // Does nothing until a user is loaded, because the contribution page needs the loaded uid
        // and cover URL.
        if (userInfo == null) {
            return;
        }
        startActivity(ContributionActivity.buildIntent(this, userInfo.getUid(), 2, userInfo.getCoverUrl()));
        TraceUtils.traceCustomEvent("other_click", userInfo == null ? 0L : userInfo.getUid(), 0, "contribution", "", 0, "");

    }

    @OnClick(R.id.back_icon)
    public void clickBack() {
        onBackPressed();
    }

    /**
     * The local uid is the loaded user's id and shadows the uid field within this method.
     */
    private void toggleFollow() {

        if (userInfo == null) {
            return;
        }
        long uid = userInfo.getUid();
        // When requestFollow, from the base class, returns true, no follow or unfollow is sent
        // from here.
        if (requestFollow(uid)) {
            return;
        }
        // The choice between follow and unfollow comes from PersonalInfoHandler's current record,
        // so repeated taps alternate between the two calls.
        if (PersonalInfoHandler.isFollowed(uid)) {
            PersonalInfoHandler.unfollow(uid, null, null);
        } else {
            PersonalInfoHandler.follow(userInfo.getUid(), (view, success) -> {
            }, "profile", null);
        }

    }

    @NonNull
    @OnClick(R.id.live_icon)
    public void goLive() {

        // The live room opens only when LiveShowActivity.extraViewEnabled is false and a user with
        // a positive uid is loaded. In every other case the tap does nothing.
        if (!LiveShowActivity.extraViewEnabled) {
            if (userInfo != null && userInfo.getUid() > 0) {
                loadStreamFeed(userInfo.getUid(), userInfo.getStreamId());
                return;
            }
        }
    }

    @NonNull
    @OnClick(R.id.follow_num_container)
    public void startFollow() {
        if (userInfo == null) {
            return;
        }
        startActivity(FollowersActivity.newIntent(this, userInfo.getUid()));
        TraceUtils.traceCustomEvent("other_click", userInfo == null ? 0L : userInfo.getUid(), 0, "follows", "", 0, "");

    }

    @NonNull
    @OnClick(R.id.fans_num_container)
    public void startFans() {
        if (userInfo == null) {
            return;
        }
        startActivity(FansActivity.newIntent(this, userInfo.getUid()));
        TraceUtils.traceCustomEvent("other_click", userInfo == null ? 0L : userInfo.getUid(), 0, "followers", "", 0, "");

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home item finishes without setting a result, unlike onBackPressed.
            case android.R.id.home:
                finish();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the current stream feed and opens the room only if the feed reports that the stream
     * is still alive. A network error shows a connection-failure toast.
     */
    private void loadStreamFeed(long uid, long streamId) {
        FpnnClient.getStreamFeedById(this, BaseActivity.LifeCycleEvent.ON_DESTROY,
                Schedulers.io(),
                AndroidSchedulers.mainThread(),
                streamId,
                uid,
                new SimpleSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                        handleStreamFeed((StreamFeed) o);
                    }

                    public void handleStreamFeed(StreamFeed result) {
                        super.onNext(result);
                        openLiveRoom(result);
                        Logger2.d("zip result feed = %s", result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger2.e("无法连接服务器4");
                        Toast.makeText(GeneralUserInfoActivity.this, R.string.connection_fail, Toast.LENGTH_LONG).show();
                    }
                });

    }

    /**
     * A stream that has ended just leaves the user on the profile, with no message.
     */
    private void openLiveRoom(StreamFeed feed) {

        if (feed.isAlive()) {
            CommonUtils.startLiveRoom(this, feed, null, -1, "profile", false);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowedChanged(Events.UserResultEvent event) {
        if (event == null) {
            return;
        }
        if (userInfo != null && userInfo.getUid() == event.uid) {
            bindFollowButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(Events.LoginEvent event) {
        if (userInfo != null && !isFinishing()) {
            if (userInfo.getUid() == LoginSession.getUid()) {
                followView.setVisibility(View.GONE);
            }
        } else {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeStatusBarIconStyle(Events.EnabledEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setTransStatusBar(getWindow(), !event.enabled);
        }
        StatusBarUtils.setStatusIconDarkMode(this, event.enabled);

    }

    /**
     * The resumed check lets only the visible instance react, since several profile pages can be
     * open and each receives the same event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickShare(Events.MomentEvent event) {
        if (!resumed) {
            return;
        }
        Logger2.e("onClickShare:" + event.moment.toString());
        UserMoment moment = event.moment;
        Intent intent = new Intent();
        intent.setClass(this, ShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The moment is handed to ShareActivity through its toString form under "data". The
        // NEW_TASK flag is added to the start intent.
        intent.putExtra("data", moment.toString());
        intent.putExtra("from", 1001);
        intent.putExtra("biShareClickEvent", "photo_share");
        intent.putExtra("biShareSuccessEvent", "photo_share");
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMedalInfo(Events.MedalEvent event) {
        // Rebinds only when the event's medal id matches the loaded user's medal.
        if (event != null && userInfo != null && userInfo.getMedalId() == event.id) {
            bindMedal();
        }
    }

    private void bindMedal() {
        if (userInfo == null) {
            return;
        }
        // showMedal reports whether it displayed a medal. On false the image is cleared and the
        // view hidden, so a medal from an earlier bind does not linger.
        boolean showmedal = MedalLoader.showMedal(userInfo.getMedalId(), userInfo.getUid(), medal_view, true);
        if (!showmedal) {
            medal_view.setImageBitmap(null);
            medal_view.setVisibility(View.GONE);
        } else if (medal_view.getVisibility() != View.VISIBLE) {
            medal_view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads userInfo, so callers must have a loaded user. The false branch only hides the live
     * show view and shows the divider; it does not reset the live icon, animation or mask set by
     * an earlier true call.
     */
    private void bindLiveState(boolean isLive) {
        if (isLive) {
            ImageLoader.with(liveAnim).load(R.drawable.live_icon_profile);
            ImageLoader.with(livePortrait).load(userInfo.getCoverUrl());
            liveIcon.setBackgroundResource(R.drawable.personal_icon_live);
            isLiveTv.setText(getString(R.string.live_state_live));
            mLiveShowView.setState(userInfo.getNickName(), userInfo.getNewLiveRoomType());
            mLiveShowView.startScrollAnimation(livePortrait);
            mLiveShowView.setVisibility(View.VISIBLE);
            live_mask_layer.setClickable(true);
            liveAnim.setVisibility(View.VISIBLE);
            liveShowLine.setVisibility(View.GONE);
        } else {
            mLiveShowView.setVisibility(View.GONE);
            liveShowLine.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @OnClick(R.id.usercard_open_im)
    public void onOpenIm() {
        // The chat intent wraps the loaded UserInfo, so nothing happens until the profile has
        // loaded.
        if (userInfo != null) {
            startActivity(ChatActivity.createIntent(this, ImObjectFactory.wrapUserInfo(userInfo)));
            TraceUtils.traceCustomEvent("direct_message_conversation_entry", userInfo.getUid(), 0,
                    "else_profile", "", 0, "");

        }
    }

    /**
     * Hides the floating icon before the request, so it appears only after a valid control entry
     * arrives. The subscriber is built with a null context.
     */
    private void loadControlInfo() {
        meme_float_iv.setVisibility(View.GONE);
        if (uid == -1) {
            return;
        }
        SimpleSubscriber subscriber = new SimpleSubscriber(null) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.e(e);
            }

            @Override
            public void onNext(Object o) {
                handleControlInfo((ControlInfo) o);
            }

            public void handleControlInfo(ControlInfo result) {
                super.onNext(result);
                if (result == null || result.getErrorCode() != 0) {
                    Logger2.e("getControlInfo error");
                    return;
                }
                try {
                    ControlInfo.ControlDataList controlDataList = result.getData();
                    // Only the first control entry is used. An empty list leaves the icon hidden.
                    if (controlDataList.list == null || controlDataList.list.isEmpty()) {
                        return;
                    }
                    controlData = controlDataList.list.get(0);
                    // The payload map's "url" and "iconUrl" values are copied onto the entry. Any
                    // failure here, such as a value that is not a string, is caught and logged,
                    // and the icon stays hidden.
                    controlData.url = (String) controlData.getPayload().get("url");
                    controlData.iconURL = (String) controlData.getPayload().get("iconUrl");
                    // Appends the viewed uid as a query parameter, for example "…?a=1" becomes
                    // "…?a=1&userid=42". This assumes the URL already has a query part.
                    controlData.url += "&userid=" + uid;
                    bindFloatIcon();

                } catch (Throwable t) {
                    Logger2.e(t);
                }
            }

            void bindFloatIcon() {
                if (controlData == null) {
                    meme_float_iv.setVisibility(View.GONE);
                    return;
                }
                ((ViewGroup.MarginLayoutParams) meme_float_iv.getLayoutParams()).topMargin = topLayout.getHeight();
                meme_float_iv.setVisibility(View.VISIBLE);
                ImageLoader.with(meme_float_iv).load(controlData.iconURL);
                meme_float_iv.setOnClickListener(v -> {
                    TraceUtils.traceCustomEvent(
                            "other_click",
                            0,
                            uid,
                            "activity",
                            "", 0, ""
                    );
                    // A tap hands the stored URL to SchemaRouter, which decides what screen it
                    // opens.
                    SchemaRouter.handleSchema(v.getContext(), controlData.url);
                });
            }
        };

        ConfigClient.getInstance().getControlInfo("ProfileActivity", uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * castTime is passed unchanged to LivePreviewManager.showDateTime. The server branch of
     * refreshPreCast converts its seconds value to milliseconds before calling this.
     */
    private void bindPreCast(long castTime) {
        precast_container.setVisibility(View.VISIBLE);
        LivePreviewManager.showDateTime(tv_pre_cast, castTime);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events.TypeEvent event) {
        // Only one's own profile reacts. A type value of 1 re-reads the local preview state.
        if (LoginSession.getUid() != uid) {
            return;
        }
        if (event.type == 1) {
            refreshPreCast();
        }
    }

    /**
     * Returns early if view binding has not run. The own profile reads the preview held locally by
     * LivePreviewManager; other profiles hide the notice first and ask the server.
     */
    private void refreshPreCast() {
        if (precast_container == null) {
            return;
        }
        if (uid == LoginSession.getUid()) {
            if (LivePreviewManager.getInstance().hasPreview()) {
                precast_container.setVisibility(View.VISIBLE);
                bindPreCast(LivePreviewManager.getInstance().fetchPreview(false).liveAppointment.appointmentTime);
            } else {
                precast_container.setVisibility(View.GONE);
            }
        } else {
            precast_container.setVisibility(View.GONE);

            ConfigClient.getInstance().getLivePreview(uid).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber(null) {
                @Override
                public void onNext(Object o) {
                    handleLivePreview((CastPreviewAppointmentResp) o);
                }

                public void handleLivePreview(CastPreviewAppointmentResp result) {
                    super.onNext(result);
                    // Late responses after the activity started finishing are ignored.
                    if (GeneralUserInfoActivity.this.isFinishing()) {
                        return;
                    }

                    // A response without appointment data returns before any view change, so the
                    // notice keeps the hidden state set above.
                    if (result == null || result.appointmentData == null) {
                        return;
                    } else if (result.appointmentData.liveAppointment == null || !result.appointmentData.liveAppointment.enabled()) {
                        precast_container.setVisibility(View.GONE);
                    } else {
                        // Server times are in seconds and are multiplied by 1000 before display
                        // and scheduling.
                        bindPreCast(result.appointmentData.liveAppointment.appointmentTime * 1000L);
                        // A future appointment stays visible, and a refresh is scheduled for the
                        // moment it starts. Example: currTime 1000 and appointmentTime 1600 give a
                        // delta of 600, so precastRefresher runs after 600000 ms. A past or
                        // current appointment hides the notice right after binding it.
                        if (result.appointmentData.currTime < result.appointmentData.liveAppointment.appointmentTime) {
                            long delta = result.appointmentData.liveAppointment.appointmentTime - result.appointmentData.currTime;
                            LivePreviewManager.logDebug("cur time: ", result.appointmentData.currTime * 1000L);
                            LivePreviewManager.logDebug("delta： " + delta + " appoint time: ", result.appointmentData.liveAppointment.appointmentTime * 1000L);
                            // Any earlier pending refresh is removed first, so repeated responses
                            // never stack timers.
                            handler.removeCallbacks(precastRefresher);
                            handler.postDelayed(precastRefresher, delta * 1000L);
                        } else {
                            precast_container.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * The guard section appears only for users whose region GuardManager enables. The small guard
     * badge shows when the loaded profile reports a non-zero guard uid.
     */
    public void bindGuard() {
        if (userInfo == null || !GuardManager.isEnabledForRegion(userInfo.region)) {
            iv_has_guard.setVisibility(View.GONE);
            guard_container.setVisibility(View.GONE);
            return;
        }
        iv_has_guard.setVisibility(userInfo.guardUid != 0 ? View.VISIBLE : View.GONE);
        boolean isDefault = LocaleUtils.isDefaultRegion();
        iv_has_guard.setImageResource(isDefault ? R.drawable.ic_guard : R.drawable.ic_guard_en);
        GuardQueryParams params = new GuardQueryParams();
        params.guardedUid = userInfo.getUid();
        // Asks the server for the guard of the viewed user. An error hides the container, while
        // any successful response shows it.
        FpnnClient.getInstance().getCurUserGuardedInfo(new FpnnSecureRequest<>(params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber(null) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                guard_container.setVisibility(View.GONE);
            }

            @Override
            public void onNext(Object o) {
                handleGuardInfo((ObjectReturn) o);
            }

            public void handleGuardInfo(ObjectReturn<GuardInfoResponse> fpnnServerReturn) {
                super.onNext(fpnnServerReturn);
                if (isFinishing() || userInfo == null) {
                    return;
                }
                GuardInfoResponse result = fpnnServerReturn.getReturnObject(GuardInfoResponse.class);
                guard_container.setVisibility(View.VISIBLE);
                int defRes = LocaleUtils.isDefaultRegion() ? R.drawable.guard_def : R.drawable.guard_def_en;
                // With a guard present, the guard's portrait loads over a locale-specific default
                // placeholder. Otherwise the default image is shown with the text inviting the
                // user to become a guardian.
                if (result != null && result.guardUid != 0) {
                    tv_guide.setText(R.string.guardian_user);
                    ImageLoader.withFallback(iv_guard).placeholder(defRes).load(result.portrait);
                } else {
                    tv_guide.setText(R.string.guardian_start);
                    ImageLoader.withFallback(iv_guard).load(defRes);
                }
                guard_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog gets the uid taken from the launch intent, not userInfo's
                        // uid, together with the fixed "other" source.
                        GuideDialog guideDialog = new GuideDialog(GeneralUserInfoActivity.this, uid, "other");
                        guideDialog.show();
                    }
                });
            }
        });
    }

    /**
     * Returns the fixed string "profile" rather than a numeric uid.
     */
    @Override
    public String getTargetUid() {
        return "profile";
    }

}
