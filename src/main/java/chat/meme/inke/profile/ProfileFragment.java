/*
 * Drives the signed-in user's own profile screen. It fills the header, counters, badges,
 * contribution ranks and a set of entry rows from the cached UserInfo and from server control
 * switches, and opens other screens when those rows are tapped. onViewCreated takes the user from
 * PersonalInfoHandler, applies locale styling, runs updateProfileViews and starts the
 * window-config request that builds the entry cards. After that, EventBus subscribers keep the
 * screen current on the main thread: they replace the held userInfo or re-read server controls,
 * then rerun the matching update methods. Many click handlers and updateVipBubble read the held
 * userInfo field directly.
 */
package chat.meme.inke.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.log.Logger2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.EditingActivity;
import chat.meme.inke.activity.FansActivity;
import chat.meme.inke.activity.FollowersActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.HQInfoActivity;
import chat.meme.inke.activity.MyFreeCoinActivity;
import chat.meme.inke.activity.SearchActivity;
import chat.meme.inke.activity.SettingActivity;
import chat.meme.inke.activity.UserLevelActivity;
import chat.meme.inke.bean.request.TickerRankRequestParams;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.click.ThrottledClickListener;
import chat.meme.inke.day_signin.DaySignInManager;
import chat.meme.inke.event.Events;
import chat.meme.inke.fragment.ShowHideFragment;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.link.SchemaType;
import chat.meme.inke.manager.ServerControlManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.nobility.detail.view.NobilityDetailActivity;
import chat.meme.inke.nobility.report.NobilityMonthlyReportDialog;
import chat.meme.inke.nobility.report.NobilityReport;
import chat.meme.inke.operate_activity.cast_preview.CastPreviewAppointmentResp;
import chat.meme.inke.operate_activity.cast_preview.CastPreviewDialog;
import chat.meme.inke.operate_activity.cast_preview.LivePreviewManager;
import chat.meme.inke.profile.request.WindowConfigResponse;
import chat.meme.inke.radio.playback.RadioPlayBackFragment;
import chat.meme.inke.ranks.view.ContributionActivity;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.svip.VipItemConfig;
import chat.meme.inke.svip.VipViewHelper;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.PortraitPicker;
import chat.meme.inke.utils.RoomLinkHolder;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.view.LevelView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.util.SpHelper;
import com.fenvonor.meme.common.ui.AppBarStateChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileFragment extends ShowHideFragment {
    @BindView(R.id.profile_avatar)
    MeMeDraweeView profileAvatar;
    @BindView(R.id.profile_avatar_border)
    View profileAvatarBorder;
    @BindView(R.id.level_num)
    LevelView levelNum;
    @BindView(R.id.nickname)
    TextView nickName;
    @BindView(R.id.nickname1)
    TextView nicknameCollapsed;
    @BindView(R.id.user_id)
    TextView userId;
    @BindView(R.id.fans_num)
    TextView fansNum;
    @BindView(R.id.follow_num)
    TextView followNum;
    @BindView(R.id.income_num)
    TextView incomeBeans;
    @BindView(R.id.balance_num)
    TextView balanceNum;
    @BindView(R.id.invite_friend)
    TextView inviteView;
    @BindView(R.id.be_host_txt)
    TextView beHostTxtView;
    @BindView(R.id.host_level_num)
    LevelView hostLevelCountView;
    @BindView(R.id.tv_host_level)
    TextView hostLevelTxtView;
    @BindView(R.id.hq_count)
    TextView hqCountView;
    @BindView(R.id.hq_red_point)
    View hqRedPointView;
    @BindView(R.id.user_icon_container)
    LinearLayout userIconContainer;
    @BindView(R.id.contribution_first)
    MeMeDraweeView firstContributionUser;
    @BindView(R.id.contribution_second)
    MeMeDraweeView secondContributionUser;
    @BindView(R.id.contribution_third)
    MeMeDraweeView thirdContributionUser;

    @BindView(R.id.contribution_first_layout)
    RelativeLayout firstContributionLayout;
    @BindView(R.id.contribution_second_layout)
    RelativeLayout secondContributionLayout;
    @BindView(R.id.contribution_third_layout)
    RelativeLayout thirdContributionLayout;

    @BindView(R.id.contribution_first_corner)
    ImageView firstCorner;
    @BindView(R.id.contribution_second_corner)
    ImageView secondCorner;
    @BindView(R.id.contribution_third_corner)
    ImageView thirdCorner;

    @BindView(R.id.nobility_view)
    ImageView nobilityView;
    @BindView(R.id.v_nobility_line)
    View nobilityLineView;
    @BindView(R.id.tv_my_level)
    TextView tv_my_level;
    @BindView(R.id.tv_income)
    TextView tv_income;
    @BindView(R.id.tv_mcoin_balance)
    TextView tv_mcoin_balance;

    @BindView(R.id.income_panel)
    View income_panel;

    @BindView(R.id.tv_vcurrency)
    TextView tv_vcurrency;

    @BindView(R.id.tv_top_fans)
    TextView tv_top_fans;

    @BindView(R.id.tv_qtime)
    TextView tv_qtime;

    @BindView(R.id.tv_mywish)
    TextView tv_mywish;

    @BindView(R.id.tv_setting)
    TextView tv_setting;

    @BindView(R.id.tv_in_app_title)
    TextView tv_in_app_title;

    @BindView(R.id.tv_in_app)
    TextView tv_in_app;

    @BindView(R.id.in_app_container)
    View in_app_container;

    @BindView(R.id.iv_in_icon)
    MeMeDraweeView iv_in_icon;

    @BindView(R.id.iv_income)
    View iv_income;

    @BindView(R.id.hq_enter)
    View hqEnter;

    @BindView(R.id.h_line_2)
    View line2;

    @BindView(R.id.h_line_4)
    View line4;

    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.collapsing)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.anchor_sign)
    View anchorContainer;
    @BindView(R.id.anchor_title)
    TextView anchorTitle;
    @BindView(R.id.anchor_icon)
    MeMeDraweeView anchorIcon;

    @BindView(R.id.enter_container)
    LinearLayout enterContainer;

    @BindView(R.id.commercial_agent)
    View commercial_agent;

    @BindView(R.id.tv_commercial_agent)
    TextView tv_commercial_agent;

    @BindView(R.id.precast_container)
    View precast_container;

    @BindView(R.id.tv_pre_time)
    TextView  tv_pre_time;

    @BindView(R.id.tv_pre_cast)
    TextView tv_pre_cast;

    @BindView(R.id.tv_radio)
    TextView radioView;

    @BindView(R.id.h_line_pre_cast)
    View h_line_pre_cast;

    /**
     * Built in onCreateView from the hosting activity. It also receives the activity and
     * permission results that this fragment forwards.
     */
    private PortraitPicker portraitPicker;
    /**
     * The user drawn on screen. It is set from PersonalInfoHandler in onViewCreated and replaced
     * by onUserInfoChanged. When it is null or holds a uid of zero or below, updateProfileViews
     * draws nothing.
     */
    private UserInfo userInfo;
    /**
     * Starts empty and is replaced wholesale by the card list of each successful rank response; at
     * most the first three entries are drawn.
     */
    private List<UserCard> userCards = new ArrayList<>();

    /**
     * Creates the fragment without an arguments bundle; everything it shows is loaded later from
     * shared handlers.
     */
    public static Fragment newInstance(Context context) {
        return new ProfileFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from register, such as one for a repeated registration, is printed and
        // ignored.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // The cast throws ClassCastException when the host activity is not a BaseActivity.
        portraitPicker = new PortraitPicker((BaseActivity) getActivity(), getString(R.string.portrait_select));
        // After this call every @BindView field points into the inflated layout and the @OnClick
        // methods are wired to their views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onDestroyView unregisters, and onCreate does not run again when the same instance gets a
        // new view, so this re-registers to keep the subscribers below receiving events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The cached user is read once here; later changes arrive through onUserInfoChanged and
        // onPortraitChanged.
        userInfo = PersonalInfoHandler.getUserInfo();
        tv_qtime.setText(LocaleStrings.getString(R.string.hq_qqme));
        // In English the name and each row title are bold; other locales keep the layout's
        // typeface.
        if (LocaleUtils.isEnglish()) {
            nickName.setTypeface(Typeface.DEFAULT_BOLD);
            tv_top_fans.setTypeface(Typeface.DEFAULT_BOLD);
            tv_qtime.setTypeface(Typeface.DEFAULT_BOLD);
            tv_my_level.setTypeface(Typeface.DEFAULT_BOLD);
            tv_income.setTypeface(Typeface.DEFAULT_BOLD);
            tv_mcoin_balance.setTypeface(Typeface.DEFAULT_BOLD);
            tv_mywish.setTypeface(Typeface.DEFAULT_BOLD);
            tv_setting.setTypeface(Typeface.DEFAULT_BOLD);
            tv_in_app_title.setTypeface(Typeface.DEFAULT_BOLD);
            inviteView.setTypeface(Typeface.DEFAULT_BOLD);
            tv_commercial_agent.setTypeface(Typeface.DEFAULT_BOLD);
            beHostTxtView.setTypeface(Typeface.DEFAULT_BOLD);
            hostLevelTxtView.setTypeface(Typeface.DEFAULT_BOLD);
            anchorTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tv_pre_cast.setTypeface(Typeface.DEFAULT_BOLD);
            radioView.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // Chinese and Japanese share one nobility banner image; every other locale gets the
        // alternate drawable.
        if (LocaleUtils.isChinese() || LocaleUtils.isJapanese()) {
            nobilityView.setImageResource(R.drawable.personal_noble_image);
        } else {
            nobilityView.setImageResource(R.drawable.personal_noble_image_e);
        }
        // loadWindowConfig runs whether or not updateProfileViews drew anything.
        updateProfileViews();
        loadWindowConfig();
    }

    /**
     * Redraws everything that depends on the held userInfo. It is called from onViewCreated and
     * again whenever the user or portrait changes. On each call the rank request is reissued and
     * the app bar listener is replaced.
     */
    public void updateProfileViews() {
        // A null user or a uid of zero or below leaves every view as it is.
        if (userInfo == null || userInfo.getUid() <= 0) {
            return;
        }
        updateTopEntries();
        bindUserInfo(userInfo);
        updateStats(userInfo);
        loadContributionRanks();
        setupAppBarListener();
        updatePreCast();
    }

    /**
     * Shows a chain of at most two tips, only while the fragment's user-visible hint is set. With
     * an active nobility report, the report tip comes first. Tapping it opens the monthly report
     * dialog; if it finishes without a tap, the SVIP tip follows. Without a report, the SVIP tip
     * shows directly for SVIP users.
     */
    private void showNobleToast() {
        if (!getUserVisibleHint()) {
            return;
        }
        NobilityReport report = NobilityUtil.getActiveReport();
        if (report != null) {
            ProfileToastView.attachToActivity(requireActivity())
                    .setBackgroundRes(R.drawable.p_noble_card_bg)
                    .setContentColor(Color.parseColor("#ebb57f"))
                    .setText(getString(R.string.noble_remind))
                    .setToastCallback(new ProfileToastView.ToastCallback() {
                        // Kept per toast and set on tap, so onToastFinished does not chain the
                        // SVIP tip after the user opened the report.
                        private boolean toastClicked = false;

                        @Override
                        public void onToastFinished() {
                            if (!toastClicked) {
                                showSvipToast();
                            }
                        }

                        @Override
                        public void onToastClick() {
                            toastClicked = true;
                            NobilityMonthlyReportDialog.show(getActivity(), report);
                        }
                    })
                    .show();
        } else {
            // Reads the user from PersonalInfoHandler here, not from the held field.
            if (VipViewHelper.isSvipLevel(PersonalInfoHandler.getUserInfo().getUserRole())) {
                showSvipToast();
            }
        }
    }

    // Shows the SVIP tip at most once per calendar day.
    private void showSvipToast() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        // Compares days, not instants. Both the current time and the saved time are formatted as
        // month/day/year in the default time zone, so a tip already shown earlier that day returns
        // here. The default of 0 formats to a day long past, so the first call goes on to show the
        // tip.
        if (TextUtils.equals(sdf.format(new Date()), sdf.format(SpHelper.getNamed("VIP").getLong("svip_toast_time", 0)))) {
            return;
        }
        // The timestamp is saved before the toast is built, so the day counts as used from this
        // point.
        SpHelper.getNamed("VIP").put("svip_toast_time", System.currentTimeMillis());
        ProfileToastView.attachToActivity(requireActivity())
                        .setBackgroundRes(R.drawable.vip_svip_card_tw_tip_bg)
                        .setContentColor(Color.parseColor("#664a16"))
                        .setText(getString(R.string.vip_homepagetip))
                        .show();
    }

    /**
     * Shows the commercial agent row only for a user whose isVendor is nonzero and when the
     * CommercialAgent control has a URL; otherwise the row is gone. Tapping the row opens that URL
     * through ACTION_VIEW.
     */
    private void updateCommercialAgent() {
        final String url = ServerControlManager.getInstance().getControlUrl("CommercialAgent");
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo == null || userInfo.isVendor == 0 || TextUtils.isEmpty(url)) {
            commercial_agent.setVisibility(View.GONE);
            return;
        }
        commercial_agent.setVisibility(View.VISIBLE);
        commercial_agent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click may arrive after the fragment has left its activity; then nothing is
                // opened.
                if (getActivity() == null) return;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                // setDataAndTypeAndNormalize lower-cases the URI scheme and the MIME type, so
                // handlers whose intent filters use lower-case values can match.
                intent.setDataAndTypeAndNormalize(uri, "text/html");
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Asks the config service for the Default window layout on an IO thread and handles the answer
     * on the main thread. An errorCode of zero with a non-empty list rebuilds the entry cards. Any
     * other answer, including an error, hides the whole card container.
     */
    private void loadWindowConfig() {
        ConfigClient.getInstance().getWindowConfig("Default").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<WindowConfigResponse>(null) {
            @Override
            public void onNext(WindowConfigResponse windowConfigResponse) {
                handleWindowConfig(windowConfigResponse);
            }

            public void handleWindowConfig(WindowConfigResponse resp) {
                if (resp.errorCode == 0 && resp.getData().getList() != null && !resp.getData().getList().isEmpty()) {
                    showEnterCards(resp.getData().getList());
                } else {
                    hideEnterCards();
                }
            }

            @Override
            public void onError(Throwable e) {
                hideEnterCards();
            }

        });
    }

    /**
     * Receives the cropped image from the picker. The local file is shown in the avatar at once
     * and handed to StreamService.startPortraitUpload. onError leaves the avatar unchanged.
     */
    PortraitPicker.CropCallback cropCallback = new PortraitPicker.CropCallback() {
        @Override
        public void onComplete(Uri uri) {
            ImageLoader.with(profileAvatar).load(uri.getPath());
            StreamService.startPortraitUpload(getActivity(), uri.getPath());
        }

        @Override
        public void onError(String errorMsg) {

        }
    };

    private void choosePortrait() {
        portraitPicker.pickPortrait(cropCallback);
    }

    /**
     * Activity and permission results are passed to the picker so it can continue its
     * pick-and-crop flow. The null check covers a result that arrives before onCreateView created
     * the picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (portraitPicker != null) {
            portraitPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (portraitPicker != null) {
            portraitPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters together with the view, so no subscriber runs against released views.
        // onViewCreated registers again if a new view is created, and any exception here is
        // printed and ignored.
        super.onDestroyView();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public hook: asks PersonalInfoHandler to fetch the user again, re-evaluates the red points
     * on existing entry cards and tries the nobility and SVIP tips.
     */
    public void refresh() {
        PersonalInfoHandler.fetchUserInfo();
        updateRedPoints();
        showNobleToast();
    }

    /**
     * Applies server switches to the fixed rows. With an MBean2MB URL, the income row gets the
     * income2 title, shows iv_income and opens that URL in BannerNotificationActivity on tap.
     * Without one, it gets the plain income title and no click. The hqEnter row and its divider
     * follow whether a Headquarter URL exists.
     */
    public void updateTopEntries() {
        String income_uri = ServerControlManager.getInstance().getControlUrl("MBean2MB");
        if (TextUtils.isEmpty(income_uri)) {
            tv_income.setText(R.string.income);
            // setOnClickListener replaces any listener already on the view, including the one
            // wired by @OnClick to showIncome, so after this line a tap on the panel does nothing.
            income_panel.setOnClickListener(null);
            // INVISIBLE keeps the space of the view, so the row does not shift when the URL comes
            // and goes.
            iv_income.setVisibility(View.INVISIBLE);
        } else {
            tv_income.setText(R.string.income2);
            final String url = income_uri;
            income_panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(BannerNotificationActivity.newIntent(getContext(), url));
                    TraceUtils.traceCustomEvent("me_click", 0L, 0L, "my_income", "", 0L, "");
                }
            });
            iv_income.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(ServerControlManager.getInstance().getControlUrl("Headquarter"))) {
            hqEnter.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        } else {
            hqEnter.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        updateInAppEntry();
    }

    /**
     * Shows the in-app row only when RoomLinkHolder holds a valid link. The description line stays
     * blank unless the link's showDescription flag is set. inAppClick uses the same validity test.
     */
    private void updateInAppEntry() {
        if (RoomLinkHolder.roomLink != null && RoomLinkHolder.roomLink.valid()) {
            in_app_container.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            tv_in_app_title.setText(RoomLinkHolder.roomLink.title);
            tv_in_app.setText(RoomLinkHolder.roomLink.showDescription ? RoomLinkHolder.roomLink.description : null);
            ImageLoader.with(iv_in_icon).load(RoomLinkHolder.roomLink.iconURL);
        } else {
            in_app_container.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread whenever server controls change; guest sessions leave the rows
     * untouched. updateCommercialAgent, updateAnchorSign and updateNobilityEntry are called only
     * here, so those rows keep their layout state until the first such event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControlFetchedEvent(ServerControlManager.ControlChangedEvent event) {
        if (LoginSession.isGuest()) {
            return;
        }
        updateTopEntries();
        updateCommercialAgent();
        updateAnchorSign();
        updateNobilityEntry();
    }

    /**
     * The nobility banner and its divider follow the Noble control switch.
     */
    private void updateNobilityEntry() {
        if (ServerControlManager.getInstance().isControlOpen("Noble")) {
            nobilityView.setVisibility(View.VISIBLE);
            nobilityLineView.setVisibility(View.VISIBLE);
        } else {
            nobilityView.setVisibility(View.GONE);
            nobilityLineView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the AnchorSign control payload; a missing or empty payload hides the row. Missing
     * title, icon_url or url keys become empty strings, so toString never meets null. For example,
     * a payload with only a title shows that title with an empty icon URL and a click target of
     * "".
     */
    private void updateAnchorSign() {
        Map<String, Object> payload = ServerControlManager.getInstance().getControlPayload("AnchorSign");
        if (payload == null || payload.isEmpty()) {
            hideAnchorSign();
            return;
        }
        Object title = payload.get("title");
        title = title == null ? "" : title;
        Object iconUrl = payload.get("icon_url");
        iconUrl = iconUrl == null ? "" : iconUrl;
        Object url = payload.get("url");
        url = url == null ? "" : url;

        showAnchorSign(title.toString(), iconUrl.toString(), url.toString());
    }

    /**
     * Only a link-state event for platform "in" updates the in-app description text; other
     * platforms are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdBind(Events.LinkStateEvent linkStateEvent) {
        if ("in".equals(linkStateEvent.state.platform)) {
            tv_in_app.setText(linkStateEvent.state.description);
        }
    }

    /**
     * A newly loaded room link re-evaluates the visibility and contents of the in-app row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdBind(Events.RoomLinkLoadedEvent linkMarkerEvent) {
        updateInAppEntry();
    }

    /**
     * Declared without a thread mode, so EventBus calls it on whichever thread posts the login
     * event; it triggers refresh.
     */
    @Subscribe
    public void onLoginSuccess(Events.LoginEvent event) {
        refresh();
    }

    /**
     * Opens the room link URL in whatever app handles it, in a new task. Any exception while
     * starting it, such as ActivityNotFoundException when nothing handles the URL, is caught and
     * shown as a short toast.
     */
    @OnClick(R.id.in_app_container)
    public void inAppClick() {
        if (RoomLinkHolder.roomLink != null && RoomLinkHolder.roomLink.valid()) {
            Context context = getContext();
            try {
                String url = RoomLinkHolder.roomLink.url;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context,"In not installed",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.user_profile_enter)
    void onProfileEnterClick() {
        GeneralUserInfoActivity.launch(getContext(), LoginSession.getUid());
    }

    /**
     * The listener currently attached to appBarLayout, kept so the next setupAppBarListener call
     * can detach it before adding a new one.
     */
    private AppBarStateChangeListener appBarListener;

    /**
     * Called on every updateProfileViews call. The previously added listener is removed first,
     * so only one listener stays attached.
     */
    private void setupAppBarListener() {
        if (appBarListener != null) {
            appBarLayout.removeOnOffsetChangedListener(appBarListener);
        }
        appBarListener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Fades the collapsed nickname in over 200 ms when the bar is fully collapsed, and
                // fades it out in every other state.
                if (state == State.COLLAPSED) {
                    nicknameCollapsed.animate().alpha(1).setDuration(200).start();
                } else {
                    nicknameCollapsed.animate().alpha(0).setDuration(200).start();
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(appBarListener);
    }

    /**
     * Shortens the nickname to what fits on one line at 18dp text: 100dp wide for upper nobility,
     * 140dp otherwise. breakText counts how many leading characters fit; a longer name is cut
     * there and "..." is appended. For example, if 10 characters fit and the name has 14, the
     * first 10 plus "..." are returned. If measuring throws, names over 6 characters are cut to 6.
     * An empty or null name gives "".
     */
    private String getNickName() {
        String nickName = userInfo.getNickName();
        if (TextUtils.isEmpty(nickName)) {
            return "";
        }

        int maxTextWidthPixel = NobilityUtil.isUpperNobility(userInfo.getNoble()) ?
                ScreenUtils.dpToPxWithAppContext(100) : ScreenUtils.dpToPxWithAppContext(140);
        Paint paint = new Paint();
        paint.setTextSize(ScreenUtils.dpToPxWithAppContext(18));
        try {
            int characters = paint.breakText(nickName, true, maxTextWidthPixel, null);
            if (nickName.length() > characters) {
                return nickName.substring(0, characters) + "...";
            }
        } catch (Exception e) {
            if (nickName.length() > 6) {
                return nickName.substring(0, 6) + "...";
            }
        }
        return nickName;
    }

    /**
     * Fills the header only when the context is an Activity that is not finishing, so nothing is
     * drawn for a detached or closing screen.
     */
    private void bindUserInfo(UserInfo userInfo) {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }

        updateAvatar(userInfo);

        tv_vcurrency.setText(String.valueOf(userInfo.vDiamonds));

        boolean hasCustomId = !TextUtils.isEmpty(userInfo.getCustomId());
        // A custom ID, when present, is shown instead of the numeric uid, and setUserId colours
        // the two cases differently.
        setUserId(hasCustomId ? userInfo.getCustomId() : String.valueOf(userInfo.getUid()), hasCustomId);

        String nickName = getNickName();
        int noble = userInfo.getNoble();
        // The shortened name is styled through NobilityUtil according to the noble level; the
        // collapsed title gets the same text as plain text.
        NobilityUtil.setNobilityText(this.nickName, nickName, noble, 2);
        nicknameCollapsed.setText(nickName);

        // The badge row is rebuilt from scratch on each call, so repeated updates do not stack
        // icons. The order is noble medal, role badge, then guard icon.
        userIconContainer.removeAllViews();
        addNobleIcon(userInfo.getNoble());
        addUserRoleIcon(userInfo.getUserRole());
        // The guard icon needs both a nonzero guardUid and the guard feature enabled for the
        // user's region. Its drawable depends on whether the app runs in the default region.
        if (userInfo.guardUid != 0 && GuardManager.isEnabledForRegion(userInfo.region)) {
            addGuardIcon(LocaleUtils.isDefaultRegion() ? R.drawable.ic_guard : R.drawable.ic_guard_en);
        }
    }

    private void addNobleIcon(int noble) {
        int resourceId = NobilityUtil.getMedalRes(noble);
        // getMedalRes gives -1 for a noble level without a medal, and then no view is added.
        if (resourceId != -1) {
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(ScreenUtils.dpToPxWithAppContext(5), 0, 0, 0);
            imageView.setImageResource(resourceId);
            userIconContainer.addView(imageView);
        }
    }

    /**
     * Always adds a view; VipViewHelper.setBadgeIcon decides what image the role gets.
     */
    private void addUserRoleIcon(int userRole) {
        ImageView imageView = new ImageView(getContext());
        imageView.setPadding(ScreenUtils.dpToPxWithAppContext(5), 0, 0, 0);
        VipViewHelper.setBadgeIcon(imageView, userRole);
        userIconContainer.addView(imageView);
    }

    private void addGuardIcon(int resId) {
        ImageView guardImageView = new ImageView(getContext());
        guardImageView.setImageResource(resId);
        guardImageView.setPadding(ScreenUtils.dpToPxWithAppContext(5), 0, 0, 0);
        userIconContainer.addView(guardImageView);
    }

    private void setUserId(String id, boolean isCustomId) {
        if (isCustomId) {
            userId.setTextColor(Color.parseColor("#ffdd9b"));
        } else {
            userId.setTextColor(Color.WHITE);
        }
        userId.setText(String.format(getContext().getString(R.string.meme_id), id));
    }

    /**
     * Draws the avatar, preferring the cover URL over the portrait URL whenever the cover is
     * non-empty. Noble levels 2 and 3 get an 88dp border drawable from NobilityUtil. Any other
     * level clears the border; SVIP users then get a 100dp border whose drawable depends on
     * whether the region equals VipItemConfig.REGION_INDIA. For a user who is neither, the border
     * view keeps its last size but has no background.
     */
    private void updateAvatar(UserInfo userInfo) {
        String portraitUrl = userInfo.getPortraitUrl();
        String coverUrl = userInfo.getCoverUrl();
        portraitUrl = !TextUtils.isEmpty(coverUrl) ? coverUrl : portraitUrl;
        ImageLoader.with(profileAvatar).load(portraitUrl);

        int noble = userInfo.getNoble();
        if (noble == 2 || noble == 3) {
            ViewGroup.LayoutParams borderParams = profileAvatarBorder.getLayoutParams();
            borderParams.width = borderParams.height = ScreenUtils.dpToPxWithAppContext(88);
            profileAvatarBorder.setBackgroundResource(NobilityUtil.getBorderRes(noble));
        } else {
            profileAvatarBorder.setBackground(null);

            if (!VipViewHelper.isSvipLevel(userInfo.getUserRole())) {
                return;
            }
            ViewGroup.LayoutParams borderParams = profileAvatarBorder.getLayoutParams();
            borderParams.width = borderParams.height = ScreenUtils.dpToPxWithAppContext(100);

            if (!VipItemConfig.REGION_INDIA.equalsIgnoreCase(userInfo.region)) {
                profileAvatarBorder.setBackgroundResource(R.drawable.personal_border_svip_tw);
            } else {
                profileAvatarBorder.setBackgroundResource(R.drawable.personal_border_svip);
            }
        }
    }

    /**
     * Writes counters and levels; income and balance go through the profile_mbean and
     * profile_mcoin format strings.
     */
    private void updateStats(UserInfo userInfo) {
        if (userInfo == null) return;

        followNum.setText(String.valueOf(userInfo.getFollowed()));
        fansNum.setText(String.valueOf(userInfo.getFollowers()));
        levelNum.setLevel(userInfo.getLevel());
        hostLevelCountView.setStreamerLevel(userInfo.performLevel);
        incomeBeans.setText(String.format(getContext().getString(R.string.profile_mbean), userInfo.getAccumulatedBeans()));
        balanceNum.setText(String.format(getContext().getString(R.string.profile_mcoin), userInfo.getBalance()));

        // A positive getRemainedHQMBeans() shows the withdraw label and the red dot; zero or less
        // clears the label and hides the dot.
        if (userInfo.getRemainedHQMBeans() > 0) {
            hqCountView.setText(R.string.withdraw_hq);
            hqRedPointView.setVisibility(View.VISIBLE);
        } else {
            hqCountView.setText("");
            hqRedPointView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.profile_avatar)
    void onAvatarClick() {
        choosePortrait();
    }

    /**
     * Opens HQInfoActivity with the Headquarter control URL under hqWithdraw and, when the payload
     * has hqIndex, a tab index under hqFragment. Without control data the activity starts with no
     * extras.
     */
    @OnClick(R.id.hq_enter)
    @NonNull
    void enterHq() {
        Intent hqIntent = new Intent(getContext(), HQInfoActivity.class);
        ControlInfo.ControlData controlData = ServerControlManager.getInstance().getControlData("Headquarter");
        if (controlData != null) {
            hqIntent.putExtra("hqWithdraw", controlData.getUrl());
            Object fragmentIndex = null;
            if (controlData.getPayload() != null) {
                fragmentIndex = controlData.getPayload().get("hqIndex");
            }
            // The payload value may be an Integer, Float, Double or String, and each is turned
            // into an int. For example, 2.0 becomes 2 and "3" becomes 3. A string that is not a
            // number is logged and the extra is left out, and any other type is skipped.
            if (fragmentIndex != null) {
                if (fragmentIndex instanceof Integer) {
                    hqIntent.putExtra("hqFragment", (Integer) fragmentIndex);
                } else if (fragmentIndex instanceof Float) {
                    hqIntent.putExtra("hqFragment", ((Float) fragmentIndex).intValue());
                } else if (fragmentIndex instanceof Double) {
                    hqIntent.putExtra("hqFragment", ((Double) fragmentIndex).intValue());
                } else if (fragmentIndex instanceof String) {
                    try {
                        hqIntent.putExtra("hqFragment", Integer.valueOf((String) fragmentIndex));
                    } catch (Exception e) {
                        Logger2.e(e);
                    }
                }
            }
        }
        getContext().startActivity(hqIntent);
        TraceUtils.traceCustomEvent("profile_guess_click", 0L, 0L, "", "", 0L, "");
    }

    @OnClick(R.id.setting)
    @NonNull
    void startSettingActivity() {
        getContext().startActivity(new Intent(getContext(), SettingActivity.class));
    }

    @OnClick(R.id.user_search)
    @NonNull
    void clickSearch() {
        getContext().startActivity(new Intent(getContext(), SearchActivity.class));
    }

    @OnClick(R.id.profile_edit)
    @NonNull
    void editProfile() {
        getContext().startActivity(new Intent(getContext(), EditingActivity.class));
    }

    /**
     * Serves two views. my_balance opens the coin screen through CommonUtils, casting the context
     * to Activity. Any other view opens MyFreeCoinActivity on AppUtils.getWishUrl() with the
     * my_free_coin title. Each branch traces its own label.
     */
    @OnClick({R.id.my_balance, R.id.income_panel})
    @NonNull
    void showIncome(View view) {
        if (view.getId() == R.id.my_balance) {
            CommonUtils.startMCoinActivity((Activity) getContext());
            TraceUtils.traceCustomEvent("me_click", 0L, 0L, "my_mcoin", "", 0L, "");
        }else {
            Context context = getContext();
            Intent intent = new Intent(context , MyFreeCoinActivity.class).putExtra("extra_notification" ,
                    AppUtils.getWishUrl()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_TITLE", context.getString(R.string.my_free_coin));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            TraceUtils.traceCustomEvent("me_click", 0L, 0L, "my_wish", "", 0L, "");
        }
    }

    /**
     * Passes the held userInfo's cover URL, so userInfo must be non-null when the contribution row
     * is tapped.
     */
    @OnClick(R.id.contribution)
    @NonNull
    void startContribution() {
        final Intent intent = ContributionActivity.buildIntent(getContext(), LoginSession.getUid(), 2, userInfo.getCoverUrl());
        getContext().startActivity(intent);
        TraceUtils.traceCustomEvent("me_click", 0L, 0L, "contribution", "", 0L, "");
    }

    @OnClick(R.id.my_level)
    @NonNull
    void startGrade() {
        // The user level opens through createOtherLevelIntent, while startHostLevel uses
        // createLevelIntent for the same uid.
        final Intent intent = UserLevelActivity.createOtherLevelIntent(getContext(), LoginSession.getUid());
        getContext().startActivity(intent);
        TraceUtils.traceCustomEvent("me_click", 0L, 0L, "level", "", 0L, "");
    }

    @OnClick(R.id.follow_layout)
    @NonNull
    void startFollowPage() {
        final Intent intent = FollowersActivity.newIntent(getContext(), LoginSession.getUid());
        getContext().startActivity(intent);
        TraceUtils.traceCustomEvent("me_click", 0L, 0L, "follows", "", 0L, "");
    }

    @OnClick(R.id.fans_layout)
    @NonNull
    void startFansPage() {
        // Saves the current fans count through SettingsHandler before the fans list opens.
        SettingsHandler.saveUserFansCount(PersonalInfoHandler.getUserInfo());
        final Intent intent = FansActivity.newIntent(getContext(), LoginSession.getUid());
        getContext().startActivity(intent);
        TraceUtils.traceCustomEvent("me_click", 0L, 0L, "followers", "", 0L, "");
    }

    @OnClick(R.id.host_level)
    void startHostLevel() {
        final Intent intent = UserLevelActivity.createLevelIntent(getContext(), LoginSession.getUid());
        getContext().startActivity(intent);
    }

    /**
     * Opens RadioPlayBackFragment through MeMeGoTo with a toolbar and the held uid in its bundle.
     */
    @OnClick(R.id.my_radio)
    void startRadioPlayBack() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_tool_bar", true);
        bundle.putLong("uid", userInfo.getUid());
        MeMeGoTo.startGoto(getContext(), bundle, RadioPlayBackFragment.class.getName());
        TraceUtils.traceCustomEvent("self_voice_replay", 0, 0, "", "", 0L, "");
    }

    /**
     * Requests the ticket chart for the held uid. When the host is a BaseActivity, the request is
     * tied to its ON_DESTROY lifecycle event. Otherwise null is passed both as the activity and to
     * the subscriber.
     */
    private void loadContributionRanks() {
        Activity activity = ContextUtils.findActivity(getContext());
        if (!(activity instanceof BaseActivity)) {
            activity = null;
        }

        TickerRankRequestParams requestParams = new TickerRankRequestParams(userInfo.getUid());

        FpnnClient.getDetailTicketChart((BaseActivity) activity, BaseActivity.LifeCycleEvent.ON_DESTROY,
                Schedulers.io(), AndroidSchedulers.mainThread(), requestParams,
                new SimpleSubscriber<ObjectReturn<UserCardList>>(activity) {

                    @Override
                    public void onNext(ObjectReturn<UserCardList> objectReturn) {
                        handleRankResponse(objectReturn);
                    }

                    public void handleRankResponse(ObjectReturn<UserCardList> objectReturn) {
                        super.onNext(objectReturn);

                        UserCardList userCardList = objectReturn.getReturnObject(UserCardList.class);
                        Logger2.d("getDetailTicketChart success %s", userCardList == null ? "null" : userCardList.toString());
                        if (userCardList != null) {
                            userCards = userCardList.getCards();
                            // Slots fill from the right. One card goes to the third slot with the
                            // gold label. Two cards put the top one in the second slot with gold
                            // and the next in the third with silver. Three or more fill the slots
                            // in rank order and leave the corner images as the layout has them. An
                            // empty list binds nothing, so slots shown by an earlier response stay
                            // visible.
                            if (userCards.size() == 1) {
                                bindContributionCard(userCards.get(0), thirdContributionUser, thirdContributionLayout, thirdCorner, R.drawable.label_gold);
                            } else if (userCards.size() == 2) {
                                bindContributionCard(userCards.get(1), thirdContributionUser, thirdContributionLayout, thirdCorner, R.drawable.label_silver);
                                bindContributionCard(userCards.get(0), secondContributionUser, secondContributionLayout, secondCorner, R.drawable.label_gold);
                            } else if (userCards.size() >= 3) {
                                bindContributionCard(userCards.get(0), firstContributionUser, firstContributionLayout, null, 0);
                                bindContributionCard(userCards.get(1), secondContributionUser, secondContributionLayout, null, 0);
                                bindContributionCard(userCards.get(2), thirdContributionUser, thirdContributionLayout, null, 0);
                            }
                        }
                    }
                });
    }

    /**
     * Shows one contribution slot. When NobilityUtil.isLowestNobility(getInvisible()) is true, a
     * placeholder avatar is loaded and taps do nothing; otherwise the portrait is loaded and a tap
     * opens that user's profile. A null card or icon view leaves the slot untouched, and a null
     * corner skips the label.
     */
    private void bindContributionCard(final UserCard userCard, MeMeDraweeView userIconView, RelativeLayout contributionView, ImageView corner, @DrawableRes int cornerResId) {
        if (userCard == null || userIconView == null) {
            return;
        }

        getContext();
        contributionView.setVisibility(View.VISIBLE);

        if (NobilityUtil.isLowestNobility(userCard.getInvisible())) {
            ImageLoader.with(userIconView).load(NobilityUtil.getInvisibleAvatarRes());
        } else {
            ImageLoader.with(userIconView).scaleType(ScalingUtils.ScaleType.CENTER_INSIDE).load(userCard.getPortraitUrl());
        }

        if (corner != null) {
            corner.setImageResource(cornerResId);
        }

        contributionView.setOnClickListener(v -> {
            if (!NobilityUtil.isLowestNobility(userCard.getInvisible())) {
                GeneralUserInfoActivity.launch(getContext(), userCard.getUid());
            }
        });
    }

    /**
     * Outcome of a portrait change. On success the path becomes both cover and portrait, since
     * updateAvatar prefers the cover, and the whole profile is redrawn; this needs userInfo to be
     * non-null. On failure a long toast is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPortraitChanged(Events.PathEvent pathEvent) {
        if (pathEvent.flag) {
            Logger2.d("头像变化 event url = %s", pathEvent.path);
            userInfo.setCoverUrl(pathEvent.path);
            userInfo.setPortraitUrl(pathEvent.path);
            updateProfileViews();
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.failed_upload_portrait), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Refreshes only the follow count, taken from the held userInfo rather than from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowedChanged(Events.UserResultEvent userResultEvent) {
        if (userInfo == null) return;
        followNum.setText(String.valueOf(userInfo.getFollowed()));
    }

    /**
     * A non-null user in the event replaces the held one and triggers a full redraw; a null user
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(Events.UserInfoEvent userInfoEvent) {
        UserInfo userInfo = userInfoEvent.userInfo;
        if (userInfo == null) return;
        this.userInfo = userInfo;
        updateProfileViews();
    }

    /**
     * The null checks cover calls made while views are not bound. The click opens the given URL in
     * BannerNotificationActivity through a ThrottledClickListener wrapper.
     */
    public void showAnchorSign(String title, String iconUrl, final String url) {
        if (anchorContainer == null || anchorTitle == null || anchorIcon == null) {
            return;
        }
        anchorContainer.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(BannerNotificationActivity.newIntent(getContext(), url));
            }
        }));
        anchorContainer.setVisibility(View.VISIBLE);
        anchorTitle.setText(title);
        ImageLoader.with(anchorIcon).load(iconUrl);
    }

    public void hideAnchorSign() {
        if (anchorContainer != null) {
            anchorContainer.setVisibility(View.GONE);
        }
    }

    public void hideEnterCards() {
        enterContainer.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the entry row from the card list. Each card inflates item_profile_card, loads its
     * icon and name, and is tagged with its EntryCard so the click handler and updateRedPoints can
     * read it back. Only the card whose code is VIP gets its bubble updated.
     */
    public void showEnterCards(List<WindowConfigResponse.EntryCard> cards) {
        enterContainer.setVisibility(View.VISIBLE);
        enterContainer.removeAllViews();
        for  (WindowConfigResponse.EntryCard card : cards) {
            View cardView = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_card, enterContainer,false);
            MeMeDraweeView view_icon = (MeMeDraweeView) cardView.findViewById(R.id.view_icon);
            TextView tv_card = (TextView) cardView.findViewById(R.id.view_txt);
            ImageLoader.with(view_icon).scaleType(ScalingUtils.ScaleType.CENTER_INSIDE).load(card.getIconUrl());
            tv_card.setText(card.getName());

            TextView tvBubble = (TextView) cardView.findViewById(R.id.tv_bubble);
            enterContainer.addView(cardView);
            if (TextUtils.equals(card.getCode(), "VIP")) {
                updateVipBubble(tvBubble);
            }

            cardView.setTag(card);
            cardView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the card back from the tag set above.
                    WindowConfigResponse.EntryCard card = (WindowConfigResponse.EntryCard) v.getTag();
                    final String schema = card.getSchema();
                    SchemaRouter.handleSchema(getContext(), schema);
                    // After routing, the trace is written only for a meme schema that SchemaRouter
                    // reports as opening SVIP.
                    if (!TextUtils.isEmpty(schema) && SchemaType.isMemeSchema(schema) && SchemaRouter.isOpenSvipSchema(schema)) {
                        TraceUtils.traceCustomEvent("vip_enter_button", 0L, 0L, "self", "", 0L, null);
                    }
                }
            }));
        }
        // New cards start without red-point state, so it is applied once the row is built.
        updateRedPoints();
    }

    /**
     * Shows the remaining-days bubble when three or fewer days remain, checking SVIP first and VIP
     * second. For example, SVIP with 2 days left shows "2", while VIP with 5 days left hides it.
     * Reads the held userInfo.
     */
    private void updateVipBubble(TextView tvBubble) {
        if (VipViewHelper.isSvipLevel(userInfo.getUserRole()) && userInfo.getSvipRemainDays() <= 3) {
            tvBubble.setVisibility(View.VISIBLE);
            tvBubble.setText(String.valueOf(userInfo.getSvipRemainDays()));
        } else if (VipViewHelper.isVipLevel(userInfo.getUserRole()) && userInfo.getVipRemainDays() <= 3) {
            tvBubble.setVisibility(View.VISIBLE);
            tvBubble.setText(String.valueOf(userInfo.getVipRemainDays()));
        } else {
            tvBubble.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the entry cards and toggles the red point only on cards tagged with an EntryCard whose
     * schema passes isSevenDaySchema. The dot shows only when DaySignInManager has a current
     * sign-in with canBuy set. Before binding it returns, and before cards exist the loop finds
     * nothing.
     */
    public void  updateRedPoints() {
        if (enterContainer == null) return;
        for (int i = 0; i < enterContainer.getChildCount(); i++) {
            if (! (enterContainer.getChildAt(i) == null
                    || enterContainer.getChildAt(i).getTag() == null
                    || !(enterContainer.getChildAt(i).getTag() instanceof WindowConfigResponse.EntryCard)
                    || !SchemaRouter.isSevenDaySchema(((WindowConfigResponse.EntryCard) enterContainer.getChildAt(i).getTag()).getSchema()))) {
                ImageView redPoint = (ImageView) enterContainer.getChildAt(i).findViewById(R.id._red_point);
                if (DaySignInManager.getInstance().getCurrentSignIn() != null && DaySignInManager.getInstance().getCurrentSignIn().canBuy) {
                    redPoint.setVisibility(View.VISIBLE);
                } else {
                    redPoint.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreCastEvent(Events.TypeEvent event) {
        // Only events of type 1 refresh the preview row.
        if (event.type == 1) {
            updatePreCast();
        }
    }

    @OnClick(R.id.precast_container)
    public void preCastClick() {
        new CastPreviewDialog(getContext()).show();
    }

    @OnClick(R.id.be_host_layout)
    void startBeHost() {
    }

    @OnClick(R.id.nobility_view)
    void onNobilityClient() {
        startActivity(new Intent(getContext(), NobilityDetailActivity.class));
    }

    @OnClick(R.id.invite_friends)
    void startInviteFriend() {
    }

    /**
     * Formats the appointment time in the default time zone; Calendar months start at 0, hence the
     * +1. Chinese output shows year, month and day with localized suffixes and two-digit padding.
     * Other locales show day-month-year unpadded, then hour:minute padded, so 9:05 prints as
     * 09:05. A null or expired appointment clears the text.
     */
    private void showPreCastTime(final CastPreviewAppointmentResp.AppointmentData appointData) {
        if (appointData != null && !appointData.isExpired()) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(appointData.liveAppointment.appointmentTime);
            final Context context = getContext();
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH) + 1;
            final int day = calendar.get(Calendar.DATE);
            final int hour = calendar.get(Calendar.HOUR_OF_DAY);
            final int minute = calendar.get(Calendar.MINUTE);
            if (LocaleUtils.isChinese()) {
                final String yearStr = context.getString(R.string.forecast_year);
                final String monthStr = context.getString(R.string.forecast_month);
                final String dateStr = context.getString(R.string.forecast_day);
                tv_pre_time.setText(String.format("%4d%s%02d%s%02d%s %02d:%02d",
                        year, yearStr, month, monthStr, day, dateStr, hour, minute));
            } else {
                tv_pre_time.setText(String.format("%d-%d-%d %02d:%02d",
                        day, month, year, hour, minute));
            }
        } else {
            tv_pre_time.setText(null);
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        // Each time the fragment is shown, the preview row is read again.
        updatePreCast();
    }

    /**
     * Shows the preview row and its divider only when LivePreviewManager returns an appointment
     * with a nonzero uid; otherwise both are gone. The null check covers calls such as onShown
     * made before the views are bound. SettingsHandler.loadSettings runs on every call.
     */
    private void updatePreCast() {
        if (precast_container == null) return;
        final CastPreviewAppointmentResp.AppointmentData appointment = LivePreviewManager.getInstance().fetchPreview(false);
        SettingsHandler.loadSettings();
        if (appointment == null || appointment.liveAppointment == null || appointment.liveAppointment.uid == 0) {
            precast_container.setVisibility(View.GONE);
            h_line_pre_cast.setVisibility(View.GONE);
        } else {
            h_line_pre_cast.setVisibility(View.VISIBLE);
            precast_container.setVisibility(View.VISIBLE);
            showPreCastTime(appointment);
        }
    }

}
