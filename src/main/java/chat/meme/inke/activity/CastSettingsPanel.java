/*
 * Drives the pre-broadcast settings screen for three broadcast kinds (live video, radio and group
 * chat), turning the user's choices into a StartCastParams object and an optional share before the
 * stream starts. The constructor looks up views from the host activity's layout according to the
 * cast type. It restores stored choices for group video, auto lineup, topic, share target,
 * location and mirroring, and registers this object as the click listener for most controls. A tap
 * on the start button checks the network and, for group chat, the server's permission, then either
 * hands off to the activity's loading path or calls startCast directly. startCast fills
 * castParams, sets shareReady and calls dispatchShare. dispatchShare persists the share choice and
 * either calls the subclass's proceedToStart at once (no share) or launches the chosen platform's
 * share on the UI thread.
 */
package chat.meme.inke.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.request.FetchConfigRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.beauty.panel.BeautyPanel;
import chat.meme.inke.groupchat.model.KeyValue;
import chat.meme.inke.groupchat.protocol.ChatStatusResponse;
import chat.meme.inke.groupchat.ui.GroupChatTopView;
import chat.meme.inke.groupchat.ui.GroupChatTopicView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.hq.UrlParamAppender;
import chat.meme.inke.manager.ServerControlManager;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.operate_activity.cast_preview.CastPreviewDialog;
import chat.meme.inke.operate_activity.cast_preview.LivePreviewManager;
import chat.meme.inke.utils.AppUpdater;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.BitmapUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocationUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.RandomStringPicker;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.utils.SpannableBuilder;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.bubble.ArrowDirection;
import chat.meme.inke.view.bubble.BubblePopup;
import chat.meme.inke.view.MemeToast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.helpshift.support.Support;
import com.fenvonor.meme.common.util.SpHelper;

import java.util.ArrayList;
import java.util.Collection;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Subclasses supply proceedToStart; everything else, including view wiring and share dispatch,
 * lives here and works against the single CastActivity passed to the constructor.
 */
public abstract class CastSettingsPanel implements View.OnClickListener {
    /**
     * The cast type decides which views are looked up: LIVE and GROUP get the preview and camera
     * buttons, GROUP and RADIO get the topic view, and only GROUP gets the lineup bubble and the
     * permission check. Views a type does not use stay null.
     */
    public static final int CAST_TYPE_LIVE = 0;
    public static final int CAST_TYPE_RADIO = 1;
    public static final int CAST_TYPE_GROUP = 2;


    /**
     * Share codes stored through SettingsHandler. Only five of them have buttons here, and
     * updateShareIcons rewrites any other stored value to SHARE_NONE when the panel is built.
     */
    public static final int SHARE_NONE = 0;
    public static final int SHARE_FACEBOOK = 1;
    public static final int SHARE_LINE = 2;
    public static final int SHARE_TWITTER = 3;
    public static final int SHARE_WECHAT_SESSION = 4;
    public static final int SHARE_WECHAT_TIMELINE = 5;
    public static final int SHARE_WEIBO = 6;
    public static final int SHARE_QQ = 7;

    public static final String MYTAG = "";

    /**
     * Stays null until startCast builds it. showPreviewBubble skips its hint once it is set, and
     * dispatchShare launches a platform share only when it is non-null.
     */
    public StartCastParams castParams;
    /**
     * Host activity, also used as shared state: this class writes liveCount and
     * facebookCallbackManager on it and reads streamStatusFetched and anchorId.
     */
    private final CastActivity activity;
    View rootView;
    View closeButton;
    TextView tv_content;
    EditText titleEditText;
    View divider;
    GroupChatTopicView topicView;
    ImageView bgBlackImage;
    ImageButton previewButton;
    ImageButton filterButton;
    ImageButton cameraButton;
    ImageButton mirrorButton;
    TextView groupVideoText;
    ImageView groupVideoIcon;
    View groupVideoContainer;

    private BeautyPanel beautyPanel;

    BubblePopup cameraBubble;
    /**
     * Dismiss delay for the camera bubble. It is applied only when the bubble is first built;
     * later updates reuse that popup.
     */
    private int bubbleDurationMs = 1000;

    /**
     * Filled by checkGroupChatPermission when the server refuses group chat. An empty value makes
     * the start button show the generic error toast instead.
     */
    public String chatErrorHint = "";
    ProgressBar loadingProgress;

    /**
     * Persisted under "auto_lineup" by toggleAutoLineup. It is read back only for group casts.
     */
    public boolean autoLineup = false;

    View bubbleContainer;
    View lineupBubble;
    ImageView lineupIcon;
    TextView lineupText;

    TextView locationView;
    ImageButton locationIcon;

    View shareContainer;

    ImageButton wechatSessionButton;
    ImageButton wechatTimelineButton;
    ImageButton facebookButton;
    ImageButton lineButton;
    ImageButton twitterButton;

    View startButton;
    TextView agreementView;

    /**
     * Set true by startCast, cleared when a LINE share cannot be made, and set true again by
     * postToFacebook.
     */
    public boolean shareReady = false;
    /**
     * Starts false and becomes true only when the permission response says chat is allowed. While
     * the request is pending, fails, or returns null, the start button refuses group casts.
     */
    public boolean multiChatAllowed = false;
    /**
     * For live casts, loaded from "isGroupVideo" (default true). When the server control allows
     * video chat, it selects the video room type in startCast.
     */
    public boolean groupVideoEnabled = false;

    private int castType = CAST_TYPE_LIVE;
    private int shareType = SHARE_NONE;

