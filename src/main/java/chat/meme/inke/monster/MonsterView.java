/*
 * Runs the monster-fight widget shown in a live room. loadConfig fetches a regional config, then a
 * background-looper handler downloads and unpacks a versioned animation pack and fetches the fight
 * status. The UI then shows a countdown, the blood-bar view or a result sequence inside a
 * container inflated from a ViewStub. RTM messages change the shared monsterData and feed two
 * main-thread queues, one of animations and one of text tips, and each queue is drained by a chain
 * that reschedules itself. Call the constructor, then setActivityBean, then loadConfig; nothing
 * renders until both monsterConfig and monsterData are set.
 */
package chat.meme.inke.monster;

import app.log.Logger2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.monster.activity.MonsterInfoResponse;
import chat.meme.inke.monster.activity.PidResponse;
import chat.meme.inke.monster.activity.StreamRequest;
import chat.meme.inke.monster.activity.TaskStatusResponse;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.FileUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.ZipExtractor;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MonsterView {
    public static final String TAG = "";
    public static final boolean DEBUG = false;
    public static final String ACTIVITY_NAME = "activity_monster";
    private static final int MSG_DOWNLOAD_RES = 10;
    private static final int MSG_RES_READY = 10;
    private static final int MSG_FIGHT_START = 101;
    private static final int MSG_FIGHT_PREPARE = 102;
    private static final int MSG_FIGHT_RESULT_DELAY = 103;
    private static final int MSG_TASK_UPDATE = 104;
    private static final int MSG_RESULT_SHOW = 200;
    private static final int MSG_RESULT_NEXT = 201;
    private static final int MSG_COUNTDOWN = 105;
    private static final int MSG_TIMER_REFRESH = 1001;
    private static final int MSG_TIP_NEXT = 1010;
    private static final int MSG_TIP_HIDE = 1020;
    /**
     * Each unpacked pack lives in a folder named res_<version> under dataDir. The download step
     * parses the number back from the folder name so it can delete folders of older versions.
     */
    public static final String RES_PREFIX = "res_";
    private WeakReference<LiveShowActivity> activityRef;
    private MonsterInfoResponse monsterConfig;
    /**
     * Set to "<filesDir>/monster/". The trailing slash lets every resource path below be built by
     * plain string concatenation.
     */
    private final String dataDir;
    /**
     * Runs on the main looper. It carries every timer of this class: countdown ticks, result
     * stages, the revive timer, tip and image pacing, and the dialog ticks. Its handleMainMessage
     * drops every pending message of the same type on arrival.
     */
    private Handler mainHandler;
    /**
     * Runs on the application's background looper, so the blocking download, unzip and synchronous
     * status request stay off the main thread.
     */
    private Handler workHandler;
    /**
     * 普通活动入口
     */
    private LiveRoomActBean activityBean;
    /**
     * Root inflated from the ViewStub. When it is null, getActivity returns null, so almost every
     * method returns early.
     */
    private ViewGroup monsterRoot;
    /**
     * 血条图的容器
     */
    private ViewGroup mainContainer;
    /**
     * 复活页面的容器
     */
    private ViewGroup reviveContainer;
    /**
     * 打怪数据
     */
    private TaskStatusResponse monsterData;
    private CountdownDialog countdownDialog;
    private PrizeDialog prizeDialog;
    /**
     * Holds the layout id currently inflated into mainContainer, or 0 when none is. switchLayout
     * compares against it to skip re-inflation, and the tip and image chains only run while it
     * equals monster_main_view.
     */
    private int currentLayout = 0;
    /**
     * True while the image chain is running. enqueueImage starts a new chain only when this is
     * false, so only one chain runs at a time.
     */
    private boolean imageShowing = false;
    /**
     * True while the tip chain is running. It plays the same role for enqueueTip that imageShowing
     * plays for images.
     */
    private boolean tipShowing = false;
    /**
     * 动画队列
     */
    private final List<String> imageQueue = Collections.synchronizedList(new LinkedList<String>());
    /**
     * 文字提示
     */
    private final Queue<String> tipQueue = new ConcurrentLinkedQueue<>();
    /**
     * 钻石礼物对应的动画图
     */
    private Map<Long, String> giftImagePaths = new ConcurrentHashMap<>();

    public MonsterView(LiveShowActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.dataDir = activity.getFilesDir().getAbsolutePath() + "/monster/";
        // bindViews runs before either handler exists, so its removeCallbacksAndMessages calls are
        // skipped here. If the stub is missing, the constructor stops and no handler is created.
        bindViews();
        if (monsterRoot == null) return;
        this.monsterRoot.setVisibility(View.INVISIBLE);
        this.mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleMainMessage(msg);
            }
        };
        File dir = new File(dataDir);
        // Creates the monster data folder up front so that the download can write the zip and the
        // res_ folders into it.
        if (!dir.exists()) dir.mkdirs();
        this.workHandler = new Handler(StreamingApplication.getInstance().getBackThreadLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Work arrives only after loadConfig has stored monsterConfig; the download step
                // needs its version and URL.
                if (monsterConfig == null) {
                    return;
                }
                try {
                    int type = msg.what;
                    if (MSG_DOWNLOAD_RES == type) {
                        int version = monsterConfig.data.animationInfo.version;
                        String dirPath = dataDir + RES_PREFIX + version + "/";
                        File dir = new File(dirPath);
                        try {
                            // An existing res_<version> folder counts as already unpacked. That is
                            // why the catch below deletes a partly written folder: the next
                            // attempt can then download it again.
                            if (dir.exists()) {
                                Logger2.tag(TAG).d("礼物目录存在，忽略 " + dirPath);
                            } else {
                                String url = monsterConfig.data.animationInfo.url;
                                String zipPath = dataDir + version + ".zip";
                                Logger2.tag(TAG).d("准备下载礼物 " + url + " -> " + zipPath);

                                // 1. 下载资源包
                                NetworkUtils.downloadFile(url, zipPath, null);

                                // 2. 解压
                                InputStream inputStream = new FileInputStream(zipPath);
                                try {
                                    unzip(inputStream, dirPath);
                                } finally {
                                    inputStream.close();
                                }
                                // 3. 删除zip包
                                File file = new File(zipPath);
                                file.delete();

                                Logger2.tag(TAG).d("下载并解压 " + zipPath + " -> " + dir);
                            }
                            // 4. 删除其他version的文件夹
                            File dir2 = new File(dataDir);
                            List<String> versionListToDelete = new LinkedList<>();
                            // Only folders with a numeric suffix lower than the current version
                            // are removed. With version 5, res_3 and res_4 are deleted while res_5
                            // and res_7 stay. A name such as res_x fails to parse and is skipped
                            // by the empty catch.
                            for (String folderPath : dir2.list()) {
                                if ((folderPath != null) && (folderPath.startsWith(RES_PREFIX))) {
                                    try {
                                        int folderVersion = Integer.valueOf(folderPath.substring(RES_PREFIX.length()));
                                        if (folderVersion < version) {
                                            versionListToDelete.add(folderPath);
                                        }
                                    } catch (Throwable e) {
                                        // no-op
                                    }
                                }
                            }
                            for (String folderPath : versionListToDelete) {
                                Logger2.tag(TAG).d("删除： " + folderPath);
                                FileUtils.delete(new File(dataDir, folderPath));
                            }
                        } catch (Throwable e) {
                            Logger2.tag(TAG).e(e);
                            FileUtils.delete(dir);
                        }

                        // 拉取主页数据
                        Request closeRequest = new Request.Builder()
                                .url(NetworkUtils.getWebApiUrl() + activityBean.statusUrl)
                                .build();
                        try {
                            Call callResult = ConfigClient.getClient().newCall(closeRequest);
                            Response response = callResult.execute();
                            // The body is read before the success check, so a non-2xx response is
                            // consumed and then only its message is logged.
                            String json = response.body().string();
                            if (response.isSuccessful()) {
                                TaskStatusResponse result = JsonUtils.fromJson(json, TaskStatusResponse.class);
                                // A non-zero errorCode hides the whole widget and leaves
                                // monsterData as it was, so refreshStatus is not scheduled.
                                if (result.errorCode != 0) {
                                    Logger2.tag(TAG).e(result.message);
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            monsterRoot.setVisibility(View.GONE);
                                        }
                                    });
                                    return;
                                }
                                // monsterData is assigned on the background thread, and rendering
                                // is handed to the main thread through mainHandler.
                                monsterData = result;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshStatus();
                                    }
                                });
                            } else {
                                Logger2.tag(TAG).e(response.message());
                            }
                        } catch (Throwable e) {
                            Logger2.tag(TAG).e(e);
                        }
                    }
                } catch (Throwable e) {
                    Logger2.tag(TAG).e(e);
                }
            }
        };
    }

    /**
     * Writes each entry of the stream into extractPlace, which must end with a path separator
     * because the paths below are joined by concatenation. The caller closes the input stream.
     */
    public static void unzip(InputStream zipIput, String extractPlace) throws Exception {
        int size;
        int BUFFER_SIZE = 1024 * 10;

        ZipExtractor.createFolder(extractPlace, "");
        byte[] buffer = new byte[BUFFER_SIZE];
        ZipInputStream zipInputStream = new ZipInputStream(zipIput);
        ZipEntry zipEntry;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            Logger2.tag(TAG).d("Unzipping %s", zipEntry.getName());
            String newPath = zipEntry.getName();
            // Entries whose canonical path resolves outside extractPlace, for example names
            // containing "../", are skipped rather than written.
            if (!isInsideFolder(extractPlace, newPath)) {
                Logger2.tag(TAG).w("跳过: " + newPath);
                zipInputStream.closeEntry();
                continue;
            }
            // For a nested entry, the directory path is created, but the name is cut to its last
            // segment. So a/b/c.webp creates extractPlace + "a/b" and writes the file as
            // extractPlace + "c.webp".
            int index = newPath.lastIndexOf('/');
            if (index > 0) {
                // 多级目录
                String dirPath = extractPlace + newPath.substring(0, index);
                new File(dirPath).mkdirs();
                newPath = newPath.substring(index + 1);
            }
            Logger2.tag(TAG).d("解压缩: %s", newPath);
            if (zipEntry.isDirectory()) {
                ZipExtractor.createFolder(extractPlace, newPath);
            } else {
                File file = new File(extractPlace + newPath);
                // A file that already exists is left as it is and its entry is not copied.
                // getNextEntry then moves past the unread data.
                if (!file.exists()) {
                    FileOutputStream fileOutputStream = new FileOutputStream(extractPlace + newPath);
                    try {
                        while ((size = zipInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, size);
                        }

                        zipInputStream.closeEntry();
                    } finally {
                        fileOutputStream.close();
                    }
                }
            }
        }
        zipInputStream.close();
    }

    /**
     * Appending the separator to the base stops a sibling folder with a shared prefix, such as
     * "res_1" against "res_10", from passing the startsWith test.
     */
    private static boolean isInsideFolder(String folder, String entryName) throws java.io.IOException {
        String base = new File(folder).getCanonicalPath() + File.separator;
        String target = new File(folder, entryName).getCanonicalPath();
        return target.startsWith(base);
    }

    public void setActivityBean(LiveRoomActBean data) {
        this.activityBean = data;
        // A tap on the widget opens activityBean.targetUrl through SchemaRouter and records a
        // click event. The listener reads the field at click time, so a later setActivityBean call
        // changes the target.
        monsterRoot.setOnClickListener(v -> {
            LiveShowActivity activity = getActivity();
            if (activity == null || activity.isFinishing() || activityBean == null) {
                return;
            }
            SchemaRouter.handleSchema(activity, activityBean.targetUrl);
            TraceUtils.traceCustomEvent("live_room_click", RtmHandler.getCurrentStreamId(), RtmHandler.getHostId(), "activity", "", activityBean.id, "");
        });
    }

    public void bindViews() {
        LiveShowActivity activity = this.activityRef == null ? null : activityRef.get();
        if (activity == null) return;
        // Pending messages on both handlers are dropped because they refer to views that are about
        // to be replaced.
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        if (workHandler != null) workHandler.removeCallbacksAndMessages(null);
        ViewStub viewStub = (ViewStub) activity.findViewById(R.id.monster_stub);
        // When the stub is not found, all three view fields are cleared. getActivity then returns
        // null from here on, which switches off every method that depends on the activity.
        if (viewStub == null) {
            monsterRoot = null;
            mainContainer = null;
            reviveContainer = null;
            return;
        }
        monsterRoot = (ViewGroup) viewStub.inflate();
        mainContainer = (ViewGroup) monsterRoot.findViewById(R.id.main_container);
        reviveContainer = (ViewGroup) monsterRoot.findViewById(R.id.revive_container);
    }

    /**
     * Besides reading the weak reference, this drops it for good once monsterRoot is null. A
     * missing root therefore also makes later calls see no activity.
     */
    private LiveShowActivity getActivity() {
        if (monsterRoot == null) {
            this.activityRef = null;
            return null;
        }
        return this.activityRef == null ? null : activityRef.get();
    }

    /**
     * Re-inflates mainContainer only when the requested layout differs from currentLayout, so
     * repeated calls keep the existing views and their state. The return value is always true.
     */
    private boolean switchLayout(int layoutId) {
        LiveShowActivity activity = getActivity();
        if (currentLayout == layoutId) return true;
        if (activity == null) {
            return true;
        }
        mainContainer.removeAllViews();
        View child = View.inflate(activity, layoutId, null);
        mainContainer.addView(child);
        currentLayout = layoutId;
        if (layoutId == R.layout.monster_main_view) {
            View animView = child.findViewById(R.id.iv_monster);
            // The monster image view in the main layout is switched to a software layer each time
            // that layout is inflated.
            animView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        return true;
    }

    private void handleMainMessage(Message msg) {
        // Every message is ignored once monsterConfig is null, for example after destroy clears
        // it.
        if (this.monsterConfig == null) return;
        try {
            int type = msg.what;
            // Removing pending messages of the same type keeps one chain per type. For
            // MSG_COUNTDOWN, both startCountdown and the lines below queue countDown - 1, and the
            // first copy to arrive deletes the other. Starting from 3, the view shows 3s, 2s and
            // 1s about 990 ms apart, and 0 then opens the main view.
            mainHandler.removeMessages(type);
            if (MSG_COUNTDOWN == type) {
                long countDown = (Long) msg.obj;
                if (countDown <= 0) {
                    showMonsterMain();
                    // The chat entry message is sent only when a countdown reaches zero, not when
                    // refreshStatus finds the fight already running.
                    sendEnterMessage();
                } else {
                    startCountdown(countDown);
                    Message msg2 = mainHandler.obtainMessage(type);
                    msg2.obj = (countDown - 1);        // 注意,这个时间与动画时长有关
                    mainHandler.sendMessageDelayed(msg2, 990);
                }
            } else if (type == MSG_TIP_NEXT) {
                showNextImage();
            } else if (MSG_TIP_HIDE == type) {
                LiveShowActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (R.layout.monster_main_view != currentLayout) {
                    this.tipQueue.clear();
                    tipShowing = false;
                    return;
                }
                showNextTip();
            } else if (MSG_TASK_UPDATE == type) {
                LiveShowActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                JSONObject actData = (JSONObject) msg.obj;

                JSONObject currentTaskInfoRtm = actData.getJSONObject("currentTaskInfoRtm");
                TaskStatusResponse.BloodTaskInfo bloodTaskInfo = JsonUtils.fromJson(currentTaskInfoRtm.toString(), TaskStatusResponse.BloodTaskInfo.class);
                this.monsterData.data.currentTaskInfo = bloodTaskInfo;

                JSONObject actBarInfoRtm = actData.getJSONObject("actBarInfoRtm");

                switchLayout(R.layout.monster_result);
                // 第1行
                try {
                    TextView tv1 = (TextView) mainContainer.findViewById(R.id.tv_line1);
                    int value2 = actBarInfoRtm.getInt("topForce");
                    if (value2 < 1000) {
                        tv1.setText(activity.getString(R.string.monster_fighter_top1_value) + String.valueOf(value2));
                    } else {
                        // Values of 1000 or more are shown in whole thousands by integer division,
                        // so 2500 shows as "2K" and 999 shows as "999".
                        tv1.setText(activity.getString(R.string.monster_fighter_top1_value) + value2 / 1000 + "K");
                    }
                    // 第2行
                    TextView tv2 = (TextView) mainContainer.findViewById(R.id.tv_line2);
                    // myForce is an object keyed by uid strings. A viewer with no entry gets 0,
                    // and any JSON error in this block leaves the lines partly filled without
                    // stopping the sequence.
                    value2 = actBarInfoRtm.getJSONObject("myForce").optInt(LoginSession.getUid() + "", 0);
                    if (value2 < 1000) {
                        tv2.setText(activity.getString(R.string.monster_fighter_mine_value) + value2);
                    } else {
                        tv2.setText(activity.getString(R.string.monster_fighter_mine_value) + value2 / 1000 + "K");
                    }
                } catch (Throwable e) {
                    // no-op
                }
                Message msg2 = mainHandler.obtainMessage(MSG_RESULT_SHOW);
                msg2.obj = actBarInfoRtm;
                // After 10 s the second result page shows, and it passes the same bar data along.
                mainHandler.sendMessageDelayed(msg2, 1000 * 10);
            } else if (MSG_RESULT_SHOW == type) {
                JSONObject actBarInfoRtm = (JSONObject) msg.obj;

                switchLayout(R.layout.monster_result1);
                TextView tv = (TextView) mainContainer.findViewById(R.id.tv_line2);
                String name = actBarInfoRtm.getString("topNick");
                // Nicknames longer than five characters are cut, so "Alexandra" becomes
                // "Alexa...".
                if (name.length() > 5) {
                    name = name.substring(0, 5) + "...";
                }
                tv.setText(name);

                Message msg2 = mainHandler.obtainMessage(MSG_RESULT_NEXT);
                mainHandler.sendMessageDelayed(msg2, 1000 * 50);
            } else if (MSG_RESULT_NEXT == type) {
                // After another 50 s, the stored next task's start time decides the view. The
                // beginTime seconds are converted to milliseconds and then to local time; a start
                // in the past opens the main view, otherwise a countdown of the remaining whole
                // seconds begins.
                long beginAt = RtmHandler.toLocalTimestamp(monsterData.data.currentTaskInfo.beginTime * 1000L);
                long curAt = System.currentTimeMillis();
                if (beginAt < curAt) {
                    showMonsterMain();
                } else {
                    long countDown = (beginAt - curAt) / 1000;
                    startCountdown(countDown);
                }
            } else if (MSG_TIMER_REFRESH == type) {
                LiveShowActivity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The revive timer stops by itself once the revive panel is hidden, and
                // updateReviveView restarts it.
                if (reviveContainer.getVisibility() != View.VISIBLE) {
                    return;
                }
                TaskStatusResponse.BloodTaskInfo bloodTaskInfo = this.monsterData.data.currentTaskInfo;
                // The end of the revive period is the converted reviveBeginTime plus
                // reviveDuration seconds. The remaining whole seconds show as mm:ss, so 125 s
                // shows as "02:05", and the display refreshes about every 995 ms until the end
                // passes.
                long finishedAt = RtmHandler.toLocalTimestamp(bloodTaskInfo.reviveBeginTime * 1000L) + bloodTaskInfo.reviveDuration * 1000L;
                long current = System.currentTimeMillis();
                if (finishedAt < current) {
                    reviveContainer.setVisibility(View.GONE);
                } else {
                    long remaining = (finishedAt - current) / 1000;
                    TextView tv = (TextView) reviveContainer.findViewById(R.id.tv_time);
                    long minutes = remaining / 60;
                    long seconds = remaining % 60;
                    tv.setText(String.format("%02d:%02d", minutes, seconds));
                    mainHandler.sendEmptyMessageDelayed(MSG_TIMER_REFRESH, 995);
                }
            }
        } catch (Throwable e) {
            Logger2.tag(TAG).e(e);
        }
    }

    private void updateBlood() {
        switchLayout(R.layout.monster_main_view);
        TaskStatusResponse.BloodTaskInfo bloodTaskInfo = this.monsterData.data.currentTaskInfo;
        MonsterInfoResponse.TaskInfo taskInfo = this.monsterConfig.getTaskInfo(bloodTaskInfo.taskId);
        // 血条
        BloodView blood_view = (BloodView) mainContainer.findViewById(R.id.blood_view);
        // The percentage uses integer division, so 37 of 120 gives 30. It is computed as blood *
        // 100 before dividing, and a bloodLimit of 0 throws ArithmeticException here.
        int progress = ((bloodTaskInfo.blood * 100) / bloodTaskInfo.bloodLimit);
        blood_view.setProgress(progress);

        TextView tv_blood = (TextView) mainContainer.findViewById(R.id.tv_blood);
        tv_blood.setText(String.format("%d / %d", bloodTaskInfo.blood, bloodTaskInfo.bloodLimit));
    }

    private void sendEnterMessage() {
        LiveShowActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (this.monsterConfig != null) {
            // Sends monsterConfig.data.comingContent into the room chat queue as a type-2
            // ChatMessage2.
            ChatMessage2 enterMessage = new ChatMessage2(2, this.monsterConfig.data.comingContent);
            activity.enqueueMessage(enterMessage);
        }
    }

    /**
     * Builds the full fight view in order: the layout, blood bar, participant count, revive panel,
     * the next tip, the idle monster image and the task title. The title line reads taskInfo
     * without a null check, unlike startCountdown.
     */
    private void showMonsterMain() {
        LiveShowActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switchLayout(R.layout.monster_main_view);
        // 血条
        updateBlood();
        updateParticipants();
        // 检查复活情况
        updateReviveView();
        TaskStatusResponse.BloodTaskInfo bloodTaskInfo = this.monsterData.data.currentTaskInfo;
        MonsterInfoResponse.TaskInfo taskInfo = this.monsterConfig.getTaskInfo(bloodTaskInfo.taskId);

        showNextTip();

        // 动画
        updateMonsterImage();

        TextView tv_title1 = (TextView) mainContainer.findViewById(R.id.tv_title1);
        tv_title1.setText(taskInfo.name);
    }

    /**
     * Used when the status reports 0; it only swaps in the third result layout.
     */
    private void showResultThree() {
        switchLayout(R.layout.monster_result3);
    }

    /**
     * The countdown chain starts here, so callers outside handleMainMessage need not queue
     * MSG_COUNTDOWN themselves. Value n is shown now and n - 1 about 990 ms later.
     */
    private void startCountdown(long countDown) {
        switchLayout(R.layout.monster_count_down);

        TaskStatusResponse.BloodTaskInfo bloodTaskInfo = this.monsterData.data.currentTaskInfo;
        TextView tv_title1 = (TextView) mainContainer.findViewById(R.id.tv_title1);
        MonsterInfoResponse.TaskInfo taskInfo = this.monsterConfig.getTaskInfo(bloodTaskInfo.taskId);
        if (taskInfo != null && tv_title1 != null) {
            tv_title1.setText(taskInfo.name + "\n" + taskInfo.extension);
        }
        TextView tv_time = (TextView) mainContainer.findViewById(R.id.tv_time);
        if (tv_time != null) {
            tv_time.setText(String.valueOf(countDown) + "s");
        }

        Message msg2 = mainHandler.obtainMessage(MSG_COUNTDOWN);
        msg2.obj = countDown - 1;
        mainHandler.sendMessageDelayed(msg2, 990);
    }

    /**
     * 更新参与人数
     */
    private void updateParticipants() {
        // The participant count is shown only when activity.isCast() is true and is otherwise
        // hidden. Counts above 999 show in whole thousands, so 1500 shows as "1K".
        LiveShowActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TextView tv_bottom = (TextView) mainContainer.findViewById(R.id.tv_bottom);
        if (tv_bottom != null) {
            if (!activity.isCast()) {
                tv_bottom.setVisibility(View.INVISIBLE);
            } else {
                String format = String.valueOf(monsterData.data.dayBlamingCount);
                if (monsterData.data.dayBlamingCount > 999) {
                    format = String.valueOf(monsterData.data.dayBlamingCount / 1000) + "K";
                }
                tv_bottom.setText(activity.getString(R.string.monster_participants_number) + format);
            }
        }
    }

    /**
     * The first render after status data arrives. In a group chat room the widget is hidden;
     * otherwise a status of 0 shows the third result layout, and any other status shows the main
     * view or a countdown depending on beginTime.
     */
    private void refreshStatus() {
        LiveShowActivity activity = getActivity();
        if (activity == null || monsterConfig == null || activity.isFinishing()) {
            return;
        }
        if (monsterData == null) return;

        if (activity.isGroupChatRoom()) {
            this.monsterRoot.setVisibility(View.GONE);
        } else {
            if (this.monsterRoot.getVisibility() != View.VISIBLE) {
                this.monsterRoot.setVisibility(View.VISIBLE);
            }
            TaskStatusResponse.TaskStatusData statusData = this.monsterData.data;
            if (statusData.status == 0) {
                showResultThree();
            } else {
                // pop schedules the gift countdown dialog 10 s later. Clearing the flag on this
                // status object keeps a second refreshStatus call from scheduling it again. The
                // dialog is created once and reused, and it is not shown again while already
                // showing.
                if (statusData.pop) {
                    this.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LiveShowActivity activity = getActivity();
                            if (monsterConfig == null || activity == null || activity.isFinishing()) {
                                return;
                            }
                            if (monsterData == null) return;
                            if (countdownDialog != null && countdownDialog.isShowing()) {
                                return;
                            }
                            MonsterInfoResponse.GiftInfo giftInfo = monsterConfig.getGiftInfo(statusData.giftId);
                            if (countdownDialog == null) {
                                countdownDialog = new CountdownDialog(activity, giftInfo, 10);
                            }
                            countdownDialog.show();
                        }
                    }, 10000);
                    statusData.pop = false;
                }
                long beginAt = RtmHandler.toLocalTimestamp(statusData.currentTaskInfo.beginTime * 1000L);
                long curAt = System.currentTimeMillis();
                if (beginAt < curAt) {
                    // 显示血条
                    showMonsterMain();
                } else {
                    // 显示倒计时
                    long countDown = (beginAt - curAt) / 1000;
                    startCountdown(countDown);
                }
            }
        }
    }

    /**
     * Requires setActivityBean first because it reads the region from activityBean. The config
     * request runs on the io scheduler and is delivered on the main thread; its result is stored
     * and starts the download step on workHandler.
     */
    public void loadConfig() {
        String region = this.activityBean.region;
        ConfigClient.getInstance().getMonsterConfig(region)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<MonsterInfoResponse>(null) {
                    @Override
                    public void onNext(MonsterInfoResponse data) {
                        super.onNext(data);
                        LiveShowActivity activity = getActivity();
                        if (activity == null) return;
                        monsterConfig = data;
                        workHandler.sendEmptyMessage(MSG_DOWNLOAD_RES);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed config request hides the widget, and no download or status
                        // request follows.
                        monsterRoot.setVisibility(View.GONE);
                        Logger2.tag(TAG).e(e);
                    }
                });
    }

    /**
     * Showing is refused until config and status exist and mainContainer already holds a layout,
     * so an empty widget never appears. Hiding always goes through, posted to the UI thread.
     */
    public void setVisible(final int visibility) {
        if (visibility == View.VISIBLE) {
            if (monsterConfig == null || monsterData == null) return;
            // 限制打开条件
            if (this.mainContainer == null || this.mainContainer.getChildCount() == 0) {
                return;
            }
        }
        LiveShowActivity activity = getActivity();
        if (activity == null) return;
        // 放到主线程中
        activity.runOnUiThread(() -> monsterRoot.setVisibility(visibility));
    }

    /**
     * Clears the views, queues, the recorded gift paths and every pending message on both handlers
     * on the UI thread. currentLayout returns to 0, so the next render re-inflates its layout.
     */
    public void resetState() {
        LiveShowActivity activity = getActivity();
        if (activity == null) return;
        // 放到主线程中
        activity.runOnUiThread(() -> {
            monsterRoot.setVisibility(View.GONE);
            mainContainer.removeAllViews();
            currentLayout = 0;
            imageShowing = false;
            tipQueue.clear();
            imageQueue.clear();
            giftImagePaths.clear();
            mainHandler.removeCallbacksAndMessages(null);
            workHandler.removeCallbacksAndMessages(null);
        });
    }

    /**
     * resetState queues its work first, so the reset runs before dialogs are dismissed and
     * references are dropped. Clearing monsterConfig then makes handleMainMessage and the work
     * handler ignore any later messages.
     */
    public void destroy() {
        resetState();
        LiveShowActivity activity = getActivity();
        if (activity == null) return;
        // 放到主线程中
        activity.runOnUiThread(() -> {
            if (countdownDialog != null) {
                countdownDialog.dismiss();
                countdownDialog = null;
            }
            if (prizeDialog != null) {
                prizeDialog.dismiss();
                prizeDialog = null;
            }
            activityRef = null;
            monsterConfig = null;
            monsterData = null;
        });
    }

    /**
     * Builds <dataDir>res_<version>/<imageId>.webp from act data.animationInfoRtm.imageId. For
     * example, version 3 with imageId "hit" resolves to .../monster/res_3/hit.webp. It throws when
     * animationInfoRtm or imageId is missing.
     */
    private String resolveImagePath(JSONObject data) throws Exception {
        JSONObject animationInfoRtm = data.getJSONObject("animationInfoRtm");
        String imageId = animationInfoRtm.getString("imageId");
        int version = this.monsterConfig.data.animationInfo.version;
        String dirPath = dataDir + RES_PREFIX + version + "/";
        return dirPath + imageId + ".webp";
    }

    /**
     * 处理打怪 RTM 消息
     */
    public void onRtmMessage(String streamId, String msg, LiveShowActivity activity) throws Exception {
        LiveShowActivity activity2 = getActivity();
        // Messages are processed only for the activity this view is bound to; a message tagged
        // with another activity instance is logged and dropped.
        if (activity2 == null || activity2 != activity) {
            Logger2.tag(TAG).e("RTM withoud activity, skip!");
            return;
        }
        Logger2.tag(TAG).d("RTM: " + msg);
        JSONObject json = new JSONObject(msg);
        JSONObject act_data = json.getJSONObject("actData");
        int timerType = act_data.getInt("type");
        TaskStatusResponse.BloodTaskInfo bloodTaskInfo;
        Runnable action = null;
        // Every type except 3 replaces the current task info at once. A kill keeps the old object,
        // with blood set to 0, until MSG_TASK_UPDATE installs the next task 3 s later.
        if ((timerType != 3) && act_data.has("currentTaskInfoRtm")) {
            JSONObject currentTaskInfoRtm = act_data.getJSONObject("currentTaskInfoRtm");
            bloodTaskInfo = JsonUtils.fromJson(currentTaskInfoRtm.toString(), TaskStatusResponse.BloodTaskInfo.class);
            this.monsterData.data.currentTaskInfo = bloodTaskInfo;
        }
        // 参与者数量
        int dayBlamingCount = act_data.optInt("dayBlamingCount", -1);
        if (dayBlamingCount >= 0) {
            this.monsterData.data.dayBlamingCount = dayBlamingCount;
        }
        if (timerType == 1) {
            JSONObject info = act_data.getJSONObject("contentInfoRtm");
            long giftId = info.getLong("giftId");
            final boolean isBubbleTime = info.getBoolean("isBubbleTime");
            double assist = info.getDouble("assist");
            String userNick = info.getString("userNick");
            // Nicknames longer than three characters are cut, so "Alexander" becomes "Ale...".
            if (userNick != null && userNick.length() > 3) {
                userNick = userNick.substring(0, 3) + "...";
            }

            String imagePath = resolveImagePath(act_data);

            final String finalUserNick = userNick;
            final double finalAssist = assist;
            final MonsterInfoResponse.GiftInfo finalGiftInfo = monsterConfig.getGiftInfo(giftId);

            if (finalGiftInfo != null) {
                // Only gifts with a positive diamond value record their animation path, which
                // showGiftEffect replays later.
                if (finalGiftInfo.diamond > 0) {
                    giftImagePaths.put(giftId, imagePath);
                }
            }

            // 刷新UI
            if (this.monsterData.data.currentTaskInfo.blood > 0) {
                action = new Runnable() {
                    @Override
                    public void run() {
                        LiveShowActivity activity = getActivity();
                        if (monsterData == null || activity == null || activity.isFinishing()) {
                            return;
                        }
                        switchLayout(R.layout.monster_main_view);
                        updateParticipants();
                        updateBlood();
                        // 文字提示
                        String content = null;
                        if (finalGiftInfo != null) {
                            // The template's first %s gets the nickname. In bubble time the last
                            // %s gets the assist value and a trailing "\n" is added, which
                            // showNextTip reads as a request for two lines. For example, "%s
                            // helped %s" with nick "Ale..." and assist 1.5 becomes "Ale... helped
                            // 1.5\n".
                            String format = isBubbleTime ?
                                    (finalGiftInfo.contentBubble + "\n") : (finalGiftInfo.content);
                            if (format != null) {
                                StringBuilder builder = new StringBuilder();
                                builder.append(format);
                                int format2Index = builder.indexOf("%s");
                                if (format2Index >= 0) {
                                    builder.replace(format2Index, format2Index + 2, finalUserNick);
                                }
                                if (isBubbleTime) {
                                    int format3Index = builder.lastIndexOf("%s");
                                    if (format3Index >= 0) {
                                        builder.replace(format3Index, format3Index + 2, String.valueOf(finalAssist));
                                    }
                                }

                                content = builder.toString();
                            }
                            // 动画
                            GiftItem3 giftItem = GiftHandler.getInstance().getGiftItem(finalGiftInfo.giftid);
                            // The animation is queued here only when the gift item is not marked
                            // onscreen; otherwise showGiftEffect can queue the recorded path for
                            // diamond gifts.
                            if (giftItem != null && !giftItem.onscreen) {
                                enqueueImage(imagePath, false);
                            }
                        }
                        if (content != null) {
                            enqueueTip(content);
                        }
                    }
                };
            }
        } else if (timerType == 2) {
            action = new Runnable() {
                @Override
                public void run() {
                    LiveShowActivity activity = getActivity();
                    if (monsterData == null || activity == null || activity.isFinishing()) {
                        return;
                    }
                    switchLayout(R.layout.monster_main_view);
                    updateParticipants();
                    updateBlood();
                }
            };
        } else if (timerType == 3) {
            // 打死了
            this.monsterData.data.currentTaskInfo.blood = 0;
            // A kill drops any pending hit animations and tips so the kill animation, inserted at
            // the front just below, plays next.
            imageQueue.clear();
            imageShowing = false;
            giftImagePaths.clear();
            this.mainHandler.removeMessages(MSG_TIP_HIDE);

            final Message msg2 = this.mainHandler.obtainMessage(MSG_TASK_UPDATE);
            msg2.obj = act_data;
            // Starts the result sequence in handleMainMessage after 3 s, giving the kill animation
            // and prize dialog time on screen first.
            this.mainHandler.sendMessageDelayed(msg2, 1000 * 3);

            final String imagePath = resolveImagePath(act_data);
            final String batchId = act_data.getString("batchId");
            enqueueImage(imagePath, true);
            action = new Runnable() {
                @Override
                public void run() {
                    LiveShowActivity activity = getActivity();
                    if (monsterData == null || activity == null || activity.isFinishing()) {
                        return;
                    }
                    // A new prize dialog is created for every kill, carrying the batchId that its
                    // grab request sends.
                    prizeDialog = new PrizeDialog(activity, batchId);
                    prizeDialog.show();
                    if (R.layout.monster_main_view != currentLayout) {
                        return;
                    }
                    // The tip chain is restarted empty: with nothing queued, showNextTip hides the
                    // tip text and clears tipShowing.
                    tipShowing = false;
                    tipQueue.clear();
                    mainHandler.removeMessages(MSG_TIP_HIDE);
                    showNextTip();
                    updateParticipants();
                    updateBlood();
                    updateReviveView();
                }
            };
        } else if (timerType == 4) {
            // 复活
            resolveImagePath(act_data);
            action = new Runnable() {
                @Override
                public void run() {
                    LiveShowActivity activity = getActivity();
                    if (monsterData == null || activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (currentLayout == R.layout.monster_main_view) {
                        updateParticipants();
                        updateBlood();
                        // An empty string takes a turn in the tip queue with no text, so any tip
                        // currently shown is replaced by a blank one.
                        enqueueTip("");
                    }
                    updateReviveView();
                }
            };
        }
        // The data fields above are changed on the calling thread, while the view work in each
        // action runs on the UI thread.
        if (action != null) {
            activity.runOnUiThread(action);
        }
    }

    /**
     * 需要检查复活
     */
    private void updateReviveView() {
        // Shows the revive panel only when reviveTid is positive, the revive period has not ended,
        // and that task exists in the config. In every other case the panel is hidden.
        LiveShowActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TaskStatusResponse.BloodTaskInfo bloodTaskInfo = this.monsterData.data.currentTaskInfo;
        boolean needRevive = bloodTaskInfo.reviveTid > 0;
        if (needRevive) {
            // 检查时间
            long finishedAt = RtmHandler.toLocalTimestamp(bloodTaskInfo.reviveBeginTime * 1000L) + bloodTaskInfo.reviveDuration * 1000L;
            long current = System.currentTimeMillis();
            if (current > finishedAt) {
                reviveContainer.setVisibility(View.GONE);
            } else {
                MonsterInfoResponse.TaskInfo taskInfo = this.monsterConfig.getTaskInfo(bloodTaskInfo.reviveTid);
                if (taskInfo == null) {
                    reviveContainer.setVisibility(View.GONE);
                    return;
                }
                // An already visible panel is not set up again, so the 10 s hint and the timer are
                // not restarted on each RTM message.
                if (reviveContainer.getVisibility() == View.VISIBLE) {
                    // 已经显示了
                    return;
                }
                reviveContainer.setVisibility(View.VISIBLE);
                MeMeDraweeView iv_icon = (MeMeDraweeView) reviveContainer.findViewById(R.id.iv_icon);
                int version = monsterConfig.data.animationInfo.version;
                String dirPath = dataDir + RES_PREFIX + version + "/";
                // The revive icon is <type>_bubble.webp from the current pack, and the hint text
                // disappears after 10 s.
                String imagePath = dirPath + taskInfo.type + "_bubble.webp";
                ImageLoader.with(iv_icon).load(imagePath);

                TextView tv_egg_pop = (TextView) reviveContainer.findViewById(R.id.tv_egg_pop);
                tv_egg_pop.setVisibility(View.VISIBLE);
                tv_egg_pop.setText(activity.getString(R.string.monster_helper_tips, taskInfo.name));
                tv_egg_pop.postDelayed(() -> tv_egg_pop.setVisibility(View.GONE), 10000);

                // Starts the mm:ss refresh loop in handleMainMessage.
                mainHandler.sendEmptyMessage(MSG_TIMER_REFRESH);
            }
        } else {
            mainHandler.removeMessages(MSG_TIMER_REFRESH);
            reviveContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The tip is added at once, and the start check runs on the main thread. If a tip chain is
     * already running, it picks this tip up on its next MSG_TIP_HIDE.
     */
    private void enqueueTip(String tip) {
        tipQueue.offer(tip);
        mainHandler.post(() -> {
            if (!tipShowing) {
                tipShowing = true;
                showNextTip();
            }
        });
    }

    /**
     * An empty path is ignored. addToStart puts the path ahead of queued hits; the kill animation
     * and gift effects use it.
     */
    private void enqueueImage(String imagePath, boolean addToStart) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (addToStart) {
            imageQueue.add(0, imagePath);
        } else {
            imageQueue.add(imagePath);
        }
        mainHandler.post(() -> {
            if (!imageShowing) {
                imageShowing = true;
                showNextImage();
            }
        });
    }

    /**
     * Shows one tip and schedules MSG_TIP_HIDE after 1100 ms, which calls this method again, so
     * tips play one after another until the queue is empty. Outside the main layout, the queue is
     * dropped.
     */
    private void showNextTip() {
        LiveShowActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (R.layout.monster_main_view != currentLayout) {
            this.tipQueue.clear();
            return;
        }

        TextView tv_gift_tip = (TextView) mainContainer.findViewById(R.id.tv_gift_tip);
        //退出动画
        tv_gift_tip.clearAnimation();
        mainHandler.removeMessages(MSG_TIP_HIDE);
        if (tipQueue.isEmpty()) {
            tipShowing = false;
            tv_gift_tip.setVisibility(View.INVISIBLE);
            tv_gift_tip.setText(null);
        } else {
            String content = tipQueue.poll();
            tipShowing = true;
            tv_gift_tip.setVisibility(View.VISIBLE);
            tv_gift_tip.setText(content);
            if (!TextUtils.isEmpty(content)) {
                // A trailing "\n" marks a bubble-time tip. It is stripped and the view allows two
                // lines; otherwise the tip is kept to one line. The rest is trimmed before
                // display.
                boolean shouldShowMultiLine = (content.charAt(content.length() - 1) == '\n');
                //移除最后面的换行
                if (!shouldShowMultiLine) {
                    tv_gift_tip.setMaxLines(1);
                } else {
                    content = content.substring(0, content.length() - 1);
                    tv_gift_tip.setMaxLines(2);
                }
                content = content.trim();
                tv_gift_tip.setText(content);
            } else {
                tv_gift_tip.setText(null);
            }
            // push_out_bottom runs on every shown tip, and fillAfter keeps its final state until
            // clearAnimation at the start of the next call.
            Animation goneAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_out_bottom);
            goneAnimation.setFillAfter(true);
            tv_gift_tip.startAnimation(goneAnimation);
            mainHandler.sendEmptyMessageDelayed(MSG_TIP_HIDE, 1100);
        }
    }

    /**
     * Plays the head of the queue on iv_monster and moves on when the animation stops or resets,
     * when loading fails, after a still image, or after 2 s at most. An empty queue ends the chain
     * and restores the idle monster image.
     */
    private void showNextImage() {
        if (R.layout.monster_main_view != currentLayout) {
            this.imageQueue.clear();
            return;
        }
        this.mainHandler.removeMessages(MSG_TIP_NEXT);
        // This is the task info object current when the image started. A kill sets blood to 0 on
        // that same object, so the callbacks below stop the chain after a kill.
        TaskStatusResponse.BloodTaskInfo bloodTaskInfo = this.monsterData.data.currentTaskInfo;
        if (imageQueue.isEmpty()) {
            imageShowing = false;
            updateMonsterImage();
        } else {
            imageShowing = true;
            String imagePath = imageQueue.remove(0);
            MeMeDraweeView iv_monster = (MeMeDraweeView) mainContainer.findViewById(R.id.iv_monster);
            // 2 秒后若没有回调，也继续显示下一张
            mainHandler.sendEmptyMessageDelayed(MSG_TIP_NEXT, 2000);
            ImageLoader.with(iv_monster)
                    .setListener(new BaseControllerListener() {
                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                            handleFailure("onIntermediateImageFailed");
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            handleFailure("onAnimationRepeat");
                        }

                        // Shared by every end path. It clears the running flag and either drops
                        // the queue, when the view has changed or the monster is dead, or goes on
                        // to the next image.
                        void handleFailure(String from) {
                            Logger2.tag(TAG).w("动画结束: " + from);
                            imageShowing = false;
                            if (R.layout.monster_main_view != currentLayout) {
                                // 如果不是打怪界面，全部忽略
                                imageQueue.clear();
                            } else {
                                if (bloodTaskInfo.blood <= 0) {
                                    imageQueue.clear();
                                } else {
                                    showNextImage();
                                }
                            }
                        }

                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, final Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            if (anim != null) {
                                AnimatedDrawable2 animDrawable = (AnimatedDrawable2) anim;
                                animDrawable.setAnimationListener(new AnimationListener() {
                                    @Override
                                    public void onAnimationStart(AnimatedDrawable2 drawable) {
                                    }

                                    @Override
                                    public void onAnimationStop(AnimatedDrawable2 drawable) {
                                        handleFailure("onAnimationStop");
                                    }

                                    @Override
                                    public void onAnimationReset(AnimatedDrawable2 drawable) {
                                        handleFailure("onAnimationReset");
                                    }

                                    @Override
                                    public void onAnimationRepeat(AnimatedDrawable2 drawable) {
                                        Logger2.tag(TAG).d("onAnimationRepeat");
                                    }

                                    @Override
                                    public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                                    }
                                });
                            } else {
                                // 非动画
                                showNextImage();
                            }
                        }
                    })
                    .load(imagePath);
        }
    }

    /**
     * Shows the idle <type>.webp of the current task. It does nothing at zero blood, so the kill
     * animation's last frame is left in place.
     */
    private void updateMonsterImage() {
        if (R.layout.monster_main_view != currentLayout) return;
        TaskStatusResponse.BloodTaskInfo bloodTaskInfo = this.monsterData.data.currentTaskInfo;
        int blood = bloodTaskInfo.blood;
        if (blood <= 0) {
            return;
        }
        MeMeDraweeView animImageView = (MeMeDraweeView) mainContainer.findViewById(R.id.iv_monster);
        MonsterInfoResponse.TaskInfo taskInfo = this.monsterConfig.getTaskInfo(bloodTaskInfo.taskId);
        int version = monsterConfig.data.animationInfo.version;
        String dirPath = dataDir + RES_PREFIX + version + "/";
        String imagePath = dirPath + taskInfo.type + ".webp";
        ImageLoader.with(animImageView).load(imagePath);
    }

    /**
     * Only diamond gifts already seen in a type-1 RTM message have a recorded path. That path goes
     * to the front of the animation queue, and only while the main view is showing.
     */
    public void showGiftEffect(GiftItem3 giftItem) {
        if (monsterConfig == null || monsterData == null || currentLayout != R.layout.monster_main_view) {
            return;
        }
        MonsterInfoResponse.GiftInfo giftInfo = monsterConfig.getGiftInfo(giftItem.id);
        if (giftInfo == null) return;
        MeMeDraweeView view = (MeMeDraweeView) mainContainer.findViewById(R.id.iv_monster);
        String imagePath = giftImagePaths.get(giftInfo.giftid);
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // 插到动画队列最前面
        enqueueImage(imagePath, true);
    }

    /**
     * 登记中奖
     */
    private class PrizeDialog extends CountdownDialog {
        /**
         * Read only when the bag button is tapped, which is after construction has finished.
         */
        final String batchId;
        /**
         * Blocks further taps while a grab request is in flight and resets when the request
         * returns or fails.
         */
        boolean grabbing = false;
        TextView prizeText;

        /**
         * The CountdownDialog constructor calls the overridden getLayoutRes and init before this
         * body runs, so the prize layout and the grab listener are set up first. The gift is null,
         * and the tick counts down from 20.
         */
        PrizeDialog(Context context, String batchId) {
            super(context, null, 20);
            this.batchId = batchId;
            prizeText = (TextView) findViewById(R.id.tv_prize);
        }

        @Override
        int getLayoutRes() {
            return R.layout.monster_prize_dialog;
        }

        @Override
        void onTimeUp() {
            this.dismiss();
        }

        /**
         * Hides the bag button and shrinks its height to 1 px, then sets the bottom margins of
         * tv_bottom to 35 dp and tv_prize to 25 dp so the result fits without the button.
         */
        private void adjustLayoutMargins() {
            bagButton.setVisibility(View.INVISIBLE);
            bagButton.getLayoutParams().height = 1;

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) findViewById(R.id.tv_bottom).getLayoutParams();
            lp.bottomMargin = ScreenUtils.dpToPxWithAppContext(35.0F);
            lp = (ViewGroup.MarginLayoutParams) findViewById(R.id.tv_prize).getLayoutParams();
            lp.bottomMargin = ScreenUtils.dpToPxWithAppContext(25.0F);
        }

        void showMissPrize() {
            prizeText.setText(R.string.monster_no_get_stone);
            prizeText.setTextColor(0xffffffff);
            ImageLoader.with(giftImage).load(R.drawable.monster_prize_miss);
            adjustLayoutMargins();
        }

        void showPrize(MonsterInfoResponse.PrizeInfo prize) {

            // Shows the prize name with " x 1" and loads its image into the gift view.
            prizeText.setText(prize.name + " x 1");
            ImageLoader.with(giftImage).load(prize.image);
            adjustLayoutMargins();
        }

        @Override
        void init() {
            super.init();
            bagButton.setOnClickListener(view -> {
                if (grabbing) {
                    return;
                }
                LiveShowActivity activity = getActivity();
                if (activity == null) {
                    dismiss();
                    return;
                }
                grabbing = true;
                // Stops the tick while the request is pending, so the dialog cannot time out
                // mid-grab.
                cancelCountdown();

                StreamRequest req = new StreamRequest(batchId, activityBean.region);
                ConfigClient.getInstance().grabMonsterDiamond(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<PidResponse>(null){
                    @Override
                    public void onNext(PidResponse data) {
                        super.onNext(data);
                        grabbing = false;
                        // A fresh 20 s countdown starts with the result, and it closes the dialog.
                        // A pid with no matching prize in the config shows the miss message.
                        long pid = data.data.pid;
                        restartCountdown(20);
                        MonsterInfoResponse.PrizeInfo prize = monsterConfig.getPrizeInfo(pid);
                        if (prize == null) {
                            showMissPrize();
                        } else {
                            showPrize(prize);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        grabbing = false;
                    }
                });
            });
        }
    }

    /**
     * 倒计时
     */
    private class CountdownDialog extends Dialog {
        /**
         * When null, the title is left as it is and reaching zero closes the dialog at once.
         */
        private final MonsterInfoResponse.GiftInfo gift;
        View root;
        View root_view;
        TextView tv_time;
        TextView bagButton;
        MeMeDraweeView giftImage;
        int count_down;

        /**
         * Touches outside the dialog do not close it. The tick starts inside init, so count_down
         * must be set before init runs.
         */
        CountdownDialog(Context context, MonsterInfoResponse.GiftInfo giftInfo, int countDown) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            setCanceledOnTouchOutside(false);
            this.count_down = countDown;
            setContentView(getLayoutRes());
            init();
            gift = giftInfo;
            if (gift != null) {
                ((TextView) findViewById(R.id.tv_title)).setText(giftInfo.giftname);
            }
        }

        int getLayoutRes() {
            return R.layout.monster_dialog;
        }

        /**
         * Subclasses override this to attach their own button action. The base version starts the
         * tick and makes the bag button close the dialog and open the activity's gift panel.
         */
        void init() {
            root_view = findViewById(R.id.root_view);
            root = findViewById(R.id.root);
            mainHandler.removeCallbacks(tickRunnable);
            mainHandler.post(tickRunnable);

            giftImage = (MeMeDraweeView) findViewById(R.id.iv_gift);
            tv_time = (TextView) findViewById(R.id.tv_time);
            bagButton = (TextView) findViewById(R.id.tv_bag);
            findViewById(R.id.iv_close).setOnClickListener(view -> dismiss());
            bagButton.setOnClickListener(view -> {
                dismiss();
                LiveShowActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.giftPanel.openGiftPanel();
            });
        }

        /**
         * Sets the count to 0, stops the tick and hides the time text. dismiss calls this so no
         * tick runs after the dialog closes.
         */
        void cancelCountdown() {
            count_down = 0;
            mainHandler.removeCallbacks(tickRunnable);
            if (tv_time != null) {
                tv_time.setVisibility(View.GONE);
            }
        }

        void restartCountdown(int countDown) {
            count_down = countDown;
            if (tv_time != null) {
                tv_time.setVisibility(View.VISIBLE);
                mainHandler.removeCallbacks(tickRunnable);
                mainHandler.post(tickRunnable);
            }
        }

        /**
         * Stops the tick after closing, so a pending tick cannot call onTimeUp on a closed dialog.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            cancelCountdown();
        }

        /**
         * Removes itself before anything else so only one tick chain exists. It shows count_down
         * and then decrements it, so a start of 10 displays 10s down to 0s about 990 ms apart and
         * then calls onTimeUp.
         */
        final Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                mainHandler.removeCallbacks(this);
                tv_time.setText(count_down + "s");
                if (count_down <= 0) {
                    onTimeUp();
                } else {
                    count_down--;
                    mainHandler.postDelayed(tickRunnable, 990);
                }
            }
        };

        /**
         * Plays the gift-drop image over the dialog and closes it 2 s later. setCancelable(false)
         * keeps the back key from closing it during that animation.
         */
        void onTimeUp() {
            LiveShowActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (gift == null) {
                dismiss();
                return;
            }
            setCancelable(false);
            MeMeDraweeView giftImageView = (MeMeDraweeView) findViewById(R.id.iv_gift2);
            giftImageView.setVisibility(View.VISIBLE);
            int w = root.getWidth();
            int h = root.getHeight();
            ViewGroup.LayoutParams lp = giftImageView.getLayoutParams();
            lp.width = w;
            // The image spans the dialog root's width, and its height keeps a 368 by 440 ratio, so
            // a width of 736 px gives a height of 880 px.
            lp.height = w * 440 / 368;

            ImageLoader.with(giftImageView).load(R.drawable.monster_free_gift_down);

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 消除整个界面
                    LiveShowActivity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    dismiss();
                }
            }, 2000);
        }
    }
}
