/*
 * Runs the live-room guard feature as a process-wide singleton. A background Handler reads a
 * cached manifest, asks the config server for the Protector bundle, and downloads and unzips it
 * when needed, filling the static dynamicFile and enterFile that playEnterAnimation reads.
 * loadGuardInfoAndReset binds the LiveShowActivity weakly, checks the room owner's region, and
 * fetches guard data into guardInfo before showing the guard badge. handleGuardRtmMessage only
 * acts after that load has set guardInfo for the same activity; it rewrites guardInfo and
 * refreshes the views and dialog. Region gating through setEnabledRegions and isEnabledForRegion
 * applies to every user-facing path.
 */
package chat.meme.inke.knight;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.ResourceResp;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.VipEnterMessage;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.FileUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.ZipExtractor;
import app.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GuardManager {
    /**
     * This value is both the RTM action matched in handleGuardRtmMessage and the name of the
     * resource directory under the app files dir.
     */
    public static final String ACTION = "userGuard";
    public static final String TAG = "";
    public static final boolean DEBUG = false;
    public static final String PROTECTOR_TYPE = "Protector";
    /**
     * Holds lower-cased region codes; while empty, isEnabledForRegion returns false for everyone.
     */
    private static final Set<String> enabledRegions = new HashSet<>();
    private static final String DYNAMIC_TYPE = "Dynamic";
    private static final String ENTER_TYPE = "Enter";
    private static final int MSG_UPDATE = 100;
    public static GuardManager instance;
    /**
     * These start null and are set on the background looper once a bundle file resolves inside the
     * resource root. Playback is skipped while enterFile is null.
     */
    public static File dynamicFile, enterFile;
    /**
     * A null value means no guard data has been loaded for the bound room; RTM guard messages are
     * dropped until it is set.
     */
    private GuardInfoResponse guardInfo;
    /**
     * Bound to the app's background looper so manifest reads, downloading and unzipping stay off
     * the main thread.
     */
    private final Handler updateHandler = new Handler(StreamingApplication.getInstance().getBackThreadLooper()) {
        void runUpdate() {
            String manifestRootPath = StreamingApplication.getContext().getFilesDir().getAbsolutePath() + "/" + ACTION + "/";
            File file = new File(manifestRootPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // The manifest saved after the last successful extraction; it is null on first run or
            // if the file cannot be read.
            String manifestPath = manifestRootPath + "manifest";
            ResourceResp.ResourceRespData manifest =
                    (ResourceResp.ResourceRespData) FileUtils.getObject(manifestPath, ResourceResp.ResourceRespData.class);

            if (manifest != null) {
                try {
                    // This only fills a file that is still missing; a resolved file is replaced
                    // only after a new download below.
                    if (dynamicFile == null) {
                        ResourceResp.ResourceRespInfo resInfo = manifest.getResInfo(DYNAMIC_TYPE);
                        if (resInfo != null) {
                            File destFile = resolveResourceFile(manifestRootPath, resInfo.resourceName);
                            if (destFile != null && destFile.exists()) {
                                dynamicFile = destFile;
                            }
                        }
                    }
                    if (enterFile == null) {
                        ResourceResp.ResourceRespInfo resInfo = manifest.getResInfo(ENTER_TYPE);
                        if (resInfo != null) {
                            File destFile = resolveResourceFile(manifestRootPath, resInfo.resourceName);
                            if (destFile != null && destFile.exists()) {
                                enterFile = destFile;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.tag(TAG).e(e);
                }
            }

            ConfigClient.getInstance().getGuideResource(PROTECTOR_TYPE).subscribe(new SimpleSubscriber<ResourceResp>(null) {
                @Override
                public void onNext(ResourceResp resp) {
                    super.onNext(resp);
                    // A response without zip info leaves any cached files as they are.
                    if (resp == null || resp.data == null || resp.data.zipResourceInfo == null) {
                        Logger2.tag(TAG).e("下载：null data");
                        return;
                    }
                    ResourceResp.ResourceRespData data = resp.data;
                    // files already present and the manifest version is unchanged
                    if (dynamicFile != null && enterFile != null && manifest != null
                            && manifest.zipResourceInfo.version == data.zipResourceInfo.version) {
                        Logger2.tag(TAG).d("版本一致，无需下载");
                        return;
                    }
                    File zipTmpFile = new File(manifestRootPath + "/tmp");
                    zipTmpFile.deleteOnExit();
                    String url = data.zipResourceInfo.url;
                    // The download result is judged only by whether the tmp file exists
                    // afterwards.
                    NetworkUtils.downloadFile(url, zipTmpFile.getAbsolutePath(), null);
                    if (!zipTmpFile.exists()) {
                        zipTmpFile.delete();
                        Logger2.tag(TAG).w("下载大动画 " + url + " failed");
                        return;
                    }

                    // The manifest is saved after extraction, so the next version comparison
                    // refers to the bundle now unpacked on disk.
                    ZipExtractor.extractZipFile(zipTmpFile.getAbsolutePath(), manifestRootPath, 0);
                    FileUtils.saveObject(manifestPath, resp.data);

                    // Files are re-resolved from the fresh manifest, replacing any earlier paths
                    // when the entries exist on disk.
                    ResourceResp.ResourceRespInfo resInfo = resp.data.getResInfo(DYNAMIC_TYPE);
                    File destFile = null;
                    if (resInfo != null) {
                        destFile = resolveResourceFile(manifestRootPath, resInfo.resourceName);
                        if (destFile != null && destFile.exists()) {
                            dynamicFile = destFile;
                        }
                    }
                    resInfo = resp.data.getResInfo(ENTER_TYPE);
                    if (resInfo != null) {
                        destFile = resolveResourceFile(manifestRootPath, resInfo.resourceName);
                        if (destFile != null && destFile.exists()) {
                            enterFile = destFile;
                        }
                    }
                    Logger2.tag(TAG).e("下载资源");
                    zipTmpFile.delete();
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    Logger2.tag(TAG).e(t);
                }
            });
        }

        @Override
        public void handleMessage(Message msg) {
            // MSG_UPDATE is the only message this handler acts on.
            if (msg.what == MSG_UPDATE) {
                try {
                    runUpdate();
                    // Drops any update queued while this one ran. Exceptions are caught so the
                    // shared background looper keeps serving messages.
                    updateHandler.removeMessages(MSG_UPDATE);
                } catch (Exception e) {
                    Logger2.tag(TAG).e(e);
                }
            }
        }
    };
    /**
     * Weak so the static singleton never keeps a destroyed activity alive; every reader must
     * handle a null get().
     */
    WeakReference<LiveShowActivity> activityRef;
    private WeakReference<GuideDialog> guideDialogRef;

    public static GuardManager getInstance() {
        if (instance == null) {
            instance = new GuardManager();
        }
        return instance;
    }

    /**
     * Replaces the set with a comma-separated list, lower-casing each entry and skipping empty
     * ones without trimming, e.g. "CN,,US" gives {"cn","us"}. Null or empty input disables every
     * region.
     */
    public static void setEnabledRegions(String regions) {
        enabledRegions.clear();
        if (TextUtils.isEmpty(regions)) {
            return;
        }
        for (String s : regions.split(",")) {
            if (!TextUtils.isEmpty(s)) {
                enabledRegions.add(s.toLowerCase());
            }
        }
    }

    /**
     * Creating the singleton immediately queues the first resource check.
     */
    private GuardManager() {
        scheduleUpdate();
    }

    /**
     * Canonicalises both paths and accepts only a file strictly below the root, so a name such as
     * "../x" or "." returns null. An empty name or an IOException also returns null.
     */
    private static File resolveResourceFile(String rootPath, String name) {
        if (TextUtils.isEmpty(name)) return null;
        try {
            File root = new File(rootPath).getCanonicalFile();
            File file = new File(root, name).getCanonicalFile();
            if (file.getPath().startsWith(root.getPath() + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            Logger2.tag(TAG).e(e);
        }
        return null;
    }

    //schedule an update
    public void scheduleUpdate() {
        updateHandler.removeMessages(MSG_UPDATE);
        updateHandler.sendEmptyMessage(MSG_UPDATE);
    }

    /**
     * This is a two-level check: the current user's own region must be enabled, and so must the
     * given region. For example, with {"cn"} a user in "CN" asking for "cn" gets true, while a
     * user in "us" gets false for any argument.
     */
    public static boolean isEnabledForRegion(String region) {
        if (TextUtils.isEmpty(region)) return false;
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.region) && enabledRegions.contains(userInfo.region.toLowerCase())) {
            boolean enabled = enabledRegions.contains(region.toLowerCase());
            Logger2.tag(TAG).d(region + " enabled: " + enabled);
            return enabled;
        }
        Logger2.tag(TAG).d((userInfo == null ? "" : userInfo.region) + " not enabled2");
        return false;
    }

    protected LiveShowActivity getActivity() {
        if (activityRef == null) return null;
        return activityRef.get();
    }

    /**
     * True only with a bound activity, an enabled region for the current user, a host matching the
     * RTM host, and loaded guard data naming this uid.
     */
    public boolean isCurrentGuard(long guardUid, long hostId) {
        LiveShowActivity activity = getActivity();
        if (activity == null) return false;
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();

        if (!isEnabledForRegion(userInfo == null ? null : userInfo.region) || hostId != RtmHandler.getHostId()) {
            return false;
        }
        return guardInfo != null && guardInfo.guardUid == guardUid;
    }

    public void clear() {
        guardInfo = null;
    }

    /**
     * A null activity also clears guardInfo, which stops RTM handling until the next load.
     */
    public void setActivity(LiveShowActivity activity) {
        if (activity == null) {
            guardInfo = null;
            activityRef = null;
        } else {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * The weak reference lets RTM updates refresh the dialog and lets release or
     * dismissGuideDialogIfShowing close it.
     */
    public void showGuideDialog(LiveShowActivity activity) {
        GuideDialog guideDialog = new GuideDialog(activity, RtmHandler.getHostId(), "live_room");
        guideDialog.show();
        guideDialogRef = new WeakReference<>(guideDialog);
    }

    private ViewGroup getGuardContainer() {
        LiveShowActivity activity = getActivity();
        if (activity == null) return null;
        ViewGroup guard_container = activity.guard_container;
        if (guard_container == null) return null;
        return guard_container;
    }

    /**
     * This rebinds the reference when a different activity is passed in. It hides the guard badge
     * container and leaves the entrance view INVISIBLE rather than GONE.
     */
    public void hideGuardViews(LiveShowActivity activity) {
        if (activity != getActivity()) {
            activityRef = new WeakReference<>(activity);
        } else {
            activity = getActivity();
        }
        View view;
        if ((view = getGuardContainer()) != null) {
            view.setVisibility(View.GONE);
        }
        view = activity.findViewById(R.id.iv_guide_entry);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void loadGuardInfo(LiveShowActivity liveActivity, long uid, boolean invisibleChanged) {
        loadGuardInfoAndReset(liveActivity, uid, invisibleChanged, true);
    }

    /**
     * The badge stays hidden until guard data arrives. Loading is chained in two steps: the
     * owner's user info, then a region check, then the guard info query. Both callbacks drop their
     * result if the activity finished or the room changed meanwhile.
     */
    public void loadGuardInfoAndReset(LiveShowActivity liveActivity, long uid, boolean invisibleChanged, boolean resetGuard) {
        if (liveActivity != getActivity() || uid <= 0) {
            activityRef = new WeakReference<>(liveActivity);
        }

        ViewGroup container = this.getGuardContainer();
        if (container == null) return;
        container.setVisibility(View.GONE);

        if (resetGuard) {
            guardInfo = null;
        }

        UserInfoParams params = new UserInfoParams(uid);
        // The request is tied to the activity's ON_DESTROY lifecycle and runs on the io scheduler.
        FpnnClient.getUserInfo(liveActivity, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), null, params, new SimpleSubscriber<ObjectReturn<UserInfo>>(liveActivity) {
            void queryGuardInfo() {
                GuardQueryParams params = new GuardQueryParams();
                params.guardedUid = uid;
                // 获取守护者信息
                long startTime = System.currentTimeMillis();
                FpnnClient.getInstance().getCurUserGuardedInfo(new FpnnSecureRequest<>(params))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SimpleSubscriber<ObjectReturn<GuardInfoResponse>>(null) {
                            public void handleGuardInfo(ObjectReturn<GuardInfoResponse> objectReturn) {
                                super.onNext(objectReturn);
                                Logger2.tag(TAG).d("getCurUserGuardedInfo cost " + (System.currentTimeMillis() - startTime));
                                LiveShowActivity liveActivity = getActivity();
                                // Stale responses are dropped when the activity is gone or
                                // finishing, or when the live uid no longer matches the queried
                                // uid.
                                if (objectReturn == null || liveActivity == null || liveActivity.isFinishing() || liveActivity.getLiveUid() != uid) {
                                    Logger2.tag(TAG).d("getCurUserGuardedInfo no act or bad room!");
                                    return;
                                }
                                guardInfo = objectReturn.getReturnObject(GuardInfoResponse.class);
                                if (guardInfo == null) {
                                    // An empty response stands in for a missing one. Its guardUid
                                    // of 0 makes bindGuardViews show the default image, and RTM
                                    // messages can still fill it later.
                                    guardInfo = new GuardInfoResponse();//按普通处理
                                }
                                container.setVisibility(View.VISIBLE);
                                // The click handler looks up the activity at click time, so it
                                // never opens a dialog on one that has been released.
                                container.setOnClickListener(v -> {
                                    LiveShowActivity liveActivity1 = getActivity();
                                    if (liveActivity1 == null) return;
                                    showGuideDialog(liveActivity1);
                                });
                                // When only invisibility changed, just the portrait is refreshed;
                                // otherwise the whole badge is rebound.
                                if (invisibleChanged) {
                                    updateGuardBackground(guardInfo.invisible);
                                } else {
                                    bindGuardViews();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger2.tag(TAG).e(e);
                                super.onError(e);
                            }

                            @Override
                            public void onNext(ObjectReturn<GuardInfoResponse> response) {
                                handleGuardInfo(response);
                            }
                        });
            }

            public void handleUserInfo(ObjectReturn<UserInfo> objectReturn) {
                super.onNext(objectReturn);
                UserInfo userInfo = objectReturn.getReturnObject(UserInfo.class);
                if (userInfo == null) return;
                LiveShowActivity activity = getActivity();
                if (activity == null) return;
                long liveUid = activity.getLiveUid();
                // The activity must also be the same instance that issued the request, not just
                // one showing the same room.
                if (liveActivity != activity || activity.isFinishing() || liveUid != uid) {
                    Logger2.tag(TAG).d("getCurUserGuardedInfo no act or bad room!");
                    return;
                }
                // If the room owner's region is disabled, guard data is cleared, so the badge
                // stays hidden and RTM guard messages are ignored.
                if (!isEnabledForRegion(userInfo.region)) {
                    guardInfo = null;
                    return;
                }
                queryGuardInfo();
            }

            @Override
            public void onNext(ObjectReturn<UserInfo> objectReturn) {
                handleUserInfo(objectReturn);
            }
        });
        // Every room load also re-checks the animation bundle in the background.
        scheduleUpdate();
    }

    /**
     * The icon is always guard_normal. With a real guard, the background shows either the
     * invisible avatar or the portrait over a locale-specific placeholder. Without a guard (uid 0
     * or no data), it shows that locale default.
     */
    private void bindGuardViews() {
        ViewGroup container;
        container = getGuardContainer();
        if (container == null) return;
        MeMeDraweeView iv_guard_icon = (MeMeDraweeView) container.findViewById(R.id.iv_guard);
        MeMeDraweeView iv_guard = (MeMeDraweeView) container.findViewById(R.id.iv_guard_bg);
        boolean china = LocaleUtils.isDefaultRegion();
        ImageLoader.with(iv_guard_icon).load(R.drawable.guard_normal);
        int defaultRes = china ? R.drawable.guard_def : R.drawable.guard_def_en;
        if (guardInfo != null && guardInfo.guardUid != 0) {
            if (NobilityUtil.isLowestNobility(guardInfo.invisible)) {
                ImageLoader.with(iv_guard).load(NobilityUtil.getInvisibleAvatarRes());
            } else {
                ImageLoader.with(iv_guard).placeholder(defaultRes).load(guardInfo.portrait);
            }
        } else {
            ImageLoader.with(iv_guard).load(defaultRes);
        }
    }

    /**
     * Refreshes only the portrait from the given invisible flag, without a placeholder. It does
     * nothing until guard data exists.
     */
    private void updateGuardBackground(int invisible) {
        CommonUtils.reserved(true);
        ViewGroup container;
        container = getGuardContainer();
        if (container == null) return;
        if (guardInfo == null) return;
        MeMeDraweeView iv_guard_icon = (MeMeDraweeView) container.findViewById(R.id.iv_guard);
        MeMeDraweeView iv_guard = (MeMeDraweeView) container.findViewById(R.id.iv_guard_bg);
        if (NobilityUtil.isLowestNobility(invisible)) {
            ImageLoader.with(iv_guard).load(NobilityUtil.getInvisibleAvatarRes());
        } else {
            ImageLoader.with(iv_guard).load(guardInfo.portrait);
        }
        ImageLoader.with(iv_guard_icon).load(R.drawable.guard_normal);
    }

    /**
     * Releasing unbinds the activity and clears guard data, then dismisses any open guide dialog;
     * exceptions from dismiss are swallowed.
     */
    public void release() {
        setActivity(null);
        Dialog guide = guideDialogRef == null ? null : guideDialogRef.get();
        if (guide != null) {
            try {
                guide.dismiss();
            } catch (Exception ignored) {
            }
            guideDialogRef = null;
        }
    }

    /**
     * This needs the sender to be the bound activity and guard data to be loaded. Only ACTION
     * messages whose perform equals the RTM host are applied. Missing required JSON fields throw
     * JSONException to the caller, while invisible and preGuardUid default to 0.
     */
    public void handleGuardRtmMessage(LiveShowActivity fromActivity, String action, String msg) throws Exception {
        LiveShowActivity liveActivity = getActivity();
        if (liveActivity != fromActivity || fromActivity == null || guardInfo == null) {
            Logger2.tag(TAG).e("bad activity or not ready");
            return;
        }
        if (ACTION.equals(action)) {
            JSONObject object = new JSONObject(msg);

            if (object.getLong("perform") != RtmHandler.getHostId()) {
                Logger2.tag(TAG).e("rtm with bad room");
                return;
            }
            String guardPortrait = object.getString("guardPortrait");
            String guardName = object.getString("nick");
            long guardDiamond = object.getLong("guardDiamond");
            long guardUid = object.getLong("guardUid");
            int invisibleChanged = object.optInt("invisible");
            long preGuardUid = object.optLong("preGuardUid", 0L);
            // A missing or zero preGuardUid means the room had no guard before, so the whole badge
            // is rebound instead of only its background.
            boolean firstGuard = preGuardUid == 0;

            // guardInfo is updated on the caller's thread before the UI work is posted.
            guardInfo.guardDiamond = guardDiamond;
            guardInfo.guardUid = guardUid;
            guardInfo.nick = guardName;
            guardInfo.portrait = guardPortrait;
            guardInfo.invisible = invisibleChanged;
            liveActivity.runOnUiThread(() -> {
                LiveShowActivity activity = getActivity();
                if (activity == null || activity.isFinishing()) return;
                if (guideDialogRef != null && guideDialogRef.get() != null) {
                    guideDialogRef.get().loadGuardData();
                }
                if (!firstGuard) {
                    updateGuardBackground(invisibleChanged);
                } else {
                    bindGuardViews();
                }
                // The big guard animation only plays when a portrait is present.
                if (activity.broadcastStatus != null && guardInfo != null && !TextUtils.isEmpty(guardInfo.portrait)) {
                    GuideGift guideGift = new GuideGift(guardInfo.portrait);
                    activity.broadcastStatus.showBigAnim(guideGift, 0, true);
                }
            });
        }
    }

    /**
     * Each early exit runs finish once. On the success path, finish runs from hideAnimation when
     * the Fresco listener ends playback. Playback needs a guard entry message, a downloaded enter
     * file, a bound activity and an enabled region.
     */
    public void playEnterAnimation(VipEnterMessage vipEnterMessage, Runnable finish) {
        if (vipEnterMessage == null || !vipEnterMessage.isGuard || enterFile == null) {
            Logger2.tag(TAG).w("入场动画，没有文件或用户不对！");
            if (finish != null) {
                finish.run();
            }
            return;
        }
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        LiveShowActivity activity = getActivity();
        if (activity == null || userInfo == null || !isEnabledForRegion(userInfo.region)) {
            if (finish != null) {
                finish.run();
            }
            return;
        }
        final BigGiftAnimView animView = (BigGiftAnimView) activity.findViewById(R.id.iv_guide_entry);
        if (animView == null) {
            if (finish != null) {
                finish.run();
            }
            return;
        }
        activity.runOnUiThread(() -> {
            animView.setVisibility(View.VISIBLE);
            String userName = vipEnterMessage.getNickName();
            if (userName == null) {
                userName = "";
            }
            // Names longer than 7 characters keep their first 5 plus "...", e.g. "ABCDEFGH"
            // becomes "ABCDE..."; exactly 7 is kept as is.
            if (userName.length() > 7) {
                userName = userName.substring(0, 5) + "...";
            }

            String[] postfixNames = activity.getResources().getStringArray(R.array.come_into);
            // The suffix is chosen from the clock, e.g. millis 1000 with 3 entries gives index
            // 1000 % 3 = 1.
            int index = (int) (System.currentTimeMillis() % postfixNames.length);
            String postfixName = postfixNames[index];
            userName += postfixName;

            GuideDrawHandler avatarDrawHandler = new GuideDrawHandler(vipEnterMessage.portrait, userName, vipEnterMessage.getUid());
            animView.setDrawHandler(avatarDrawHandler);
            ImageLoader.with(animView).controllerListener(new GuideAnimListener(animView, avatarDrawHandler) {
                @Override
                protected void hideAnimation(String reason) {
                    super.hideAnimation(reason);
                    animView.setVisibility(View.GONE);
                    if (finish != null) {
                        finish.run();
                    }
                }
            }).load(enterFile.getAbsolutePath());
        });
    }

    /**
     * The reference is cleared only when a showing dialog was dismissed.
     */
    public void dismissGuideDialogIfShowing() {
        Dialog guide = guideDialogRef == null ? null : guideDialogRef.get();
        if (guide != null && guide.isShowing()) {
            guide.dismiss();
            guideDialogRef = null;
        }
    }
}