    /**
     * Removes any other queued copies of itself before hiding the bubble, so a hide that was
     * re-posted does not run twice.
     */
    private Runnable hideLineupBubbleTask = new Runnable() {
        @Override
        public void run() {
            StreamingApplication.mainHandler.removeCallbacks(hideLineupBubbleTask);
            lineupBubble.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * One-shot flag per panel instance: after the lineup bubble has been shown once, later calls
     * to updateLineupBubble only refresh the icon.
     */
    private boolean shouldShowLineupBubble = true;

    /**
     * Lookups run in a fixed order: the type-specific blocks first, then the views every type
     * shares. Each block must look up its own views before any helper that touches them runs.
     */
    public CastSettingsPanel(CastActivity activity, int type) {
        this.activity = activity;
        castType = type;
        rootView = activity.findViewById(R.id.set_cast_view);
        closeButton = rootView.findViewById(R.id.cast_close);

        // Holds the group-video flag; the lineup and hint counters use
        // SettingsHandler.getAllPreferences instead.
        SharedPreferences prefs = SettingsHandler.getSharedPreferences();
        tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        titleEditText = (EditText) rootView.findViewById(R.id.et_title);
        // tv_content serves as a placeholder over the title field. It disappears as soon as any
        // text is typed and comes back when the field is emptied again.
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    tv_content.setVisibility(View.GONE);
                } else {
                    tv_content.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        divider = rootView.findViewById(R.id.view);
        // fill title hints
        RandomStringPicker picker = new RandomStringPicker(activity, R.array.stream_title_hints);
        // The placeholder shows one randomly chosen entry from the stream_title_hints array each
        // time the panel is built.
        tv_content.setText(picker.pickRandom());

        //群聊、电台topic话题
        if (castType == CAST_TYPE_GROUP || castType == CAST_TYPE_RADIO) {
            // Radio and group share the topic view and the dark background image; for live casts
            // both fields stay null.
            topicView = (GroupChatTopicView) rootView.findViewById(R.id.multi_topic_view);
            bgBlackImage = (ImageView) rootView.findViewById(R.id.bg_black_iv);
        }

        // Live and group casts share the preview, filter, camera and mirror controls. Radio skips
        // them, so those buttons stay null for radio.
        if (castType == CAST_TYPE_LIVE || castType == CAST_TYPE_GROUP) {
            // show preview button anyway for live/multi chat
            previewButton = (ImageButton) rootView.findViewById(R.id.btn_cast_preview);
            // For radio, previewButton stays null, so the preview dialog can be opened only for
            // live and group casts.
            previewButton.setOnClickListener(this);
            // Asks LivePreviewManager to fetch preview data. showPreviewBubble, which runs 1000 ms
            // later, consults that manager's hasPreview before showing its hint.
            markPreviewShown();
            // The delay lets the layout settle before showPreviewBubble reads the preview button's
            // window position.
            rootView.postDelayed(() -> showPreviewBubble(), 1000);

            filterButton = (ImageButton) rootView.findViewById(R.id.btn_startlive_filter);
            cameraButton = (ImageButton) rootView.findViewById(R.id.btn_startlive_camera);
            mirrorButton = (ImageButton) rootView.findViewById(R.id.btn_mirror);

            filterButton.setOnClickListener(this);
            cameraButton.setOnClickListener(this);
            mirrorButton.setOnClickListener(this);

            // Group video applies to live casts only. Its stored default is on, so a first-time
            // user starts with it enabled.
            if(castType == CAST_TYPE_LIVE){
                groupVideoEnabled = prefs.getBoolean("isGroupVideo",true);
                groupVideoText = (TextView) rootView.findViewById(R.id.cb_group_video);
                groupVideoIcon = (ImageView) rootView.findViewById(R.id.iv_group_video);
                groupVideoContainer = rootView.findViewById(R.id.group_video);

                // Applies the loaded flag to the icon and text, and stores it again if the server
                // control is open.
                refreshGroupVideoView();

                // The whole container is the tap target; onClick matches it by the group_video id.
                groupVideoContainer.setOnClickListener(this);

                // always show for all versions
                cameraButton.setVisibility(View.VISIBLE);
                // Forces these buttons visible whatever the layout declares.
                filterButton.setVisibility(View.VISIBLE);
                mirrorButton.setVisibility(View.VISIBLE);
                previewButton.setVisibility(View.VISIBLE);
                // The beauty panel exists only for live casts and starts hidden. For group casts
                // beautyPanel stays null, and setBeautyPanelVisible and dismissBeautyPanel do
                // nothing.
                beautyPanel = BeautyPanel.createFilterPanel(activity, rootView, null);
                beautyPanel.show(false);

                // Needs mirrorButton from above; it also depends on the stored camera facing.
                loadMirrorState();
            }
        }

        // Group-only setup: loading spinner, lineup bubble, permission request and chat topics.
        if (castType == CAST_TYPE_GROUP) {
            loadingProgress = (ProgressBar) rootView.findViewById(R.id.cast_loading_pb);
            bubbleContainer = rootView.findViewById(R.id.bubble_container);
            lineupBubble = rootView.findViewById(R.id.bubble_lineup);

            lineupIcon = (ImageView) rootView.findViewById(R.id.iv_lineup);
            lineupText = (TextView) rootView.findViewById(R.id.tv_lineup);

            // Must become visible before updateLineupBubble, which returns early while the
            // container is not visible.
            bubbleContainer.setVisibility(View.VISIBLE);
            autoLineup = SettingsHandler.getAllPreferences().getBoolean("auto_lineup", false);
            // May show the lineup bubble on first display; a display counter kept in preferences
            // limits how often this happens.
            updateLineupBubble();

            // These two views are matched by identity at the top of onClick, before the id checks.
            lineupText.setOnClickListener(this);
            lineupIcon.setOnClickListener(this);

            // always show for all versions
            previewButton.setVisibility(View.VISIBLE);
            // try to get multi chat permission
            checkGroupChatPermission();

            // 话题线init
            topicView.setVisibility(View.VISIBLE);
            // Loads chat topics for the user's country, with KIND_CHATTOPIC selecting the group
            // list.
            topicView.loadTopics(PersonalInfoHandler.getUserInfo().country, true, true, FetchConfigRequest.ConfigKind.KIND_CHATTOPIC);
            // Stores the picked topic id. A null pick or a key that is not an integer stores 0
            // instead, so key "12" stores 12 and key "abc" stores 0.
            topicView.setOnGetTopicListener(new GroupChatTopView.OnGetTopicListener() {
                @Override
                public void onGetTopic(KeyValue keyValue) {
                    if (keyValue != null) {
                        try {
                            int topicId = Integer.parseInt(keyValue.key);
                            SettingsHandler.setGroupChatTopicId(topicId);
                        } catch (NumberFormatException e) {
                            SettingsHandler.setGroupChatTopicId(0);
                        }
                    } else {
                        SettingsHandler.setGroupChatTopicId(0);
                    }
                }
            });

            // Restores the last stored id. Radio and group both read and write this same stored
            // topic id.
            topicView.setSelectTopic(SettingsHandler.getGroupChatTopicId());
        }
        // Same topic handling as group chat, but the list is loaded with KIND_RADIO.
        if (castType == CAST_TYPE_RADIO) {
            //电台话题
            topicView.setVisibility(View.VISIBLE);
            topicView.loadTopics(PersonalInfoHandler.getUserInfo().country, true, true, FetchConfigRequest.ConfigKind.KIND_RADIO);
            topicView.setOnGetTopicListener(new GroupChatTopView.OnGetTopicListener() {
                @Override
                public void onGetTopic(KeyValue keyValue) {
                    if (keyValue != null) {
                        try {
                            int topicId = Integer.parseInt(keyValue.key);
                            SettingsHandler.setGroupChatTopicId(topicId);
                        } catch (NumberFormatException e) {
                            SettingsHandler.setGroupChatTopicId(0);
                        }
                    } else {
                        SettingsHandler.setGroupChatTopicId(0);
                    }
                }
            });

            topicView.setSelectTopic(SettingsHandler.getGroupChatTopicId());
        }
        // From here on the lookups and listeners apply to every cast type.
        locationView = (TextView) rootView.findViewById(R.id.location);
        locationIcon = (ImageButton) rootView.findViewById(R.id.location_icon);

        shareContainer = rootView.findViewById(R.id.share_container);
        wechatSessionButton = (ImageButton) rootView.findViewById(R.id.wechat_session_share);
        wechatTimelineButton = (ImageButton) rootView.findViewById(R.id.wechat_timeline_share);
        facebookButton = (ImageButton) rootView.findViewById(R.id.facebook_share);
        lineButton = (ImageButton) rootView.findViewById(R.id.line_share);
        twitterButton = (ImageButton) rootView.findViewById(R.id.twitter_share);

        startButton = rootView.findViewById(R.id.set_cast_button);
        agreementView = (TextView) rootView.findViewById(R.id.aggrement_view);

        // Taps on the root view reach onClick with the set_cast_view id, which closes an open
        // beauty panel.
        rootView.setOnClickListener(this);

        closeButton.setOnClickListener(this);
        locationIcon.setOnClickListener(this);

        startButton.setOnClickListener(this);

        // Restored before the button listeners are set; updateShareIcons below normalizes it.
        shareType = SettingsHandler.getCastShareType();
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        wechatSessionButton.setOnClickListener(this);
        wechatTimelineButton.setOnClickListener(this);

        // WeChat buttons become visible only in the China flavor with WeChat installed. Their
        // click listeners are attached in every case.
        if (AppUtils.isChinaFlavor() && ShareUtil.isWechatInstalled()) {
            wechatTimelineButton.setVisibility(View.VISIBLE);
            wechatSessionButton.setVisibility(View.VISIBLE);
        }

        // LINE needs its package installed and a non-China flavor. Otherwise the button is removed
        // from the layout and never receives a listener.
        if (AppUpdater.isPackageInstalled(activity, "jp.naver.line.android") && !AppUtils.isChinaFlavor()) {
            lineButton.setOnClickListener(this);
        } else {
            lineButton.setVisibility(View.GONE);
        }

        // The stored location setting is the source of truth. Locating starts only if it is on,
        // and the icon's selected state mirrors it.
        locationEnabled = SettingsHandler.isLocationConfig();
        if (locationEnabled) {
            startLocating();
        }
        locationIcon.setSelected(locationEnabled);
        // Highlights the restored share button, or resets shareType to SHARE_NONE if the stored
        // code has no button here.
        updateShareIcons();

        // Runs last; it returns early when the layout has no agreement view.
        setupAgreement();
    }

    /**
     * Does nothing unless the server control "VideoChat" is open. In that case the container is
     * shown, the icon and text color follow groupVideoEnabled, and the flag is persisted. When the
     * control is closed, the toggle changes only the field.
     */
    private void refreshGroupVideoView(){
        if(ServerControlManager.getInstance().isControlOpen("VideoChat")){
            groupVideoContainer.setVisibility(View.VISIBLE);

            groupVideoIcon.setImageResource(groupVideoEnabled ? R.drawable.icon_group_voice: R.drawable.icon_group_voice_n);
            // Opaque white when enabled; the same white with reduced alpha when disabled.
            groupVideoText.setTextColor(groupVideoEnabled ? 0xFFFFFFFF: 0x99FFFFFF);

            SettingsHandler.getSharedPreferences().edit().putBoolean("isGroupVideo", groupVideoEnabled).apply();
        }
    }

    /**
     * Shows the preview hint at most three times across launches, counted in "pre_cast_pop_cnt".
     * Counts 0, 1 and 2 show the hint and store 1, 2 and 3; from 3 on it returns. It also returns
     * once castParams is set or a preview already exists.
     */
    private void showPreviewBubble() {
        if (castParams != null
                || LivePreviewManager.getInstance().hasPreview()){
            return;
        }

        SharedPreferences prefs = SettingsHandler.getAllPreferences();
        int nCount = prefs.getInt("pre_cast_pop_cnt", 0);
        if (3 <= nCount) {
            return;
        }

        // The counter is stored before the bubble is built, so a launch counts even if the popup
        // never appears.
        prefs.edit().putInt("pre_cast_pop_cnt", nCount + 1).apply();

        int[] location = new int[2];
        // The bubble is placed from previewButton's window coordinates, with its top arrow just
        // below that button. cameraButton is passed as the anchor view.
        previewButton.getLocationInWindow(location);

        BubblePopup.BubbleBuilder builder = new BubblePopup.BubbleBuilder(activity, R.layout.item_bubble);
        builder.setArrowDirection(ArrowDirection.TOP);
        // This hint stays up for 5000 ms, longer than the camera bubble's 1000 ms.
        builder.setDismissDelay(5000);
        builder.setText(activity.getResources().getString(R.string.forecast_liveend));
        builder.show(cameraButton, Gravity.NO_GRAVITY, location[0], location[1] + previewButton.getHeight());
    }

    /**
     * Called once from the constructor for live and group casts, before the delayed bubble check.
     */
    private void markPreviewShown() {
        LivePreviewManager.getInstance().fetchPreview(true);
    }

    private void hideKeyboard(EditText editText) {
        CommonUtils.hideKeyboard(editText);
    }

    /**
     * Builds one text from two spans, the legal hint and the agreement text, each in its own
     * resource color. A tap opens a single Helpshift FAQ entry; any exception from that call is
     * printed and swallowed, so the screen stays up.
     */
    protected void setupAgreement() {
        if (agreementView == null) {
            return;
        }

        SpannableBuilder separateBuilder = new SpannableBuilder();
        separateBuilder.pushSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.new_main_color)))
                .appendText(activity.getResources().getString(R.string.live_legal_hint))
                .popSpan();

