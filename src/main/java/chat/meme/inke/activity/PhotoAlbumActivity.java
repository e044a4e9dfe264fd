/*
 * Shows one user's photo album as a pull-to-refresh list and lets the viewer save, delete or
 * report, upvote and share photos, and lets the owner add new ones. Album data comes from the
 * launching intent or from PhotoAlbumManager.loadMoments, whose result returns as a
 * PhotoAlbumEvent on the main thread; the first non-empty result builds the RecyclerView and later
 * ones update the existing adapter. Upvote and cancel taps are batched in a pending count that a
 * one-second FlexibleTimer, pushed back on each tap, sends in one call. While the share sheet is
 * open, list clicks only close it; the chosen destination arrives as a ShareButtonClickEvent, and
 * each share method sends shareInfo's URL and then closes the sheet.
 */
package chat.meme.inke.activity;

import app.log.Logger2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.adapter.AlbumPhotoListAdapter;
import chat.meme.inke.bean.response.GetPhotoListResponse;
import chat.meme.inke.bean.response.PhotoAlbumInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.manager.PhotoAlbumManager;
import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.PortraitPicker;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.ShareBottomView;
import chat.meme.inke.view.bubble.BubbleLayout;
import chat.meme.inke.view.dialog.MeMeSelectDialogBuilder;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.fenvonor.meme.common.ui.DividerDecoration;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoAlbumActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AlbumPhotoListAdapter.OnCLickEventLisenter, PortraitPicker.CropCallback {

    /**
     * Holds a serializable PhotoAlbumDataList; loadIntentData uses it instead of a network request
     * for the own album, or for another user's album when it is non-empty.
     */
    public static final String EXTRA_MY_DATA = "my_data";
    /**
     * Page size passed to loadMoments both on the first load and on pull-to-refresh.
     */
    public static final int PAGE_SIZE = 20;
    public static final int FIRST_PAGE = 1;
    @BindView(R.id.background_empty)
    View backgroundEmptyView;
    @BindView(R.id.photo_album_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_photo_album)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.notice_bubble)
    BubbleLayout noticeBubble;
    @BindView(R.id.bottom_share_view)
    ShareBottomView shareBottomView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    public static final String USER_INFO = "user_info";
    public static final String EXTRA_IS_ME = "is_me";
    private AlbumPhotoListAdapter photoListAdapter;
    private PhotoAlbumManager albumManager;
    /**
     * Chooses the toolbar title, whether the add-photo button is shown, and whether the second
     * dialog item deletes or reports the photo.
     */
    private boolean isMe;
    /**
     * Only one timer is live at a time, because scheduleUpvoteSubmit cancels the previous one
     * before creating the next.
     */
    private FlexibleTimer upvoteTimer;
    /**
     * Photo whose taps are being batched; null after the timer has sent the batch.
     */
    private PhotoAlbumInfo pendingUpvotePhoto;
    private PhotoAlbumInfo shareInfo;
    /**
     * Net batched taps: +1 per upvote, -1 per cancel, reset to 0 after submission.
     */
    private long pendingUpvoteCount;
    private PortraitPicker portraitPicker;
    /**
     * True while the share sheet is open; ensureNotSharing uses it to turn the next list click
     * into a close action.
     */
    protected boolean isSharing = false;
    /**
     * Guards the resets of pendingUpvoteCount in the tap handlers and in the timer's run method.
     */
    private final Object lock = new Object();
    private CallbackManager callbackManager = null;
    /**
     * CopyLink means no external share is pending; LINE or Instagram is set when the share leaves
     * the app, so onResume can toast on return and reset it.
     */
    private ShareBottomViewManager.ShareDestination shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        ButterKnife.bind(this);
        // Without a UserInfo extra there is no albumManager, so the activity closes before
        // initView can dereference it.
        if (loadIntentData()) {
            initView();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when the user comes back from the LINE or Instagram app; the reset to CopyLink
        // keeps the toast from showing again on the next resume.
        if (shareDestination == ShareBottomViewManager.ShareDestination.LINE) {
            new MemeToast(this, getString(R.string.share_success)).show();
            shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;
        } else if (shareDestination == ShareBottomViewManager.ShareDestination.Instagram) {
            new MemeToast(this, getString(R.string.share_success)).show();
            shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;
        }
    }

    @Override
    public void onComplete(Uri url) {
        if (!TextUtils.isEmpty(url.getPath())) {
            albumManager.uploadPhoto(url.getPath());
        }
    }

    @Override
    public void onError(String error) {
        if (albumManager.getPhotoList().size() == 0) {
            showEmptyState();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same result goes to all three consumers; the picker and the Facebook callback
        // manager exist only after their first use, hence the null checks.
        ShareUtil.onActivityResult(requestCode, resultCode, data);
        if (portraitPicker != null) portraitPicker.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(portraitPicker!=null) portraitPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClickSetting(PhotoAlbumInfo info, int position) {
        // A tap while the share sheet is open only closes the sheet and does not open the dialog.
        if (!ensureNotSharing()) return;
        showPhotoActionDialog(info, position);
    }

    @Override
    public void onClickShare(PhotoAlbumInfo info) {
        if (!ensureNotSharing()) return;
        shareInfo = info;
        showShareView(true);
    }

    @Override
    public boolean onClickPhoto() {
        return ensureNotSharing();
    }

    /**
     * 点赞，每隔一段时间之前的操作提交到服务器
     */
    @Override
    public void onClickUpvote(PhotoAlbumInfo photoAlbumInfo) {
        //如果和上次点赞是同一个图片，不提交服务器，而是合并操作
        if (pendingUpvotePhoto != null && pendingUpvotePhoto.equals(photoAlbumInfo)) {
            // Same photo but the timer has already fired or never ran: a new batch starts at 1.
            if (upvoteTimer == null || upvoteTimer.isCompleted()) {
                scheduleUpvoteSubmit();
                pendingUpvoteCount = 1;
                pendingUpvotePhoto = photoAlbumInfo;
            } else {
                // Same photo within the window: count one more tap and restart the one-second
                // delay. Example: three taps 0.5 s apart give count 3 and a single
                // upvotePhoto(pid, 3) one second after the last tap.
                pendingUpvoteCount++;
                upvoteTimer.pause();
                upvoteTimer.setDelay(1, TimeUnit.SECONDS);
                upvoteTimer.resume();
            }
        }
        //如果是其他的点赞图片，提交上次的操作，重新调度timer
        else {
            //提交上次的操作
            if (null != pendingUpvotePhoto && pendingUpvoteCount != 0) {
                albumManager.upvotePhoto(pendingUpvotePhoto.getPid(), pendingUpvoteCount);
            }
            synchronized(lock) {
                pendingUpvoteCount = 1;
            }
            pendingUpvotePhoto = photoAlbumInfo;
            scheduleUpvoteSubmit();
        }
    }

    @Override
    public void onCancelUpvote(PhotoAlbumInfo photoAlbumInfo) {
        if (pendingUpvotePhoto != null && pendingUpvotePhoto.equals(photoAlbumInfo)) {
            if (upvoteTimer == null || upvoteTimer.isCompleted()) {
                scheduleUpvoteSubmit();
                pendingUpvoteCount = -1;
                pendingUpvotePhoto = photoAlbumInfo;
            } else {
                pendingUpvoteCount--;
                upvoteTimer.pause();
                upvoteTimer.setDelay(1, TimeUnit.SECONDS);
                upvoteTimer.resume();
            }
        } else {
            if (null != pendingUpvotePhoto && pendingUpvoteCount != 0) {
                albumManager.upvotePhoto(pendingUpvotePhoto.getPid(), pendingUpvoteCount);
            }
            synchronized(lock) {
                pendingUpvoteCount = -1;
            }
            pendingUpvotePhoto = photoAlbumInfo;
            scheduleUpvoteSubmit();
        }
    }

    @Override
    public void onDataNull() {
        showEmptyState();
    }

    @Override
    public void onRefresh() {
        // Reloads the first page; the result arrives in onGetPhotoListData, which also stops the
        // refresh spinner.
        PhotoAlbumManager.loadMoments(albumManager.getUserInfo().getUid(), PAGE_SIZE);

    }

    private void showPhotoActionDialog(final PhotoAlbumInfo photoInfo, final int position) {

        // Item 0 is always save and item 1 is delete or report; item 2 (cancel) has no case, so
        // that choice only dismisses the dialog.
        String[] items = isMe ?
            new String[] {
                    getString(R.string.meme_photo_album_save), getString(R.string.meme_photo_album_delete),
                    getString(R.string.cancel)} :
            new String[] {
                    getString(R.string.meme_photo_album_save), getString(R.string.meme_photo_album_report),
                    getString(R.string.cancel)};
        new MeMeSelectDialogBuilder(this).showItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) dialog.dismiss();
                switch (which) {
                    case 0:
                        albumManager.savePhoto(photoInfo, PhotoAlbumActivity.this);
                        break;
                    case 1:
                        if(isMe) {
                            // The adapter position is passed along with the photo so the manager
                            // can remove the matching row.
                            albumManager.deletePhoto(photoInfo, position);
                        } else {
                            albumManager.reportPhoto(photoInfo.getPid());
                        }
                        break;
                }
            }
        });
    }

    private void scheduleUpvoteSubmit() {
        if (null != upvoteTimer) upvoteTimer.cancel();
        upvoteTimer = new FlexibleTimer(this, "upvoteTimer", new Runnable() {
            @Override
            public void run() {
                // Sends the batch, then clears both count and photo, so the next tap starts a new
                // batch rather than adding to this one.
                albumManager.upvotePhoto(pendingUpvotePhoto.getPid(), pendingUpvoteCount);
                synchronized(lock) {
                    pendingUpvoteCount = 0;
                }
                pendingUpvotePhoto = null;
            }
        });
        upvoteTimer.setDelay(1, TimeUnit.SECONDS);
        upvoteTimer.start();
    }

    private boolean ensureNotSharing() {
        if (isSharing) {
            hideShareView(true);
            return false;
        }
        return true;
    }

    /**
     * isSharing becomes true even when the sheet view is null or already showing.
     */
    private void showShareView(boolean showAnimation) {
        if (shareBottomView != null && !shareBottomView.isShowing()) {
            shareBottomView.showDefault(showAnimation);
        }
        isSharing = true;
    }

    void hideShareView(boolean delay) {
        // Clearing shareInfo here makes any share method called after the sheet closes return
        // early.
        shareInfo = null;
        if (shareBottomView != null && shareBottomView.isShowing()) {
            shareBottomView.hideView(delay);
        }
        isSharing = false;
    }

    private boolean loadIntentData() {
        isMe = getIntent().getBooleanExtra(EXTRA_IS_ME, false);
        UserInfo userInfo = getIntent().getParcelableExtra(USER_INFO);
        if(userInfo == null) return false;
        albumManager = new PhotoAlbumManager(this, userInfo);

        // 我的相册不需要每次重新请求
        try {
            // Inside the try: a missing class or a failed cast falls through to the catch, which
            // requests the album from the server.
            GetPhotoListResponse.PhotoAlbumDataList data = (GetPhotoListResponse.PhotoAlbumDataList) getIntent().getSerializableExtra(EXTRA_MY_DATA);
            // Another user's album with missing or empty intent data is requested from the server
            // and left unset until the event arrives; the own album takes the intent data as
            // given, with no request.
            if(!isMe && (data == null || data.getList().size() == 0)) {
                PhotoAlbumManager.loadMoments(userInfo.getUid(), PAGE_SIZE);
                return true;
            }
            albumManager.setAlbumData(data);
        } catch (Exception e) {
            Logger2.e(e);
            PhotoAlbumManager.loadMoments(userInfo.getUid(), PAGE_SIZE);
        }
        return true;
    }

    private void initView() {
        // The own album gets the add-photo image on the right of the toolbar, which is bound to
        // clickAddPhoto.
        if(isMe) {
            setupToolbar(toolbar, getString(R.string.my_meme_photo_album));
            setRightImage(getResources().getDrawable(R.drawable.nav_ablum_add_red));
        } else {
            setupToolbar(toolbar, albumManager.getUserInfo().getNickName());
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The list is built only for non-empty data; otherwise it is built later when
        // onGetPhotoListData receives the first non-empty page.
        if(!(albumManager.getAlbumData() == null || albumManager.getPhotoList().size() == 0)) {
            setupRecyclerView();
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.lightgray);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads its rows through albumManager, so setAlbumData must run before this
        // method.
        photoListAdapter = new AlbumPhotoListAdapter(albumManager);
        photoListAdapter.setClickListener(this);
        DividerDecoration divider = DividerDecoration.builder(this)
                .color(getResources().getColor(R.color.new_cutting_line_color))
                .backgroundColor(getResources().getColor(R.color.transparent))
                .height(3)
                .showLastDivider(false).build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(photoListAdapter);
        hideEmptyState();
    }

    private void ensureCallbackManager() {
        // Created once and reused, because onActivityResult must forward Facebook results to the
        // same instance the share dialog registered with.
        if (callbackManager == null) {
            callbackManager = ShareUtil.createCallbackManager();
        }
    }

    public void shareToFacebook() {
        // This event is logged on every attempt, even when shareInfo is null; a second event with
        // a different tag is logged only on success.
        TraceUtils.traceCustomEvent("photo_share", albumManager.getUserInfo().getUid(), 0l, "fb", "biu", 0l, "");
        if (shareInfo == null) {
            return;
        }

        ensureCallbackManager();
        Logger2.d("share getUrl %s", shareInfo.getUrl());
        // The photo URL is passed both as the shared link and as the content URL.
        ShareUtil.shareFacebookLink(this, null, null, shareInfo.getUrl(), null, null,
                shareInfo.getUrl(), callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object result) {
                handleShareSuccess((Sharer.Result) result);
            }

            public void handleShareSuccess(Sharer.Result result) {
                Logger2.d("share success");
                // Any failure while showing the toast or logging the trace event is swallowed so
                // the callback never throws.
                try {
                    new MemeToast(getApplicationContext(), getString(R.string.share_success)).show();
                    TraceUtils.traceCustomEvent("photo_share", albumManager.getUserInfo().getUid(), 0l, "fb", "duang", 0l, "");
                } catch (Exception e) {
                    // intentionally ignore
                }
            }

            @Override
            public void onCancel() {
                Logger2.d("share cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                try {
                    Toast.makeText(PhotoAlbumActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    Logger2.e("facebook shared failed : %s", error.getMessage());
                } catch (Exception e) {
                }
            }
        });
        // The sheet closes right after the dialog is launched, without waiting for the Facebook
        // callback.
        hideShareView(true);
    }

    public void shareToMessenger() {
        TraceUtils.traceCustomEvent("photo_share", albumManager.getUserInfo().getUid(), 0l, "fb_msg", "biu", 0l, "");
        if (shareInfo == null) {
            return;
        }
        ensureCallbackManager();
        ShareUtil.shareFacebookDialog(this, shareInfo.getUrl(), shareInfo.getUrl(), callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object result) {
                handleShareSuccess((Sharer.Result) result);
            }

            public void handleShareSuccess(Sharer.Result result) {
                Logger2.d("shared success");
                new MemeToast(getApplicationContext(), getString(R.string.share_success)).show();
                TraceUtils.traceCustomEvent("photo_share", albumManager.getUserInfo().getUid(), 0l, "fb_msg", "duang", 0l, "");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Logger2.e("shared failed %s", error.getMessage());
            }
        });
        hideShareView(true);
    }

    public void shareToLine() {
        TraceUtils.traceCustomEvent("photo_share", albumManager.getUserInfo().getUid(), 0l, "instagram", "biu", 0l, "");
        if (shareInfo == null) {
            return;
        }
        boolean succeed = ShareUtil.shareToLineWithText(this, albumManager.getUserInfo().getNickName(), shareInfo.getUrl(), "");
        // Only a successful launch marks LINE as pending, so the success toast appears in onResume
        // after the user returns.
        if (succeed) {
            shareDestination = ShareBottomViewManager.ShareDestination.LINE;
            TraceUtils.traceCustomEvent("photo_share", albumManager.getUserInfo().getUid(), 0l, "line", "duang", 0l, "");
        }
        hideShareView(true);
    }

    public void shareToInstagram() {
        TraceUtils.traceCustomEvent("photo_share", albumManager.getUserInfo().getUid(), 0l, "line", "biu", 0l, "");
        if (shareInfo == null) {
            return;
        }
        // Success here is not known at this point; it is marked when an InstagramShareEvent
        // arrives.
        ShareUtil.shareImageUriToInstagram(this, shareInfo.getUrl());
        hideShareView(true);
    }

    public void shareToTwitter() {
        if (shareInfo == null) {
            return;
        }
        ShareUtil.shareToTwitterText(this, shareInfo.getUrl(), shareInfo.getUrl(), "");
        hideShareView(true);
    }

    public void shareToWechat(ShareUtil.WechatScene wechatScene) {
        // SESSION maps to "wechat"; every other scene maps to "wechat_timeline".
        String eventName = wechatScene == ShareUtil.WechatScene.SESSION ? "wechat" : "wechat_timeline";
        TraceUtils.traceCustomEvent("photo_share", albumManager.getUserInfo().getUid(), 0l, eventName, "biu", 0l, "");
        if (shareInfo == null) {
            return;
        }
        ShareUtil.shareToWechatWithImageUrl("MeMe Photo", "MeMe Photo", null, shareInfo.getUrl(), wechatScene);
        hideShareView(true);
    }

    private void shareToQq() {
        if (shareInfo == null) {
            return;
        }
        ShareUtil.shareViaPlatform(this, "", "MeMe Photo", shareInfo.getUrl(), "MeMe Photo");
        hideShareView(true);
    }

    private void shareToWeibo() {
        if (shareInfo == null) {
            return;
        }
        ShareUtil.shareToSocialPlatform(this, "MeMe Photo", "MeMe Photo", "", shareInfo.getUrl());
        hideShareView(true);
    }

    private void showEmptyState() {
        // The null checks allow this to run from callbacks that may arrive while the views are
        // unbound.
        if (noticeBubble != null) noticeBubble.setVisibility(View.VISIBLE);
        if (backgroundEmptyView != null) backgroundEmptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyState() {
        if (noticeBubble != null) noticeBubble.setVisibility(View.GONE);
        if (backgroundEmptyView != null) backgroundEmptyView.setVisibility(View.GONE);
    }

    @OnClick(R.id.toolbar_right_image)
    public void clickAddPhoto() {
        // Adding a photo needs a network connection; without one only a toast is shown.
        if (!NetworkUtils.isNetworkConnected()) {
            new MemeToast(this, getString(R.string.cast_network_state)).show();
        } else {
            if(portraitPicker == null) {
                // Created once and reused; the picker reports its result through this activity's
                // onComplete and onError.
                portraitPicker = new PortraitPicker(this, null);
            }
            portraitPicker.pickPortrait(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPhotoListData(Events.PhotoAlbumEvent event) {

        // The spinner stops for every album event, including ones for other users.
        mSwipeRefreshLayout.setRefreshing(false);
        // The event bus is shared, so events for other users' albums are ignored.
        if(albumManager != null && event.userId == albumManager.getUserInfo().getUid()) {
            // An empty page leaves the list and the empty state as they are.
            if(event.mData.getList().size() > 0) {
                if(photoListAdapter == null) {
                    albumManager.setAlbumData(event.mData);
                    setupRecyclerView();
                } else {
                    // Later pages replace the adapter data and copy the end flag and next pid into
                    // the stored album data.
                    photoListAdapter.setData(event.mData.getList(),event.hasMore);
                    albumManager.getAlbumData().setEnd(event.mData.isEnd());
                    albumManager.getAlbumData().setNextPid(event.mData.getNextPid());
                }
            }
        }
    }

    @Subscribe
    public void OnEvent(Events.ShareButtonClickEvent event) {
        switch (event.destination) {
            case WeChatSession:
                shareToWechat(ShareUtil.WechatScene.SESSION);
                break;
            case WeChatTimeline:
                shareToWechat(ShareUtil.WechatScene.TIMELINE);
                break;
            case QQ:
                shareToQq();
                break;
            case Facebook:
                shareToFacebook();
                break;
            case Messenger:
                shareToMessenger();
                break;
            case LINE:
                shareToLine();
                break;
            case WeiBo:
                shareToWeibo();
                break;
            case Twitter:
                shareToTwitter();
                break;
            case Instagram:
                shareToInstagram();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.PhotoSavedEvent event) {
        albumManager.showToast(R.string.meme_photo_album_save_complete);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.InstagramShareEvent event) {
        // Marks Instagram as pending so onResume shows the success toast when the user returns.
        shareDestination = ShareBottomViewManager.ShareDestination.Instagram;
        TraceUtils.traceCustomEvent("photo_share", albumManager.getUserInfo().getUid(), 0l, "instagram", "duang", 0l, "");

    }

}
