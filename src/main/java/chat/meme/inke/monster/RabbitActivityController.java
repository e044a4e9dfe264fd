/*
 * Runs a live-room activity overlay that shows a task icon, a status or score tip and short timed
 * speech bubbles, and plays queued animation files on the icon. start loads the task configuration
 * on an IO thread, stores it on the main thread and sends MSG_INIT to the background handler,
 * which installs the animation resources and then fetches the current task status over HTTP. Later
 * JSON events replace the current task record, refresh the views, queue animations and pick bubble
 * lines from the configured interaction content. Bubbles are rate-limited and re-armed through
 * MSG_SHOW_BUBBLE, and stop and onDestroy clear both handler queues and hide the views.
 */
package chat.meme.inke.monster;

import app.log.Logger2;

import android.graphics.drawable.Animatable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.monster.activity.TaskListResponse;
import chat.meme.inke.monster.activity.TaskStatusResponse2;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RabbitActivityController extends RoomActivityHandler {
    public static final String TAG = "";
    /**
     * Wait after the first successful status fetch before the greeting bubble is posted.
     */
    private static final long ENTER_DELAY_MS = 10000L;
    /**
     * Minimum gap between two shown bubbles; showBubble drops any bubble that arrives sooner.
     */
    private static final long BUBBLE_COOLDOWN_MS = 60000L;
    /**
     * How long a bubble stays visible before mHider hides it.
     */
    private static final long HIDE_DELAY_MS = 10000L;
    /**
     * Delay before the next MSG_SHOW_BUBBLE, used after a bubble is hidden, when the status is 0,
     * and after a failed bubble.
     */
    private static final long WATCH_INTERVAL_MS = 180000L;
    public static final int DEFAULT_VALUE = 0;
    public static final String ACTIVITY_TYPE = "activity_develop";
    public static final boolean IS_DEBUG_MODE = false;
    /**
     * Message codes for backgroundHandler, all dispatched in onBackgroundMessage.
     */
    public static final int MSG_INIT = 10;
    public static final int MSG_FETCH_TASK = 20;
    public static final int MSG_SHOW_BUBBLE = 30;


    // 动画文件播放控制
    private final List<String> mAnimFiles = Collections.synchronizedList(new LinkedList<String>());
    /**
     * Read and written on the main thread so that only one playNextAnimation chain runs at a time.
     */
    private boolean mIsAnimPlaying;
    private Random mRandom = new Random();
    /**
     * Task configuration from start; while it is null, no bubble, icon or background message does
     * anything.
     */
    private TaskListResponse.TaskListData mTaskList;
    /**
     * Current task, replaced by fetchTaskInfo and by handleJsonEvent.
     */
    private TaskStatusResponse2.TaskRecord mTaskRecord;
    /*主容器View*/
    private View mActainer;
    private MeMeDraweeView iv_icon;
    private TextView tv_tip;
    private TextView tv_egg_pop;

    public RabbitActivityController(LiveShowActivity activity) {
        super(activity);
        // The constructor calls onPause to inflate the stub and bind the views. If the stub is
        // missing, root is the view it inflated into (null if there is none) and the view fields
        // stay unset.
        onPause();
    }

    @Override
    public String getDirName() {
        return ACTIVITY_TYPE;
    }

    @Override
    public void onPause() {
        LiveShowActivity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) return;
        // Drops every pending message and runnable on both handlers, so queued fetches, bubbles
        // and hides from before the pause never run.
        if(mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        if(backgroundHandler != null) backgroundHandler.removeCallbacksAndMessages(null);
        ViewStub stub = (ViewStub) activity.findViewById(R.id.rabbit_stub);
        // ViewStub.inflate replaces the stub in the hierarchy, so any later call finds no stub and
        // only looks the container up again by id; the child view fields keep what the first
        // inflate bound.
        if (stub == null){
            root = (ViewGroup) activity.findViewById(R.id.rabbit_root);
            return;
        }
        root = (ViewGroup) stub.inflate();
        iv_icon = (MeMeDraweeView) root.findViewById(R.id.iv_icon);
        tv_tip = (TextView) root.findViewById(R.id.tv_tip);
        tv_egg_pop = (TextView) root.findViewById(R.id.tv_egg_pop);
        mActainer = root.findViewById(R.id.main_container);
    }

    /**
     * Makes a blocking OkHttp call, so it must run off the main thread; it is reached through
     * MSG_FETCH_TASK on backgroundHandler.
     */
    private void fetchTaskInfo() {
        if(roomAct == null) return;
            Request request = new Request.Builder().url(NetworkUtils.getWebApiUrl() + roomAct.statusUrl)
                    .build();
            try {
                Response response = ConfigClient.getClient().newCall(request).execute();
                String result = response.body().string();
                if (response.isSuccessful()) {
                    TaskStatusResponse2 response2 = JsonUtils.fromJson(result, TaskStatusResponse2.class);
                    // Only errorCode 0 with a current task updates the record; any other reply
                    // hides the whole overlay.
                    if(response2.errorCode == 0 && response2.taskStatus != null && response2.taskStatus.currentTask != null) {
                        mTaskRecord = response2.taskStatus.currentTask;
                        // true makes refreshView reload the task icon and show the overlay.
                        mainHandler.post(() -> refreshView(true));

                        //第一次获取到状态任务，同时发出问候语泡泡
                        if(mIsFirstReturn){
                            // The greeting is sent once until stop sets the flag back to true.
                            mIsFirstReturn=false;
                            mainHandler.postDelayed(() -> {
                                    // A non-zero status selects the key "1_task_enter" and status
                                    // 0 selects "0_task_enter".
                                    int taskType = mTaskRecord.status != DEFAULT_VALUE?1:DEFAULT_VALUE;
                                    try {
                                        // 取得一条配置的对白
                                        int rand = Math.abs(mRandom.nextInt());
                                        List<String> messages = mTaskList.interactionContent.get(taskType+"_task_enter");
                                        // For example, rand 7 with 3 configured lines picks index
                                        // 1. A missing key or an empty list throws here and is
                                        // only logged.
                                        String random = messages.get(rand % messages.size());
                                        Logger2.tag(TAG).d("进入互动气泡: " + random);
                                        showBubble(random);
                                    } catch (Exception e) {
                                        Logger2.tag(TAG).e(e);
                                    }
                            }, ENTER_DELAY_MS);
                        }
                    }else{
                        Logger2.tag(TAG).e(response2.message);
                        mainHandler.post(() -> root.setVisibility(View.GONE));
                    }
                } else {
                    // A non-2xx reply leaves the record unchanged and schedules no retry.
                    Logger2.tag(TAG).e(response.message());
                }
            } catch (Throwable e) {
                // Network and parse failures are logged and swallowed; nothing re-queues the
                // fetch.
                Logger2.tag(TAG).e(e);
            }
    }

    //是否是第一次获取到任务状态
    private boolean mIsFirstReturn = true;


    @Override
    protected void onMainMessage(Message msg) throws Throwable {

    }

    @Override
    protected void onBackgroundMessage(Message msg) throws Throwable {
        // Every message is ignored until start has stored the configuration.
        if (mTaskList == null) {
            return;
        }

        // 显示观看气泡
        if (MSG_SHOW_BUBBLE == msg.what) {
            try {
                int status = mTaskRecord.status;

                // Status 0 shows no watch bubble and only re-arms the cycle for another
                // WATCH_INTERVAL_MS.
                if (status == 0) {
                    backgroundHandler.sendEmptyMessageDelayed(MSG_SHOW_BUBBLE, WATCH_INTERVAL_MS);
                    return;
                }
                // 取得一条配置的直播间对白
                int rand = Math.abs(mRandom.nextInt());
                List<String> messages = mTaskList.interactionContent.get("watch");
                // For example, rand 10 with 4 "watch" lines picks index 2. On success, the next
                // MSG_SHOW_BUBBLE is sent by mHider once the bubble hides.
                String random = messages.get(rand % messages.size());
                Logger2.tag(TAG).d("观看气泡: " + random);
                showBubble(random);
            } catch (Exception e) {
                Logger2.tag(TAG).e(e);
                // 发送异常，准备一下次信息发送，3分钟之后再次发送
                backgroundHandler.sendEmptyMessageDelayed(MSG_SHOW_BUBBLE, WATCH_INTERVAL_MS);
            }

        } else if (MSG_FETCH_TASK == msg.what) {
            fetchTaskInfo();
        }else if(MSG_INIT == msg.what){
            // The fetch is queued behind installResource on the same background handler, so it runs
            // only after loading returns.
            installResource(mTaskList.animationZipInfo);
            scheduleFetch();
        }
    }

    private void scheduleFetch() {
        // Sent with no delay, so the fetch runs next on the background thread.
        backgroundHandler.sendEmptyMessage(MSG_FETCH_TASK);
    }

    @Override
    public void handleJsonCommand(JSONObject json, String command, LiveShowActivity activity) throws Exception {

    }

    @Override
    public void handleJsonEvent(JSONObject json, String code, LiveShowActivity activity) throws Exception {
        LiveShowActivity currentActivity = getActivity();
        // Events for another activity, or those that arrive before the first status is loaded, are
        // dropped.
        if(currentActivity == null || currentActivity != activity || mTaskRecord == null) {
            Logger2.tag(TAG).e("RTM withoud activity, skip!");
            return;
        }
        // getJSONObject and getInt throw JSONException when a field is missing, and that exception
        // goes to the caller.
        JSONObject actData = json.getJSONObject("actData");
        int type = actData.getInt("type");
        Logger2.tag(TAG).d("RTM: ACT -> " + code +" , type: "+type);

        // Type 4 carries no task payload and triggers a full status fetch instead.
        if (type == 4) {
            scheduleFetch();// 刷新状态
            return;
        }
        // The old id and score are kept so they can be compared with the incoming record.
        long currentTid = mTaskRecord.tid;
        long currentScore = mTaskRecord.score;
        if (actData.has("currentTaskInfoRtm")) {
            TaskStatusResponse2.TaskRecord taskRecord = JsonUtils.fromJson(actData.getJSONObject("currentTaskInfoRtm").toString(), TaskStatusResponse2.TaskRecord.class);
            String fileName = taskRecord.playAnimation;
            Logger2.tag(TAG).d("anim_file: " + fileName);
            if (taskRecord == null) {
                return;
            }
            long score = taskRecord.score;
            long tid = taskRecord.tid;
            // 若任务id发生变化，则刷新图标，若分数有变化则重新显示
            if(currentTid != tid || currentScore != score){
                mTaskRecord = taskRecord;
                refreshView(currentTid != tid);
            }

            // 显示动画文件
            if(fileName != null) {
                String fileUrl = buildResUrl(fileName);
                if(fileUrl != null) {
                    // Appended to the tail so it plays after any animations already queued.
                    enqueueAnimation(fileUrl, false);
                }
            }
            // 显示互动气泡
            String animKey;
            // Event types 1 to 3 map to bubble keys; any other type shows no bubble.
            switch (type){
                case 1:animKey = "send_gift";break;
                case 2:animKey = "pk";break;
                case 3:animKey = "help";break;
                default:animKey = null;
            }
            if(animKey != null){
                List<String> messages = mTaskList.interactionContent.get(animKey);
                // The index is the current time modulo the list size, so a time ending in 1003 ms
                // with 4 lines picks index 3.
                showBubble(messages.get((int) (System.currentTimeMillis() % messages.size())));
            }

        } else {
            Logger2.tag(TAG).e("RTM withoud currentTaskInfoRtm, skip!");
        }
    }

    /**
     * 更新广告容器数据源
     */
    @Override
    public void bindRoomAct(LiveRoomActBean roomAct) {
        this.roomAct = roomAct;
        // The view must already be bound by the stub inflate in the constructor; the listener
        // reads this.roomAct at click time, so a later bindRoomAct changes the target.
        mActainer.setOnClickListener(v -> {
            LiveShowActivity activity = getActivity();
            if (activity == null || activity.isFinishing() || this.roomAct == null)
                return;
            // Clicks do nothing until a task status has loaded.
            if (mTaskRecord == null)
                return;

            // 处理跳转
            SchemaRouter.handleSchema(activity, this.roomAct.targetUrl);
            TraceUtils.traceCustomEvent("live_room_click",
                    RtmHandler.getCurrentStreamId(), RtmHandler.getHostId(),
                    "activity", "", this.roomAct.id, "");
        });
    }

    private void refreshView(boolean playAnim) {
        LiveShowActivity activity = getActivity();
        // Missing data hides the overlay instead of showing a stale state.
        if(root == null || mTaskList == null || activity == null || activity.isFinishing() || mTaskRecord == null ){
            if(root != null)root.setVisibility(View.GONE);
            return;
        }

        // Group chat rooms never show the overlay.
        if (activity.isGroupChatRoom()) {
            root.setVisibility(View.GONE);
            return;
        }
        // Callers run on background or main threads, so the view updates are moved to the UI
        // thread.
        activity.runOnUiThread(() -> {
            if(mTaskRecord == null){
                stop();
                return;
            }
            // The overlay is made visible only when an icon load has started, so
            // refreshView(false) never shows a hidden overlay.
            if (playAnim && loadIcon()) {
                if (root.getVisibility() != View.VISIBLE)
                    root.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams layoutParams = tv_tip.getLayoutParams();

            // Status 0 shows the fixed raising text at 20dp high; otherwise the tip shows the
            // label and score at 14dp, e.g. score 37 gives "<label>:37".
            if(mTaskRecord.status == 0){
                layoutParams.height = ScreenUtils.dpToPxWithAppContext(20);
                tv_tip.setText(R.string.raising_rabbit);
                tv_tip.setBackgroundResource(R.drawable.bg_rabbit);
            } else {
                layoutParams.height = ScreenUtils.dpToPxWithAppContext(14);
                tv_tip.setText(tv_tip.getContext().getString(R.string.rabbit_attribute) + ":" + String.valueOf(mTaskRecord.score));
                tv_tip.setBackgroundResource(R.drawable.bg_rabbit_score);
            }
        });
    }

    private String buildResUrl(String fileName) {
        if(mTaskList == null) return null;
        // For example, cacheDir "/c/", version 3 and name "egg" give "/c/res_3//egg.webp".
        return cacheDir + "res" + "_" + mTaskList.animationZipInfo.version +"/" +"/" + fileName + ".webp";
    }

    /**
     * 加载任务图标
     *
     */
    private boolean loadIcon() {
        // Each failure path calls stop, which hides the bubble and the overlay.
        if (mTaskList == null || mTaskList == null || mTaskList.animationZipInfo == null || mTaskRecord == null) {
            stop();
            return false;
        }
        TaskListResponse.TaskInfo taskInfo = mTaskList.getTaskInfo(mTaskRecord.tid);
        if (taskInfo == null) {
            stop();
            return false;
        }
        // The icon file name comes from the task's extension field in the configuration.
        String iconUrl = buildResUrl(taskInfo.extension);
        if (iconUrl == null) {
            stop();
            return false;
        }
        ImageLoader.with(iv_icon).load(iconUrl);
        return true;
    }

    /**
     * 播放动画
     */
    private void playNextAnimation() {
        LiveShowActivity activity = getActivity();
        if (activity == null) {
            // With no activity, the queue is dropped and the chain ends.
            mAnimFiles.clear();
            return;
        }

        TaskStatusResponse2.TaskRecord historyGoodInfo = mTaskRecord;
        // When the queue is empty, the chain ends and the task icon is restored over the last
        // animation frame.
        if (mAnimFiles.isEmpty()) {
            mIsAnimPlaying = false;
            loadIcon();
        } else {
            mIsAnimPlaying = true;
            // Takes the head, which is where enqueueAnimation puts files queued with first set to
            // true.
            String file = mAnimFiles.remove(0);
            ImageLoader.with(iv_icon).listener(new BaseControllerListener() {
                @Override
                public void onIntermediateImageFailed(String id, Throwable failure) {
                    finishAnimation("onIntermediateImageFailed");
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    finishAnimation("onAnimationRepeat");
                }

                // Every end, failure or reset calls this, which chains straight into the next
                // queued file.
                void finishAnimation(String message) {
                    Logger2.tag(TAG).w("动画结束: " + message);
                    mIsAnimPlaying = false;
                    playNextAnimation();
                }

                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    // A static result has no Animatable, so the chain moves on at once; animated
                    // results are followed until they stop or reset.
                    if (anim != null) {
                        ((AnimatedDrawable2) anim).setAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationStop(AnimatedDrawable2 drawable) {
                                finishAnimation("onAnimationStop");
                            }

                            @Override
                            public void onAnimationStart(AnimatedDrawable2 drawable) {

                            }

                            @Override
                            public void onAnimationRepeat(AnimatedDrawable2 drawable) {
                                // A repeat does not advance the queue.
                                Logger2.tag(TAG).d("onAnimationRepeat");
                            }

                            @Override
                            public void onAnimationReset(AnimatedDrawable2 drawable) {
                                finishAnimation("onAnimationReset");
                            }

                            @Override
                            public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {

                            }

                        });
                    } else {
                        playNextAnimation();
                    }
                }
            }).load(file);
        }
    }

    /**
     * 显示动画
     */
    private void enqueueAnimation(String fileName, boolean first) {
        // Null or empty names are ignored.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        // 记录动画
        if (first) {
            mAnimFiles.add(0, fileName);
        } else {
            mAnimFiles.add(fileName);
        }
        Logger2.tag(TAG).d("准备播放: " + fileName);

        // The queue is a synchronized list because producers run on other threads; the flag check
        // is posted so that it runs only on the main thread.
        mainHandler.post(() -> {
            if (!mIsAnimPlaying) {
                mIsAnimPlaying = true;
                playNextAnimation();
            }
        });
    }

    /**
     * 上次显示气泡时间
     */
    private long mLastBubbleTime = 0L;

    private void showBubble(String message) {
        // All bubble state, including mLastBubbleTime, is changed only on the main thread.
        mainHandler.post(() -> {
            LiveShowActivity activity = getActivity();
            if (activity == null || tv_egg_pop == null) {
                return;
            }

            // 限制气泡对白显示频率
            long now = System.currentTimeMillis();
            // 可能时间不准
            if (mLastBubbleTime > now) {
                // If the clock has moved backwards past the last bubble, the cooldown is reset so
                // bubbles are not blocked.
                mLastBubbleTime = 0;
            }
            // For example, last shown at 100000 and now 130000 gives 30000, which is under 60000,
            // so this bubble is dropped.
            if (now - mLastBubbleTime < BUBBLE_COOLDOWN_MS) {
                Logger2.tag(TAG).d("显示气泡，冷却时间未到!");
                return;
            }

            // 显示气泡对白
            mainHandler.removeCallbacks(mHider);
            tv_egg_pop.setText(message);
            tv_egg_pop.setVisibility(View.VISIBLE);
            mLastBubbleTime = now;
            mainHandler.removeCallbacks(mHider);
            mainHandler.postDelayed(mHider, HIDE_DELAY_MS);
            Logger2.tag(TAG).d("显示气泡: " + message);
        });
    }

    private Runnable mHider = new Runnable() {

        @Override
        public void run() {
            // Each bubble that is shown and hidden leads to one MSG_SHOW_BUBBLE, WATCH_INTERVAL_MS
            // later.
            mainHandler.removeCallbacks(mHider);
            tv_egg_pop.setVisibility(View.GONE);
            // 3分钟后再次显示气泡
            backgroundHandler.sendEmptyMessageDelayed(MSG_SHOW_BUBBLE, WATCH_INTERVAL_MS);
        }
    };

    @Override
    public void start() {
        // roomAct must be bound before start, because its region selects the configuration; the
        // request runs on IO and the results arrive on the main thread.
        ConfigClient.getInstance().getRabbitConfig(roomAct.region)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<TaskListResponse>(null) {
                    @Override
                    public void onNext(TaskListResponse object) {
                        super.onNext(object);
                        LiveShowActivity activity = getActivity();
                        if(activity == null || object == null || object.taskList == null) return;
                        mTaskList = object.taskList;
                        // Starts resource install and then the first status fetch on the
                        // background thread.
                        backgroundHandler.sendEmptyMessage(MSG_INIT);
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed configuration load hides the overlay; nothing retries it.
                        root.setVisibility(View.GONE);
                        Logger2.tag(TAG).e(e);
                    }
                });
    }

    @Override
    public void stop() {
        LiveShowActivity activity = getActivity();
        if (activity == null) return;
        // Removes mHider and all pending fetch and bubble messages, which ends the watch cycle.
        mainHandler.removeCallbacksAndMessages(null);
        backgroundHandler.removeCallbacksAndMessages(null);
        activity.runOnUiThread(() -> {
            tv_egg_pop.setVisibility(View.GONE);
            root.setVisibility(View.GONE);
            mIsAnimPlaying = false;
            mAnimFiles.clear();
            tv_tip.setText(null);


            mLastBubbleTime = 0L;
            // Lets the next successful fetch send the greeting bubble again.
            mIsFirstReturn = true;
        });

    }

    @Override
    public void onDestroy() {
        // stop queues its view reset first, so when called on the UI thread it runs before the
        // fields below are cleared.
        stop();
        LiveShowActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            // Clearing the reference makes onPause return early from now on.
            activityRef = null;
            mTaskList = null;
            mTaskRecord = null;
        });
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        LiveShowActivity activity = getActivity();
        if (activity == null) return;
        // Without configuration and task data the overlay stays hidden, whatever visibility is
        // requested.
        if(mTaskList == null || mTaskRecord == null){
            if (root != null) {
                activity.runOnUiThread(() -> root.setVisibility(View.GONE));
            }
            return;
        }
        // 特殊处理PK时的隐藏逻辑
        if (visibility != View.VISIBLE && NewPKManager.getInstance().getStatus() == NewPKManager.STATUS_MATCHED) {
            Logger2.tag(TAG).d("忽略pk隐藏消息");
            return;
        }
        // Posted so the change is made on the main thread.
        mainHandler.post(() -> {
            if (root == null) return;
            root.setVisibility(visibility);
        });
    }

}