        separateBuilder.pushSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.new_main_embellishment_color)))
                .appendText(activity.getResources().getString(R.string.fmt_cast_aggrement))
                .popSpan();
        // Stores the styled text in agreementView; the tap handler below works on the whole view.
        agreementView.setText(separateBuilder.build());
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Support.showSingleFAQ(activity, "5085");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Resets every icon, dims all five buttons to 0.3 alpha, then restores full alpha on the
     * selected one, so at most one button looks active. Any code without a button, including WEIBO
     * and QQ, becomes SHARE_NONE.
     */
    private void updateShareIcons() {
        facebookButton.setImageResource(R.drawable.ic_share_facebook);
        lineButton.setImageResource(R.drawable.ic_share_line);
        twitterButton.setImageResource(R.drawable.live_ic_twitter);
        wechatSessionButton.setImageResource(R.drawable.live_ic_wechat_session);
        wechatTimelineButton.setImageResource(R.drawable.live_ic_wechat_timeline);

        dimShareButtons();
        if (shareType == SHARE_FACEBOOK) {
            facebookButton.setAlpha(1.0f);
        } else if (shareType == SHARE_LINE) {
            lineButton.setAlpha(1.0f);
        } else if (shareType == SHARE_TWITTER) {
            twitterButton.setAlpha(1.0f);
        } else if (shareType == SHARE_WECHAT_SESSION) {
            wechatSessionButton.setAlpha(1.0f);
        } else if (shareType == SHARE_WECHAT_TIMELINE) {
            wechatTimelineButton.setAlpha(1.0f);
        } else {
            // Normalizing here means dispatchShare, which persists the value, never stores an
            // unknown code chosen through this panel.
            shareType = SHARE_NONE;
        }
    }

    /**
     * Shared by updateShareIcons as the "nothing selected" baseline.
     */
    private void dimShareButtons() {
        facebookButton.setAlpha(0.3f);
        lineButton.setAlpha(0.3f);
        twitterButton.setAlpha(0.3f);
        wechatSessionButton.setAlpha(0.3f);
        wechatTimelineButton.setAlpha(0.3f);
    }

    /**
     * Two jobs: the icon drawable follows autoLineup on every call, and the first call per
     * instance may show the explanatory bubble. That bubble appears at most three times across
     * launches and hides itself after 5000 ms.
     */
    private void updateLineupBubble() {
        // Only group casts make this container visible; for the other types the method returns
        // here.
        if (bubbleContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        SharedPreferences prefs = SettingsHandler.getAllPreferences();
        if (autoLineup) {
            lineupIcon.setImageResource(R.drawable.olive_icon_line_n);
        } else {
            lineupIcon.setImageResource(R.drawable.olive_icon_line_s);
        }

        if (!shouldShowLineupBubble) {
            return;
        }
        // Cancels any pending hide before a new one may be posted, so only one hide task is
        // queued.
        StreamingApplication.mainHandler.removeCallbacks(hideLineupBubbleTask);
        // With the stored count at 2, the bubble shows and 3 is stored; on the next launch the
        // count is 3 and the bubble stays invisible.
        int nCount = prefs.getInt("bubble_lineup_show_cnt", 0);
        if (nCount < 3) {
            lineupBubble.setVisibility(View.VISIBLE);
            prefs.edit().putInt("bubble_lineup_show_cnt", nCount + 1).apply();

            StreamingApplication.mainHandler.postDelayed(hideLineupBubbleTask, 5000);
            // Set only on the branch that showed the bubble; when the cap is reached, the flag
            // stays true and later calls simply keep the bubble hidden.
            shouldShowLineupBubble = false;
        } else {
            lineupBubble.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the start parameters from the current UI state, keeps them in castParams, marks
     * shareReady, starts the share flow and finally saves the mirror choice. Called directly by
     * the start button once stream status is known; the activity may also call it.
     */
    public void startCast() {
        hideKeyboard(titleEditText);

        String title = titleEditText.getText().toString();

        StartCastParams params = new StartCastParams();
        params.setTitle(title);
        // Location is sent only if the setting is on, a non-empty place name was resolved, and the
        // coordinates are not both 0. A latitude and longitude of 0 and 0 therefore send no
        // location even when a name exists.
        if (!locationEnabled || TextUtils.isEmpty(location) || (LocationUtils.getLongitude() == 0 && LocationUtils.getLatitude() == 0 )) {
            params.setLocation(null);
            params.setLatitude(0);
            params.setLongitude(0);
        } else {
            params.setLocation(location);
            params.setLatitude(LocationUtils.getLatitude());
            params.setLongitude(LocationUtils.getLongitude());
        }

        // init start cast parameters
        SharedPreferences prefs = SettingsHandler.getSharedPreferences();
        // Group casts use room type 4 and the selected topic. The same topic id is also copied
        // into the activity's liveCount.
        if (castType == CAST_TYPE_GROUP) {
            params.roomType = 4;
            params.topic = topicView.getSelectTopicId();
            activity.liveCount = topicView.getSelectTopicId();
        } else if (castType == CAST_TYPE_LIVE){
            // Stores the toggle even when the server control is closed and refreshGroupVideoView
            // did not store it.
            prefs.edit().putBoolean("isGroupVideo",groupVideoEnabled).apply();
            //这里要看下支持视频不支持视频，不支持设为0
            if(groupVideoEnabled && ServerControlManager.getInstance().isControlOpen("VideoChat")){
                // The video room type needs both the user toggle and the server control. Without
                // either, a live cast uses room type 0, and live casts never carry a topic.
                params.roomType = 0x20;
            }else{
                params.roomType = 0x0;
            }
            params.topic = 0;
        } else if (castType == CAST_TYPE_RADIO) {
            // Radio uses its own room type and, like group chat, copies the topic into liveCount.
            params.roomType = 0x80;
            params.topic = topicView.getSelectTopicId();
            activity.liveCount = topicView.getSelectTopicId();
        }

        // castParams must be assigned before dispatchShare, which skips every platform share while
        // it is null.
        this.castParams = params;
        this.shareReady = true;
        this.dispatchShare();

        // Runs after the share has been dispatched, so the mirror choice is saved even when a
        // platform share is launched.
        this.saveMirrorInfo();
    }

    /**
     * 保存启动直播前镜像设置
     */
    private void saveMirrorInfo() {
        // Same store and key that loadMirrorState reads and the mirror button writes.
        SpHelper.getNamed("MirrorInfo").put("isMirror", isMirror);
    }

    /**
     * 加载镜像设置
     */
    private void loadMirrorState() {
        // On the front camera the button shows unselected, and isMirror keeps whatever value it
        // had without reloading.
        if (isFrontCamera()) {
            mirrorButton.setSelected(false);
            return;
        }

        // On the back camera the stored choice, default false, becomes the in-memory value and the
        // button state.
        isMirror = SpHelper.getNamed("MirrorInfo").getBoolean("isMirror", false);
        mirrorButton.setSelected(isMirror);
    }

    /**
     * Flips the flag and persists it immediately; the caller refreshes the icon afterwards.
     */
    public void toggleAutoLineup() {
        SharedPreferences prefs = SettingsHandler.getAllPreferences();
        autoLineup = !autoLineup;
        prefs.edit().putBoolean("auto_lineup", autoLineup).apply();
    }


    /**
     * Lineup views are matched by identity first and return early. Every other control is
     * dispatched by view id, and ids with no branch are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == lineupIcon || v == lineupText) {
            toggleAutoLineup();
            updateLineupBubble();
            return;
        }

        int id = v.getId();

        if (R.id.btn_cast_preview == id) {
            // Opens the preview dialog; only live and group casts wire this button.
            CastPreviewDialog previewDialog = new CastPreviewDialog(activity, true);
            previewDialog.show();
        } else if(id == R.id.group_video){
            // Flips the in-memory toggle. The icon refreshes and the flag is stored only while the
            // VideoChat control is open.
            groupVideoEnabled = !groupVideoEnabled;
            refreshGroupVideoView();
        } else if (R.id.set_cast_button == id) {
            // With no network connection, the start is refused with a centered toast before any
            // other check.
            if(!NetworkUtils.isNetworkConnected()){
                MemeToast toast = new MemeToast(activity,activity.getString(R.string.cast_network_state), Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            // Group casts are refused until the permission response allowed chat. The toast shows
            // the server-derived hint, or the generic error when none was set.
            if (castType == CAST_TYPE_GROUP) {
                if (!multiChatAllowed) {
                    if (TextUtils.isEmpty(chatErrorHint)) {
                        MemeToast.makeText(activity, R.string.qrcode_login_unknow_error, Toast.LENGTH_SHORT).show();
                    } else {
                        MemeToast.makeText(activity, chatErrorHint, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }

            if (castType == CAST_TYPE_RADIO) {  // radio
                // Radio starts send one trace event before the start continues.
                TraceUtils.traceCustomEvent("voice_live_start", 0, 0, "", "", 0, "");
            }


            // Until the activity has fetched the stream status, the start goes through the
            // activity's loading path instead of building parameters here.
            if (!activity.streamStatusFetched) {
                activity.startCastWithLoading();
            } else {
                startCast();
            }
        } else if (R.id.facebook_share == id) {
            // Each share button toggles: tapping the selected platform clears the choice, and
            // tapping another replaces it. With Facebook selected, tapping Twitter selects
            // Twitter, and tapping Twitter again selects none.
            if(shareType == CastSettingsPanel.this.SHARE_FACEBOOK){
                shareType = CastSettingsPanel.this.SHARE_NONE;
            }
            else {
                shareType = CastSettingsPanel.this.SHARE_FACEBOOK;
            }
            updateShareIcons();
        } else if (R.id.line_share == id) {
            if(shareType == CastSettingsPanel.this.SHARE_LINE){
                shareType = CastSettingsPanel.this.SHARE_NONE;
            }
            else {
                shareType = CastSettingsPanel.this.SHARE_LINE;
            }
            updateShareIcons();
        } else if (R.id.twitter_share == id) {
            if(shareType == CastSettingsPanel.this.SHARE_TWITTER){
                shareType = CastSettingsPanel.this.SHARE_NONE;
            }
            else {
                shareType = CastSettingsPanel.this.SHARE_TWITTER;
            }
            updateShareIcons();
        } else if (R.id.wechat_timeline_share == id) {
            if(shareType == CastSettingsPanel.this.SHARE_WECHAT_TIMELINE){
                shareType = CastSettingsPanel.this.SHARE_NONE;
            }
            else {
                shareType = CastSettingsPanel.this.SHARE_WECHAT_TIMELINE;
            }
            updateShareIcons();
        } else if (R.id.wechat_session_share == id) {
            if(shareType == CastSettingsPanel.this.SHARE_WECHAT_SESSION){
                shareType = CastSettingsPanel.this.SHARE_NONE;
            }
            else {
                shareType = CastSettingsPanel.this.SHARE_WECHAT_SESSION;
            }
            updateShareIcons();
        } else if (R.id.cast_close == id) {
            // Closing the panel finishes the whole host activity.
            activity.finish();
        } else if (R.id.location_icon == id) {
            // The stored setting, not the field, decides the direction of the toggle. The icon is
            // set to the new state first: with the setting on, the icon is unselected, the place
            // text and location are cleared, and false is stored.
            locationEnabled = SettingsHandler.isLocationConfig();
            locationIcon.setSelected(!locationEnabled);
            Timber.tag("");
            Timber.d("locationEnable is : %b", locationEnabled);
            if (locationEnabled) {
                // toggle to false
                locationEnabled = false;
                locationView.setVisibility(View.GONE);
                locationView.setText("");
                // With location null, startCast sends no location even if an old name was
                // resolved.
                location = null;
            } else {
                // toggle to true
                locationEnabled = true;
                // Resolution is asynchronous; location keeps its previous value until the task
                // finishes.
                startLocating();
            }
            SettingsHandler.setLocationConfig(locationEnabled);
        } else if (R.id.btn_startlive_filter == id) {
            hideKeyboard(titleEditText);
            // The keyboard is hidden first so it does not cover the beauty panel.
            setBeautyPanelVisible(true);
            TraceUtils.traceCustomEvent("pretty_face_click", PersonalInfoHandler.getUserInfo().getUid(), 0, "prelive", "", 0, "");

        } else if ((R.id.set_cast_view == id)) {
            // A tap on the background only closes an open beauty panel; otherwise it has no
            // effect.
            if (beautyPanel != null && beautyPanel.isVisible()) {
                setBeautyPanelVisible(false);
            }
        } else if ((R.id.btn_startlive_camera == id)) {
            //点击切换摄像头
            activity.switchCamera();
            // keep camera bubble up to date
            updateCameraBubble(SettingsHandler.getCameraFacing());

            // After switching, the front camera shows the mirror button unselected without
            // touching isMirror, and the back camera reloads the stored choice.
            if (isFrontCamera()) {
                setMirrorSelected(false);
            } else {
                loadMirrorState();
            }

        } else if ((R.id.btn_mirror == id)) {
            // Mirroring is refused on the front camera with a toast, and nothing changes.
            if (isFrontCamera()) {
                MemeToast.makeText(activity, R.string.mirror_prepare_x, Toast.LENGTH_SHORT).show();
                return;
            }

            isMirror = !isMirror;
            setMirrorSelected(isMirror);
            // Persisted immediately; startCast saves the same value again.
            SpHelper.getNamed("MirrorInfo").put("isMirror", isMirror);

            if (isMirror) {
                MemeToast.makeText(activity, R.string.mirror_prepare_on, Toast.LENGTH_SHORT).show();
            } else {
                MemeToast.makeText(activity, R.string.mirror_prepare_off, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reports true when the stored camera facing equals 0. Mirror loading, the mirror button and
     * isMirrorActive all rely on this test.
     */
    public boolean isFrontCamera() {
        return SettingsHandler.getCameraFacing() == 0;
    }

    /**
     * Callers get false on the front camera whatever isMirror holds; otherwise they get the user's
     * choice.
     */
    public boolean isMirrorActive() {
        if (isFrontCamera()) {
            return false;
        }
        return isMirror;
    }

    /**
     * In-memory mirror choice, loaded from and saved to the "MirrorInfo" store under "isMirror".
     */
    public boolean isMirror;

    private void setMirrorSelected(boolean selected) {
        mirrorButton.setSelected(selected);
    }


    /**
     * Shows or hides the beauty panel and hides or restores the other controls with a fade. Views
     * that are GONE are skipped, so a control the layout or location toggle removed stays removed,
     * and null entries are skipped for cast types that lack them.
     */
    private void setBeautyPanelVisible(boolean visible) {
        if (beautyPanel == null) {
            return;
        }
        beautyPanel.show(visible);
        View[] views = {closeButton,
                locationView, locationIcon,
                filterButton,
                startButton,
                titleEditText,
                divider,
                shareContainer,
                agreementView};

        // Picks fade-out when the panel opens and fade-in when it closes; the same Animation
        // instance runs on every view in the list.
        Animation animation = AnimationUtils.loadAnimation(activity, visible ? R.anim.fade_out_center : R.anim.fade_in_center);
        for (View v : views) {
            if (v == null || v.getVisibility() == View.GONE) {
                continue;
            }
            v.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
            if (animation != null) {
                v.startAnimation(animation);
            }
        }
    }

    /**
     * Returns true only when it actually closed the panel, letting a caller tell whether anything
     * was dismissed.
     */
    public boolean dismissBeautyPanel() {
        if (beautyPanel != null && beautyPanel.isVisible()) {
            setBeautyPanelVisible(false);
            return true;
        }

        return false;
    }

    /**
     * Reuses the existing camera popup, updating its text and showing it again below cameraButton.
     * Only on the first call is a popup built, using bubbleDurationMs as its dismiss delay.
     */
    private void updateCameraBubble(int cameraFacing) {
        Timber.d("updateCameraBubble facing %d", cameraFacing);

        int[] location = new int[2];
        cameraButton.getLocationInWindow(location);
        if (cameraBubble != null) {
            // Shows the back_camera text when the facing equals CAMERA_FACING_BACK and the
            // front_camera text for any other value.
            cameraBubble.setText(activity.getResources().getString(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK ? R.string.back_camera : R.string.front_camera));
            cameraBubble.showAtLocation(cameraButton, Gravity.NO_GRAVITY, location[0], location[1] + cameraButton.getHeight());
        } else {
            BubblePopup.BubbleBuilder builder = new BubblePopup.BubbleBuilder(activity, R.layout.item_bubble);
            builder.setArrowDirection(ArrowDirection.TOP);
            builder.setDismissDelay(bubbleDurationMs);
            builder.setText(activity.getResources().getString(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK ? R.string.back_camera : R.string.front_camera));

            cameraBubble = builder.show(cameraButton, Gravity.NO_GRAVITY, location[0], location[1] + cameraButton.getHeight());
        }
    }

    /**
     * Re-checks on every resume whether LINE is installed and enables the button to match. It
     * changes enabled state only, not visibility.
     */
    public void onResume() {
        lineButton.setEnabled(ShareUtil.isLineInstalled());
    }


    /**
     * locationEnabled mirrors the stored location setting. location holds the resolved place name,
     * or null or empty when there is none.
     */
    public boolean locationEnabled;
    public String location;

    /**
     * Uses an AsyncTask: first it shows a grey "locating" label on the UI thread, then it requests
     * a location and reads the last address's admin area in the background. The result is written
     * to location and shown in white. Exceptions and a missing address produce an empty string,
     * which startCast treats as no location.
     */
    private void startLocating() {
        new AsyncTask<Void, String, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return lookupAdminArea(params);
            }

            @Override
            protected void onPostExecute(String s) {
                onLocationResolved(s);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                locationView.setText(activity.getResources().getString(R.string.locating));
                locationView.setTextColor(activity.getResources().getColor(R.color.grid_border_unselected));
                locationView.setVisibility(View.VISIBLE);
            }

            protected String lookupAdminArea(Void... v) {
                try {
                    // Runs off the main thread; the address is read only after this request
                    // returns.
                    LocationUtils.requestLocation(activity.getApplicationContext());
                    if (LocationUtils.getLastAddress() != null) {
                        return LocationUtils.getLastAddress().getAdminArea();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached when no address is known or the request threw.
                return "";
            }

            protected void onLocationResolved(String s) {
                super.onPostExecute(s);
                Timber.tag("");
                Timber.d("location: %s", s);
                // Stores the result even if it is empty; startCast's TextUtils.isEmpty check then
                // drops it.
                location = s;
                locationView.setText(location);
                locationView.setTextColor(activity.getResources().getColor(R.color.white));
            }
        }.execute();
    }

    /**
     * Shows the spinner and asks the server, on the io scheduler with results on the main thread,
     * whether this user may start a group chat. The spinner is hidden on both the response and the
     * error path. A null payload or an error leaves multiChatAllowed false and chatErrorHint
     * unchanged.
     */
    private void checkGroupChatPermission() {
        loadingProgress.setVisibility(View.VISIBLE);

        SimpleSubscriber newRefineSubscriber = new SimpleSubscriber(activity) {
            @Override
            public void onNext(Object o) {
                handleTopicCheck((ObjectReturn) o);
            }

            public void handleTopicCheck(ObjectReturn<ChatStatusResponse> objectReturn) {
                super.onNext(objectReturn);
                // Unwraps the response as ChatStatusResponse; a null result stops here after the
                // spinner is hidden.
                ChatStatusResponse chatStatusResponse = objectReturn.getReturnObject(ChatStatusResponse.class);
                Timber.d("doRequestIsCanMutiChat: " + chatStatusResponse);

                loadingProgress.setVisibility(View.GONE);

                if (null == chatStatusResponse) {
                    return;
                }

                if (chatStatusResponse.isCanChat()) {
                    multiChatAllowed = true;
                } else {
                    multiChatAllowed = false;
                    // Reason 1 builds a hint that includes the limit level, so a limitLevel of 10
                    // formats multi_toast1 with "10". Any other reason uses the generic error
                    // text.
                    if (chatStatusResponse.reason == 1) {
                        chatErrorHint = activity.getString(R.string.multi_toast1, String.valueOf(chatStatusResponse.limitLevel));
                    } else {
                        chatErrorHint = activity.getString(R.string.qrcode_login_unknow_error);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadingProgress.setVisibility(View.GONE);
            }
        };
        // The subscriber's onNext casts the payload to ObjectReturn before handling it.
        FpnnClient.canMutiGroupChat(activity, Schedulers.io(), AndroidSchedulers.mainThread(), newRefineSubscriber);
    }

    /**
     * Persists the current share choice first, so the next panel restores it. With no share
     * selected, it calls proceedToStart immediately. Otherwise it runs the platform share on the
     * UI thread, but only when castParams exists and the activity is not finishing. Exceptions
     * thrown inside that block are logged, and the flow stops there.
     */
    private void dispatchShare() {
        SettingsHandler.setCastShareType(shareType);

        if (shareType == SHARE_NONE) {
            proceedToStart();
            return;
        }

        // Only the no-share path and a failed or unavailable LINE share call proceedToStart from
        // this method.
        if(null != castParams && !activity.isFinishing()){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Activity hostActivity = activity;

                    try {
                        if (shareType == SHARE_FACEBOOK) {
                            //Trace
                            TraceUtils.traceCustomEvent("live_room_share", 0, 0, "fb", "", 0, "before_live");
                            // The Facebook flow begins with a publish-permission login and falls
                            // back to the share dialog.
                            requestPublishPermission(hostActivity);
                        } else if (shareType == SHARE_LINE) {
                            if (ShareUtil.isLineInstalled()) {
                                TraceUtils.traceCustomEvent("live_room_share", 0, 0, "line", "", 0, "before_live");
                                // A false result clears shareReady and continues the start without
                                // sharing; a true result only records a success trace.
                                Boolean ok = ShareUtil.shareToLineWithText(activity, activity.anchorId, appendLiveRoomType(UrlParamAppender.appendChannel(PersonalInfoHandler.getSharedUrl())), "");
                                if (!ok) {
                                    shareReady = false;
                                    proceedToStart();
                                } else {
                                    //Trace
                                    TraceUtils.traceCustomEvent("live_room_share_success", LoginSession.getUid(), 0L, "line", "" , 0L, "before_live");
                                }
                            } else {
                                shareReady = false;
                                proceedToStart();
                            }
                        } else if (shareType == SHARE_TWITTER) {
                            //Trace
                            TraceUtils.traceCustomEvent("live_room_share", 0, 0, "twitter", "", 0, "before_live");

                            // The share text is formatted with the user's nickname; all three
                            // Twitter paths below use it.
                            final String liveText = activity.getResources().getString(R.string.share_text, PersonalInfoHandler.getUserInfo().getNickName());
                            String coverImage = PersonalInfoHandler.getUserInfo().getCoverUrl();
                            // A network cover URL is first fetched by BitmapUtils.shareImage, and
                            // the resulting Uri is shared as an image. A non-network cover string
                            // goes to the text share as is. An empty cover sends the text share
                            // with a null image.
                            if (!TextUtils.isEmpty(coverImage)) {
                                final Activity finalHostActivity = hostActivity;
                                if (com.facebook.common.util.UriUtil.isNetworkUri(com.facebook.common.util.UriUtil.parseUriOrNull(coverImage))) {
                                    BitmapUtils.shareImage(coverImage, new Observer() {
                                        @Override
                                        public void onNext(Object obj) {
                                            shareCoverImage((Uri) obj);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A failed image fetch is only logged; no tweet is
                                            // sent on that path.
                                            Timber.e(e);
                                        }

                                        @Override
                                        public void onCompleted() {
                                        }

                                        private void shareCoverImage(Uri uri) {
                                            ShareUtil.shareToTwitterImage(finalHostActivity, liveText, appendLiveRoomType(UrlParamAppender.appendChannel(PersonalInfoHandler.getSharedUrl())), uri);
                                        }
                                    });
                                } else {
                                    ShareUtil.shareToTwitterText(finalHostActivity, liveText, appendLiveRoomType(UrlParamAppender.appendChannel(PersonalInfoHandler.getSharedUrl())), coverImage);
                                }
                            } else {
                                ShareUtil.shareToTwitterText(activity, liveText, appendLiveRoomType(UrlParamAppender.appendChannel(PersonalInfoHandler.getSharedUrl())), (String) null);
                            }
                        } else if (shareType == SHARE_WECHAT_TIMELINE) {
                            // Timeline and session shares pass the same arguments except the
                            // WeChat scene. They use the WeChat share URL and the current title
                            // text.
                            ShareUtil.shareToWechatWithImageUrl(activity.getResources().getString(R.string.share_text, PersonalInfoHandler.getUserInfo().getNickName()),
                                    titleEditText.getText().toString(),
                                    appendLiveRoomType(UrlParamAppender.appendChannel(PersonalInfoHandler.getWechatShareUrl())),
                                    PersonalInfoHandler.getUserInfo().getCoverUrl(),
                                    ShareUtil.WechatScene.TIMELINE);
                        } else if (shareType == SHARE_WECHAT_SESSION) {
                            ShareUtil.shareToWechatWithImageUrl(activity.getResources().getString(R.string.share_text, PersonalInfoHandler.getUserInfo().getNickName()),
                                    titleEditText.getText().toString(),
                                    appendLiveRoomType(UrlParamAppender.appendChannel(PersonalInfoHandler.getWechatShareUrl())),
                                    PersonalInfoHandler.getUserInfo().getCoverUrl(),
                                    ShareUtil.WechatScene.SESSION);
                        } else if (shareType == SHARE_QQ) {
                            //Trace
                            TraceUtils.traceCustomEvent("live_room_share", 0, 0, "qq", "", 0, "before_live");
                            // The QQ and Weibo branches run only if shareType holds those codes
                            // when this method runs.
                            String title = activity.getResources().getString(R.string.share_text, PersonalInfoHandler.getUserInfo().getNickName());
                            ShareUtil.shareViaPlatform(activity, appendLiveRoomType(UrlParamAppender.appendChannel(PersonalInfoHandler.getWechatShareUrl())), PersonalInfoHandler.getUserInfo().getCoverUrl(), title, "");
                        } else if (shareType == SHARE_WEIBO) {
                            //Trace
                            TraceUtils.traceCustomEvent("live_room_share", 0, 0, "weibo", "", 0, "before_live");
                            String shareText = activity.getResources().getString(R.string.share_text, PersonalInfoHandler.getUserInfo().getNickName());
                            ShareUtil.shareToSocialPlatform(activity,shareText, "", appendLiveRoomType(UrlParamAppender.appendChannel(PersonalInfoHandler.getSharedUrl())), PersonalInfoHandler.getUserInfo().getCoverUrl());
                        }

                    } catch (Exception e) {
                        // Logs the exception text, and the share flow stops there.
                        Timber.e("doShare error: %s", e.toString());
                    }
                }
            });

        }
    }

    /**
     * Continues the start once no share is needed; dispatchShare calls it for the no-share and
     * LINE-fallback paths.
     */
    protected abstract void proceedToStart();

    /**
     * Appends the literal "& liveRoomType = " and then a digit: "4" for group, "0" for live, and
     * nothing for radio. For example, "u" becomes "u& liveRoomType = 4" for a group cast.
     */
    private String appendLiveRoomType(String shareUrl) {
        shareUrl += "& liveRoomType = ";
        if (castType == CAST_TYPE_GROUP) {
            shareUrl += "4";
        } else if (castType != CAST_TYPE_RADIO) {
            shareUrl += "0";
        }
        return shareUrl;
    }

    /**
     * Lazily creates one callback manager and stores it on the activity, so the login and the
     * dialog share use the same instance.
     */
    private void ensureFacebookCallback() {
        if (activity.facebookCallbackManager == null) {
            activity.facebookCallbackManager = ShareUtil.createCallbackManager();
        }
    }

    /**
     * Requests publish_actions. A successful login that actually grants the permission posts
     * directly; a login without it, a cancel or an error falls back to the share dialog.
     */
    private void requestPublishPermission(final Activity hostActivity) {
        Timber.d("check publish permission, try to get it");

        Collection<String> permissions = new ArrayList<String>();
        ensureFacebookCallback();
        permissions.add("publish_actions");
        ShareUtil.loginFacebookWithPermissions(hostActivity, permissions, activity.facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                onPermissionGranted(loginResult);
            }

            @Override
            public void onCancel() {
                Timber.d("request permission cancelled");
                shareFacebookWithDialog(hostActivity);
            }

            @Override
            public void onError(FacebookException error) {
                Timber.d("request permission error = %s", error.getLocalizedMessage());
                shareFacebookWithDialog(hostActivity);
            }

            private void onPermissionGranted(LoginResult loginResult) {
                Timber.d("request permission success");
                // Checks the permission itself, not just the login result, before posting
                // directly.
                if (ShareUtil.hasFacebookPermission("publish_actions")) {
                    postToFacebook(hostActivity);
                } else {
                    shareFacebookWithDialog(hostActivity);
                }
            }
        });
    }

    /**
     * Opens the Facebook link share with only the channel-tagged URL filled in. Success records a
     * trace, a cancel is only logged, and an error shows a toast.
     */
    private void shareFacebookWithDialog(final Activity hostActivity) {
        Timber.d("has no publish permission, share with dialog");
        ensureFacebookCallback();
        ShareUtil.shareFacebookLink(hostActivity,
                null,
                null,
                appendLiveRoomType(UrlParamAppender.appendChannel(PersonalInfoHandler.getSharedUrl())),
                null,
                null,
                null, activity.facebookCallbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        onShareSuccess(result);
                    }

                    private void onShareSuccess(Sharer.Result result) {
                        //success trace
                        TraceUtils.traceCustomEvent("live_room_share_success", LoginSession.getUid(), 0, "fb", "", 0, "before_live");
                        Timber.d("share success");
                    }

                    @Override
                    public void onCancel() {
                        Timber.d("share cancelled");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        try {
                            // Any exception from showing the toast or logging the failure is
                            // swallowed.
                            Toast.makeText(hostActivity, exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            Timber.e("facebook shared failed : %s", exception.getMessage());
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Posts the URL without a dialog, with the same success trace and error toast as the dialog
     * path. shareReady is set after shareFacebookUrl returns, whatever the callback later reports.
     */
    private void postToFacebook(final Activity hostActivity) {
        Timber.d("has publish permission, post directly");
        ShareUtil.shareFacebookUrl(appendLiveRoomType(UrlParamAppender.appendChannel(PersonalInfoHandler.getSharedUrl())), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                onPostSuccess(result);
            }

            private void onPostSuccess(Sharer.Result result) {
                //success trace
                TraceUtils.traceCustomEvent("live_room_share_success", LoginSession.getUid(), 0, "fb", "", 0, "before_live");
                Timber.d("publish success");
            }

            @Override
            public void onCancel() {
                Timber.d("publish cancelled");
            }

            @Override
            public void onError(FacebookException exception) {
                try {
                    Toast.makeText(hostActivity, exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    Timber.e("facebook post failed : %s", exception.getMessage());
                } catch (Exception e) {
                }
            }

        });
        // This path leaves shareReady true, whether or not it was cleared earlier.
        if (!shareReady) {
            shareReady = true;
        }
    }

}
