/*
 * Loads wish-task configuration, polls the current user's task states every 60 seconds, claims
 * rewards, and turns states plus configuration into top and bottom display lists for a listener.
 * Configuration, its version and the user's wish limit are static, so all instances share them:
 * the constructor first restores the cached configuration from settings, then asks the server for
 * a newer one. Each state or award response updates wishLimit, posts a CountEvent with the
 * available-task count and calls packageTaskData, which matches states to configuration by task
 * id. A listener must be set before states arrive, since packaging returns early without one.
 */
package chat.meme.inke.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.WishTaskBottomInfo;
import chat.meme.inke.bean.WishTaskTopInfo;
import chat.meme.inke.bean.request.WishTaskAwardRequest;
import chat.meme.inke.bean.request.WishTaskStateRequest;
import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.WishTaskAwardResponse;
import chat.meme.inke.bean.response.WishTaskConfigInfo;
import chat.meme.inke.bean.response.WishTaskConfigListResponse;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.timer.TimerManager;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.view.MemeToast;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class WishTaskManager {

    /**
     * One constant tag shared by every instance, used to register, find and cancel the polling
     * timer in TimerManager.
     */
    private static final String pollingTimerTag = "wish_task_polling_timer";

    private FlexibleTimer pollingTimer;

    /**
     * Configuration code sent with getWishTaskConfigList.
     */
    private final static int wishConfigCode = 2001;

    /**
     * Task state codes as they appear in a TaskState's states list; getStatusText maps each of
     * them to a label.
     */
    public static final int STATE_NO_COMPLETE = 0;
    public static final int STATE_GOING = 1;
    public static final int STATE_CAN_GET = 2;
    public static final int STATE_GOT = 3;

    /**
     * Shared limit taken from the latest state or award response; 0 means no limit is known, which
     * checkWishLimit treats as never exceeded and which gives the limit toast its fallback text.
     */
    private static int wishLimit;

    /**
     * Configuration task types: a top task yields one row per goal, a bottom task one row from its
     * first goal.
     */
    public static final int TYPE_TOP = 1;
    public static final int TYPE_BOTTOM = 2;

    /**
     * Most recent parsed award and state replies; each becomes null after a reply that lacks a
     * parsable object.
     */
    private WishTaskAwardResponse awardResponse;
    private WishTaskAwardResponse stateResponse;

    /**
     * Shared configuration, filled from settings by loadOldConfig and from the server by
     * fetchWishTaskConfig; packageTaskData needs configTasks to be non-empty.
     */
    private static List<WishTaskConfigInfo> configTasks;
    private static WishTaskConfigListResponse configResponse;
    private static int configVersion;//配置版本，用于更新上次拉取的配置信息
    /**
     * Latest state list from a state or award reply; award handling reads it to restore goal
     * maxima.
     */
    private List<WishTaskAwardResponse.TaskState> taskStates;

    private GetLiveRoomListEventResponse.RoomActPosition roomActPosition;
    private onDataListener dataListener;

    /**
     * Held softly, so get() may return null once the activity has been collected; the result is
     * passed straight to FpnnClient.
     */
    private SoftReference<BaseActivity> activityRef;

    public WishTaskManager(BaseActivity activity, LiveRoomActBean liveRoomActBean) {
        this(activity, liveRoomActBean, false);
    }

    /**
     * The cached configuration is loaded before the fetch so packaging has data even if the
     * request fails, and polling starts at once.
     */
    public WishTaskManager(BaseActivity activity, LiveRoomActBean liveRoomActBean, boolean isLiveRoom) {
        loadOldConfig();
        fetchWishTaskConfig(isLiveRoom);
        if (liveRoomActBean != null) {
            roomActPosition = liveRoomActBean.roomActPostion();
        }
        this.activityRef = new SoftReference<BaseActivity>(activity);
        startPolling();
    }
    //请求心愿单配置数据

    public static void fetchWishTaskConfig(boolean isLiveRoom) {
        SimpleSubscriber<WishTaskConfigListResponse> response = new SimpleSubscriber<WishTaskConfigListResponse>(StreamingApplication.getInstance()) {
            @Override
            public void onNext(WishTaskConfigListResponse response) {
                super.onNext(response);
                Timber.d("getWishTaskConfigList: " + response.toString());
                if (response.getData() != null) {
                    if (response.getData().getVersion() > configVersion||isLiveRoom) {
                        // Stored as the text that loadOldConfig later parses as JSON.
                        SettingsHandler.setWishTaskConfig(response.toString());
                        configVersion = response.getData().getVersion();
                        configResponse = response;
                        configTasks = response.getData().getList().getTasks();
                    }
                } else {
                    SettingsHandler.setWishTaskConfig("");
                    Timber.d("getWishTaskConfigList null: " + SettingsHandler.getWishTaskConfig());
                    configVersion = 0;
                    configResponse = null;
                    configTasks = null;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Timber.e(e);
            }
        };
        response.setRumObject(RumMonitor.startTrace("Java getWishTaskConfigList /bundles/configs/activities/{code}", 8));
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // whatever order the two operators are listed in.
        ConfigClient.getInstance().getWishTaskConfigList(wishConfigCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response);
    }
    //请求任务状态

    public void queryWishTaskState() {
        // Requests states for the current user's uid, tied to the activity's ON_DESTROY lifecycle
        // event.
        Timber.w("getWishTaskState uid: %d", PersonalInfoHandler.getUserInfo().getUid());
        FpnnClient.getWishTaskState(activityRef.get(), BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(),
                new WishTaskStateRequest(PersonalInfoHandler.getUserInfo().getUid()),
                new SimpleSubscriber<ObjectReturn<WishTaskAwardResponse>>(StreamingApplication.getInstance()) {
                    @Override
                    public void onNext(final ObjectReturn<WishTaskAwardResponse> result) {
                        super.onNext(result);
                        // A null result, or one that yields no object, leaves stateResponse null
                        // and stops here, so the earlier taskStates are kept.
                        stateResponse = result == null ? null : result.getReturnObject(WishTaskAwardResponse.class);
                        Timber.e("getWishTaskState: " + (stateResponse == null ? "NUL" : stateResponse.toString()));
                        if (stateResponse == null) {
                            return;
                        }
                        wishLimit = stateResponse.limit;
                        // The count event is posted even when the list then turns out to be empty.
                        EventBus.getDefault().post(new Events.CountEvent(stateResponse.getAvailableTasks()));
                        taskStates = stateResponse.getList();
                        if (taskStates == null || taskStates.size() <= 0) {//没有可显示的心愿
                            return;
                        }
                        packageTaskData(taskStates);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Timber.e("getWishTaskState---" + e.getMessage());
                    }
                });
    }
    //领取奖励

    public void requestAward(int taskId, int goalId) {
        // Claims the reward for one goal of one task; the reply carries an updated state list,
        // which replaces taskStates.
        FpnnClient.getWishTaskAward(activityRef.get(), BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(),
                new WishTaskAwardRequest(taskId, goalId),
                new SimpleSubscriber<ObjectReturn<WishTaskAwardResponse>>(StreamingApplication.getInstance()) {
                    @Override
                    public void onNext(final ObjectReturn<WishTaskAwardResponse> result) {
                        super.onNext(result);
                        awardResponse = result == null ? null : result.getReturnObject(WishTaskAwardResponse.class);
                        Timber.d("getWishTaskAward: " + (awardResponse == null ? "NUL" : awardResponse.toString()));
                        if (awardResponse == null)
                            return;
                        wishLimit = awardResponse.limit;
                        // Code 100014 only shows the limit toast, with the limit just read, and
                        // leaves taskStates as they were.
                        if (awardResponse.code == 100014) {
                            showExceedLimitDialog();
                        } else {
                            Context context = StreamingApplication.getInstance();
                            if (context != null) {
                                new MemeToast(context, context.getResources().getString(R.string.get_wish_ok)).show();
                            }
                            EventBus.getDefault().post(new Events.CountEvent(awardResponse.getAvailableTasks()));
                            List<WishTaskAwardResponse.TaskState> list = awardResponse.getList();
                            // A new state with maxValue 0 takes the maxValue of the old state with
                            // the same task id; e.g. old task 7 with 300 and new task 7 with 0
                            // gives 300. If several old states share that id, the last one wins.
                            if (taskStates != null && list != null) {
                                for (WishTaskAwardResponse.TaskState newState : list) {
                                    if (newState.maxValue == 0) {
                                        for (WishTaskAwardResponse.TaskState oldState : taskStates) {
                                            if (oldState.taskId == newState.taskId) {
                                                newState.maxValue = oldState.maxValue;
                                            }
                                        }
                                    }
                                }
                            }
                            taskStates = list;
                            if (taskStates == null || taskStates.size() <= 0) {//没有可显示的心愿
                                return;
                            }
                            packageTaskData(taskStates);
                            // User info is fetched again after the claim has been packaged; this
                            // is skipped when the new list is empty.
                            PersonalInfoHandler.fetchUserInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Timber.e(e);
                    }
                });
    }

    public void refreshWishTaskState() {
        queryWishTaskState();
    }

    /**
     * Restores the shared configuration from the settings text. An empty text, or one JsonUtils
     * returns as null, sets version 0 and returns null; a parsed response whose data or list is
     * missing throws inside the try, which resets version and tasks and returns null.
     */
    public static WishTaskConfigListResponse loadOldConfig() {
        String oldConfig = SettingsHandler.getWishTaskConfig();
        if (TextUtils.isEmpty(oldConfig)) {
            configVersion = 0;
            return null;
        }
        configResponse = JsonUtils.fromJson(oldConfig, WishTaskConfigListResponse.class);
        if (configResponse == null) {
            configVersion = 0;
            return null;
        }
        try {
            configVersion = configResponse.getData().getVersion();
            configTasks = configResponse.getData().getList().getTasks();
            Timber.d("getOldVersion getWishTaskConfigList: " + configResponse.toString());
            return configResponse;
        } catch (Exception e) {
            Timber.e(e);
            configVersion = 0;
            configTasks = null;
            return null;
        }
    }

    //组装Task数据
    public void packageTaskData(@NonNull List<WishTaskAwardResponse.TaskState> taskStates) {
        // Without configuration or a listener nothing is built; these states are not packaged
        // until a later response arrives.
        if (configTasks == null || configTasks.size() == 0 || dataListener == null) {
            return;
        }
        Timber.e("packageShowData");
        try {
            List<WishTaskTopInfo> topTaskInfos = new ArrayList<>();
            List<WishTaskBottomInfo> bottomTaskInfos = new ArrayList<>();
            for (WishTaskAwardResponse.TaskState state : taskStates) {
                for (WishTaskConfigInfo info : configTasks) {
                    if (info.getTaskId() == state.getTaskId()) {//归纳
                        if (info.getType() == TYPE_TOP) {
                            for (int i = 0; i < info.getList().size(); i++) {
                                WishTaskConfigInfo.WishTaskConfigContent content = info.getList().get(i);
                                topTaskInfos.add(new WishTaskTopInfo(info.getTitle(), content.getGoal(), content.getReward(), getStatusText(state.getStates().get(i)), state.getStates().get(i), content.getGoalId(), state.getTaskId()));
                            }
                            Timber.e("packageShowData top list is " + topTaskInfos.size());
                            dataListener.onGetTopWishTask(topTaskInfos);
                        } else if (info.getType() == TYPE_BOTTOM) {
                            WishTaskConfigInfo.WishTaskConfigContent content = info.getList().get(0);
                            // Bottom tasks whose action is 2 produce no row.
                            if (((int) info.action) != 2) {
                                bottomTaskInfos.add(new WishTaskBottomInfo(info.getTitle(), content.getContent(),
                                        getStatusText(state.getStates().get(0)),
                                        state.getStates().get(0), content.getGoalId(), state.getTaskId(), state, (int) info.action));
                            }
                        }
                    }
                }
            }
            Timber.e("packageShowData bottom list is " + bottomTaskInfos.size());
            if (bottomTaskInfos.size() > 0) {
                dataListener.onGetBottomWishTask(bottomTaskInfos);
            }
        } catch (Exception exception) {
            Timber.e("packageShowData  " + exception.getMessage());
        }
    }

    /**
     * Codes outside 0 to 3 give an empty label.
     */
    private String getStatusText(int status) {
        String str = "";
        switch (status) {
            case STATE_NO_COMPLETE:
                str = StreamingApplication.getInstance()
                        .getResources().getString(R.string.wish_task_status_no_complete);
                break;
            case STATE_GOING:
                str = StreamingApplication.getInstance()
                        .getResources().getString(R.string.wish_task_status_going);
                break;
            case STATE_CAN_GET:
                str = StreamingApplication.getInstance()
                        .getResources().getString(R.string.wish_task_status_can_get);
                break;
            case STATE_GOT:
                str = StreamingApplication.getInstance()
                        .getResources().getString(R.string.wish_task_status_getted);
                break;
        }
        return str;
    }


    public GetLiveRoomListEventResponse.RoomActPosition getRoomActPosition() {
        return roomActPosition;
    }

    public void setRoomActPosition(GetLiveRoomListEventResponse.RoomActPosition roomActPosition) {
        this.roomActPosition = roomActPosition;
    }

    public onDataListener getDataListener() {
        return dataListener;
    }

    public void setDataListener(onDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public interface onDataListener {
        void onGetBottomWishTask(List<WishTaskBottomInfo> wishTaskBottomInfoList);

        void onGetTopWishTask(List<WishTaskTopInfo> wishTaskTopInfoList);
    }

    /**
     * Run by the polling timer at each interval; as a field initializer it is already set when the
     * constructor calls startPolling.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            queryWishTaskState();
        }
    };

    /**
     * The first call builds a recursive, pausable 60-second timer, registers it under the tag and
     * starts it. Later calls resume a paused timer or restart a cancelled one, registering it
     * again if TimerManager no longer finds the tag; a running timer is left alone.
     */
    public void startPolling() {
        if (pollingTimer == null) {
            pollingTimer = new FlexibleTimer(StreamingApplication.getInstance(), pollingTimerTag, runnable).
                    setAutoStart(true).
                    setInterval(60, TimeUnit.SECONDS).
                    setRecursive(true).
                    setPausable(true);
            TimerManager.getInstance().addTimer(pollingTimer);
            pollingTimer.start();
        } else {
            if (pollingTimer.isPaused()) {
                pollingTimer.resume();
            } else if (pollingTimer.isCancelled()) {
                if (TimerManager.getInstance().findTimer(pollingTimerTag) == null) {
                    TimerManager.getInstance().addTimer(pollingTimer);
                }
                pollingTimer.start();
            }
        }
    }

    public void stopPolling() {
        // Cancels through TimerManager by the shared tag rather than through the pollingTimer
        // reference.
        TimerManager.getInstance().cancelTimer(pollingTimerTag);
    }


    public void resumePolling() {
        // Only a paused timer is resumed here; a cancelled one is restarted by startPolling.
        if (pollingTimer != null && pollingTimer.isPaused()) {
            Timber.e("resumePolling in");
            pollingTimer.resume();
        }
    }

    public void pausePolling() {
        if (pollingTimer != null) {
            pollingTimer.pause();
        }
    }


    //如果大于现有的额度

    public static boolean checkWishLimit() {
        // Returns true and shows the limit toast when a known limit is below the user's vDiamonds;
        // e.g. limit 500 with 800 diamonds gives true, while a limit of 0 always gives false.
        long buffer = PersonalInfoHandler.getUserInfo().vDiamonds;//用户拥有的钻石
        if (wishLimit != 0) {
            if (wishLimit < buffer) {
                showExceedLimitDialog();
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    public static void showExceedLimitDialog() {
        final Context context = StreamingApplication.getInstance();
        // With no known limit the fallback string is used; otherwise the limit fills the format
        // string.
        final String limitContent = wishLimit == 0 ? context.getString(R.string.wish_exceed_limit2) :
                String.format(context.getString(R.string.wish_exceed_limit), wishLimit);
        // The toast is shown through StreamingApplication.mainHandler rather than on the calling
        // thread; despite the method name, it is a toast, not a dialog.
        StreamingApplication.mainHandler.post(() -> new MemeToast(context, limitContent).show());
    }
}
