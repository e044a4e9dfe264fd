/*
 * Shows a streamer card with follow and share actions after a live stream has ended. The UserInfo
 * and an optional stream id arrive in the intent. A positive stream id starts a network request
 * that fills sharedUrl and title, and the share actions use that URL or fall back to a prefix plus
 * the user's uid. userInfo survives recreation through onSaveInstanceState. The activity finishes
 * at once if it cannot get one. The follow button's state is redrawn from PersonalInfoHandler
 * whenever a UserResultEvent for the same uid arrives on the main thread.
 */
package chat.meme.inke.activity;

import app.log.Logger2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.adapter.UserListAdapter;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.AppUpdater;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.LevelView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FakeCastActivity extends BaseFollowActivity {
    @BindView(R.id.line_share)
    View lineShare;
    @BindView(R.id.background)
    MeMeDraweeView backgroundView;
    @BindView(R.id.performer_view)
    MeMeDraweeView performerView;
    @BindView(R.id.level_panel)
    LevelView level_panel;
    @BindView(R.id.share_layout)
    ViewGroup shareLayout;
    @BindView(R.id.btn_follow)
    TextView btnFollow;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.gender_icon)
    ImageView genderIcon;
    @BindColor(R.color.place_hold_color)
    int placeHolderColor;
    @BindColor(R.color.gray)
    int grayColor;
    /**
     * Set by loadStreamInfo, or lazily by either share action. onNewIntent clears it so a new
     * stream does not reuse the last URL.
     */
    private String sharedUrl;
    private String title;
    private static final String SHARE_URL_PREFIX = "http://share.example/p/";
    @BindView(R.id.vg_follow)
    ViewGroup vgFollow;
    @BindView(R.id.back_panel)
    TextView backView;
    private static final String EXTRA_INFO = "extra_info";
    private static final String EXTRA_STREAM = "extra_stream";
    private UserInfo userInfo;
    /**
     * Created anew on each Facebook share and then fed results in onActivityResult; it stays null
     * until the first share.
     */
    private CallbackManager callbackManager;


    @Override
    protected RecyclerView.Adapter getAdapter() {
        return createAdapter();
    }

    /**
     * streamId is stored as a long. A value of 0 or less is treated the same as an absent extra,
     * which reads as -1, so no stream info is loaded.
     */
    public static Intent createIntent(Context context, UserInfo info, long streamId) {
        return new Intent(context, FakeCastActivity.class).putExtra(EXTRA_INFO, info).putExtra(EXTRA_STREAM, streamId);
    }


    protected UserListAdapter createAdapter() {
        return null;
    }

  @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Both are reset before the new intent is read. With no positive stream id, shares then
        // fall back to the prefix plus uid.
        sharedUrl = null;
        title = null;
        long streamId = intent.getLongExtra(EXTRA_STREAM, -1);
        if (streamId > 0) {
            loadStreamInfo(streamId);
        }
        // updateUserFromIntent only overwrites userInfo when the extra is present, so an intent
        // without it keeps the previous user.
        updateUserFromIntent(intent);

        if (userInfo == null) {
            finish();
            return;
        }
        bindUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_cast_avtivity);

        ButterKnife.bind(this);
        long streamId = getIntent().getLongExtra(EXTRA_STREAM, -1);
        if (streamId > 0 || shareLayout == null) {
            loadStreamInfo(streamId);
        } else {
            shareLayout.setVisibility(View.INVISIBLE);
        }
      // After a restore, userInfo comes from the saved bundle and the intent extra is ignored.
      if (savedInstanceState == null) {
            updateUserFromIntent(getIntent());
        } else {
            userInfo = savedInstanceState.getParcelable(EXTRA_INFO);
        }

        // With no user there is nothing to draw, and the share and follow handlers would
        // dereference null.
        if (userInfo == null) {
            finish();
            return;
        }

        bindUserInfo();
    }

    private void updateUserFromIntent(Intent intent) {
        if (intent.hasExtra(EXTRA_INFO)) {
            userInfo = intent.getParcelableExtra(EXTRA_INFO);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_INFO, userInfo);
    }

    private void bindUserInfo() {
        if(userInfo == null){
            return;
        }

        // The cover is loaded blurred with a placeholder colour, and only when a URL exists; with
        // no URL the background is left as it is.
        if(!TextUtils.isEmpty(userInfo.getCoverUrl())){
            ImageLoader.with(backgroundView).placeholder(new ColorDrawable(placeHolderColor)).blur(10).load(userInfo.getCoverUrl());
        }
        nickname.setText(userInfo.getNickName());
        genderIcon.setImageResource(AppUtils.getGenderIcon(userInfo.getGender()));
        level_panel.setLevel(userInfo.getLevel());
        // The portrait view first shows a local drawable, then ImageLoader loads the portrait URL
        // with default_head as its default image.
        performerView.setImageResource(R.drawable.performer_leave);
        ImageLoader.with(performerView).defaultImage(R.drawable.default_head).load(userInfo.getPortraitUrl());


        // The follow group is hidden when viewing your own card, so you cannot follow yourself.
        if (userInfo.getUid() == PersonalInfoHandler.getUserInfo().getUid()) {
            vgFollow.setVisibility(View.INVISIBLE);
        } else {
            updateFollowButton();
        }

        // Hides the line share row when the package checked here is not installed. lineShare()
        // also checks ShareUtil.isLineInstalled before sharing.
        if (!AppUpdater.isPackageInstalled(this, "jp.naver.line.android")) {
            lineShare.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The share result comes back through onActivityResult, so the callback manager from the
        // last facebookShare must get it here for its FacebookCallback to fire.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }


    }

    @OnClick(R.id.back_panel)
    public void backToMainPage() {

        // Leaves by starting MainActivity and finishing this card, instead of popping back through
        // the back stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @OnClick(R.id.facebook_share)
    public void facebookShare() {

        // Uses the stream's share URL once loaded; before that, or without a stream, it builds the
        // prefix plus uid, for example uid 123 gives the prefix followed by "123".
        if (TextUtils.isEmpty(sharedUrl)) {
            sharedUrl = SHARE_URL_PREFIX + userInfo.getUid();
        }

        callbackManager = ShareUtil.createCallbackManager();

        ShareUtil.shareFacebookLink(this, null, null, sharedUrl, null, null, null, callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                TraceUtils.traceCustomEvent("live_room_share_success", userInfo.getUid(), 0, "fb", "", 0, "after_live");
                Logger2.d("facebook shared success");

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                Logger2.e("facebook shared failed :%s", error.getMessage());
            }
        });

        // The share attempt is traced as soon as the dialog is launched. The success trace with
        // the uid is sent only from onSuccess.
        TraceUtils.traceCustomEvent("live_room_share", 0, 0, "fb", "", 0, "after_live");
    }

    @OnClick(R.id.line_share)
    public void lineShare() {
        if (ShareUtil.isLineInstalled()) {

            if (TextUtils.isEmpty(sharedUrl)) {
                sharedUrl = SHARE_URL_PREFIX + userInfo.getUid();
            }

            // The attempt is traced before sharing, and success only when shareToLineWithText
            // returns true.
            TraceUtils.traceCustomEvent("live_room_share", 0, 0, "line", "", 0, "after_live");
            boolean shared = ShareUtil.shareToLineWithText(this, userInfo.getNickName(), sharedUrl, "");

            if (shared) {
                TraceUtils.traceCustomEvent("live_room_share_success", userInfo.getUid(), 0, "line", "", 0, "after_live");
            }
        }
    }

    @Override
    public String getTargetUid() {
        return "live_end";
    }

    @OnClick(R.id.vg_follow)
    public void followPerformer() {

        // If requestFollow returns true, handling stops here and the follow state is not toggled.
        if (requestFollow(userInfo.getUid())) {
            return;
        }
        // Toggles the follow state. The button is not redrawn here; that happens in
        // onFollowedChanged when the matching UserResultEvent arrives.
        if (PersonalInfoHandler.isFollowed(userInfo.getUid())) {
            PersonalInfoHandler.unfollow(userInfo.getUid(), null, null);
        } else {
            PersonalInfoHandler.follow(userInfo.getUid(), null, "live_end", null);
        }
    }

    private void loadStreamInfo(long streamId) {
        // The request runs on the io scheduler with results on the main thread, and passes
        // ON_DESTROY as its lifecycle event. onNext only fills the share fields; nothing is
        // redrawn.
        FpnnClient.getStreamInfo(this, LifeCycleEvent.ON_DESTROY,
                Schedulers.io(),
                AndroidSchedulers.mainThread(),
                streamId, new SimpleSubscriber<ObjectReturn<StreamInfo>>(this) {
                    @Override
                    public void onNext(ObjectReturn<StreamInfo> response) {
                        super.onNext(response);
                        StreamInfo streamInfo = response.getReturnObject(StreamInfo.class);
                        sharedUrl = streamInfo.getShareUrl();
                        title = streamInfo.getTitle();
                    }
                });
    }

    private void updateFollowButton() {
        // A guest is always shown the unfollowed state, whatever PersonalInfoHandler reports for
        // the uid.
        boolean hasFollowed = !LoginSession.isGuest() &&
                PersonalInfoHandler.isFollowed(userInfo.getUid());

        if (hasFollowed) {
            btnFollow.setText(R.string.followed);
            vgFollow.setBackgroundResource(R.drawable.bottom_followed_bg);
            btnFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_combined_shape2, 0, 0, 0);
        } else {
            btnFollow.setText(R.string.follow_streamer);
            vgFollow.setBackgroundResource(R.drawable.bg_general_round_mirror);
            btnFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add, 0, 0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowedChanged(Events.UserResultEvent event) {
        if (event == null)
            return;

        // Events for other users are ignored, and so is an event that arrives before userInfo is
        // set.
        if ((userInfo != null) && (userInfo.getUid() == event.uid)) {
            updateFollowButton();
        }
    }

}
