/*
 * Drives a live-room progress widget. start() loads a level config on an IO thread and hands it to
 * the background handler, which installs the animation resources and then fetches the user's score
 * status over HTTP, retrying on failure. Status arrives on the main handler, which shows the
 * widget and draws the progress bar, texts and level icons through updateProgress. Realtime
 * command messages then change the score and level in place, queue animated icons that play one at
 * a time, and on a level change show a large overlay animation. The widget stays hidden while PK
 * status is not STATUS_NONE.
 */
package chat.meme.inke.monster;

import timber.log.Timber;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.monster.activity.ProcessColorResponse;
import chat.meme.inke.monster.activity.ScoreResponse;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.view.ProgressView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 音乐达人活动
 */
public class MusicShowWidget extends RoomActivityHandler {

    public static final String TAG = "";

    public static final boolean DEBUG = false;

    /**
     * Also returned by getDirName as the name of this widget's resource directory.
     */
    public static final String ACTIVITY_TYPE = "activity_musicShow";

    /**
     * MSG_APPLY_CONFIG and MSG_RETRY_STATUS go to the background handler; MSG_STOP goes to the
     * main handler.
     */
    public static final int MSG_APPLY_CONFIG = 10;

    public static final int MSG_RETRY_STATUS = 20;
    public static final int MSG_STOP = 100;

    private final Random random;
    private MeMeDraweeView iv_icon;
    private ProgressView progressBar;
    private TextView tv1;
    private TextView tv2;
    private MeMeDraweeView staticIcon;

    /**
     * Set on the main thread in start() and read by the background handler when resources are
     * installed; onDestroy clears it.
     */
    private ProcessColorResponse.ProcessData musicConfig;
    /**
     * Replaced whole by each successful fetchStatus, then changed field by field by realtime
     * messages (score, taskId, texts).
     */
    private ScoreResponse.ScoreData activityData;


    /**
     * FIFO queue of icon paths waiting to play in iv_icon; the synchronized wrapper makes each add
     * and remove call atomic.
     */
    private final List<String> pendingUrls = Collections.synchronizedList(new LinkedList<String>());

    public MusicShowWidget(LiveShowActivity activity, GetLiveRoomListEventResponse.RoomActPosition position) {
        super(activity);
        random = null;
        // onPause() inflates the view stub on first call, so the views exist before the layout is
        // bound to a position.
        onPause(); // init view
        // A null position falls back to LEFT1.
        bindLayoutToPosition(position == null ? GetLiveRoomListEventResponse.RoomActPosition.LEFT1 : position);
    }

    @Override public String getDirName() {
        return ACTIVITY_TYPE;
    }


    /**
     * True while one icon chain is running; it stops enqueue from starting a second playNext
     * chain.
     */
    private boolean animating = false;

    @Override protected void onMainMessage(Message msg) throws Throwable {
        int what = msg.what;
        // Drops any queued messages with the same code, so one handled message cancels later
        // duplicates.
        mainHandler.removeMessages(what);
        if (what == MSG_STOP) {
            return;
        }
    }

    /**
     * Plays the queued icons one after another; each end event (failure, stop, reset) calls
     * playNext again, so the chain runs until the queue is empty, then falls back to the paused
     * level icon. With no activity the queue is discarded and nothing plays.
     */
    private void playNext() {
        if (getActivity() == null) {
            pendingUrls.clear();
            return;
        }
        if (pendingUrls.isEmpty()) {
            animating = false;
            loadStaticIcon();
            return;
        }

        final ScoreResponse.ScoreData score = this.activityData;
        animating = true;
        // Removing the head before the load starts keeps a later playNext from playing the same
        // path twice.
        String url = pendingUrls.remove(0);
        ImageLoader.with(iv_icon)
                        .scaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .listener(new com.facebook.drawee.controller.BaseControllerListener<Object>() {
                                @Override public void onIntermediateImageFailed(String id, Throwable throwable) {
                                    animationEnded("onIntermediateImageFailed");

                                }

                                @Override public void onFailure(String id, Throwable throwable) {
                                    animationEnded("onAnimationRepeat");

                                }

                                // Clears the flag and recurses into playNext, which picks the next
                                // path or ends the chain.
                                void animationEnded(String reason) {
                                    Timber.tag(TAG).w("动画结束: " + reason);
                                    animating = false;
                                    playNext();
                                }

                                @Override
                                public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                                    super.onFinalImageSet(id, imageInfo, anim);
                                    // Only an animated image gets a listener; the chain then waits
                                    // for its stop or reset.
                                    if (anim != null) {
                                        AnimatedDrawable2 imgDrawable = (AnimatedDrawable2) anim;
                                        AnimationListener listener = new AnimationListener() {
                                            @Override public void onAnimationStart(AnimatedDrawable2 animatedDrawable2) {

                                            }

                                            @Override public void onAnimationStop(AnimatedDrawable2 animatedDrawable2) {
                                                animationEnded("onAnimationStop");
                                            }

                                            @Override public void onAnimationReset(AnimatedDrawable2 animatedDrawable2) {
                                                animationEnded("onAnimationReset");
                                            }

                                            @Override public void onAnimationRepeat(AnimatedDrawable2 animatedDrawable2) {
                                                // Repeats are only logged, so a looping image keeps
                                                // playing until it stops or resets.
                                                log("onAnimationRepeat");
                                            }

                                            @Override public void onAnimationFrame(AnimatedDrawable2 animatedDrawable2, int i) {

                                            }
                                        };

                                        imgDrawable.setAnimationListener(listener);
                                    } else {
                                        // A still image gives no end event, so the next queued
                                        // path is played at once.
                                        playNext();
                                    }
                                }
                        }).load(url);
    }

    private void log(String obj) {
        Timber.tag(TAG).d(obj);
    }

    /**
     * Empty paths are dropped. beforeCurrent puts the path at the head, so it plays before other
     * waiting paths but does not stop the icon now running.
     */
    private void enqueue(String get, boolean beforeCurrent) {
        if (TextUtils.isEmpty(get)) {
            return;
        }
        if (beforeCurrent) {
            pendingUrls.add(0, get);
        } else {
            pendingUrls.add(get);
        }
        log("准备播放: " + get);
        // The flag is checked and set on the main thread, so only one chain starts even when
        // several paths are queued quickly.
        mainHandler.post(new Runnable() {
            @Override public void run() {
                if (!animating) {
                    animating = true;
                    playNext();
                }
            }
        });
    }

    /**
     * Shows the current level's dynamic image with autoPlay off, so the icon rests on its first
     * frame between animations. It reads musicConfig and activityData without a null check, so
     * both must already be set.
     */
    private void loadStaticIcon() {
        ProcessColorResponse.TaskLevelInfo hit = musicConfig.getTaskLevel(activityData.taskId);
        if (hit == null) {
            return;
        }
        String get = resolveResUrl(hit.dynamicImage);
        ImageLoader.with(iv_icon)
                        .scaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .autoPlay(false)
                        .load(get);
    }

    /**
     * Hides the widget while the config, room act or status data is missing, or while PK status is
     * not STATUS_NONE. A taskId with no matching level leaves the view unchanged.
     */
    private void updateProgress(boolean find) {
        LiveShowActivity activity = getActivity();
        if (activity == null
                        || musicConfig == null || roomAct == null
                        || activityData == null
                        || NewPKManager.getInstance().getStatus() != NewPKManager.STATUS_NONE) { // 无PK中
            root.setVisibility(View.GONE);
            return;
        }

        // A taskId with no level in the config leaves the views as they are.
        final ProcessColorResponse.TaskLevelInfo hit = musicConfig.getTaskLevel(activityData.taskId);
        if (hit == null) {
            return;
        }
        final long max = hit.score;
        final long cur = activityData.userCurrentScore;
        float progress = 0;
        int progressInt;
        // Percent of the level target, e.g. score 37 of 150 gives 24.67, cast to 24. A zero score
        // stays at 0.
        if (cur != 0) {
            progress = cur * 100.0f / max;
            // If the ratio comes out exactly 0.0f while the score is nonzero, it is raised to 1.01
            // so the cast below gives 1 and the bar is not empty.
            if (progress == 0.0f) {
                progress = 1.01f;
            }
        }
        progressInt = (int) progress;
        final int currentProgress = progressInt;
        // The bar drawable is picked from the unrounded float value, not the int.
        final Drawable sr = musicConfig.getDrawableForProgress(progress);
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                // find is true when the level may have changed (status load, level-up message);
                // only then are the base image and paused icon reloaded, while score-only updates
                // just move the bar and texts.
                if (find) {
                    String get = resolveResUrl(hit.staticImage);
                    log("底图: " + get);
                    ImageLoader.with(staticIcon)
                                    .scaleType(ScalingUtils.ScaleType.FIT_CENTER)
                                    .load(get);
                    loadStaticIcon();
                }
                log("进度: " + cur + " -> " + max + " -> " + currentProgress);
                progressBar.setProgress(currentProgress, sr);
                // Texts change only when at least one line exists; tv2 shows the second line or is
                // hidden when there is just one.
                if (activityData != null && activityData.activityContent != null
                                && activityData.activityContent.size() >= 1) {
                    tv1.setText(activityData.activityContent.get(0));
                    if (activityData.activityContent.size() > 1) {
                        tv2.setVisibility(View.VISIBLE);
                        tv2.setText(activityData.activityContent.get(1));
                    } else {
                        tv2.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Returns null with no config. Otherwise the path sits under a directory named for the
     * resource version, e.g. version 3 and name a.png give cacheDir followed by res_3//a.png.
     */
    protected String resolveResUrl(String getIconName) {
        if (musicConfig == null) {
            return null;
        } else {
            int version = musicConfig.animationInfo.version;
            String versionDir = cacheDir + "res_" + version + "/";
            return versionDir + "/" + getIconName;
        }
    }

    /**
     * Runs on the background handler and blocks on a synchronous HTTP call. It returns at once if
     * no room act is bound.
     */
    private void fetchStatus() {
        if (roomAct == null) {
            return;
        }
        // Cancels any pending retry so that only one retry is ever scheduled.
        backgroundHandler.removeMessages(MSG_RETRY_STATUS);
        String get = NetworkUtils.getWebApiUrl() + roomAct.statusUrl;
        Request request = new Request.Builder().url(get).build();
        String json = null;
        try {
            Response response = ConfigClient.getClient().newCall(request).execute();
            // The body is read before the success check so that error bodies can be logged as
            // well.
            json = response.body().string();
            if (response.isSuccessful()) {
                ScoreResponse scoreResponse = JsonUtils.fromJson(json, ScoreResponse.class);
                // A well-formed reply carrying an error code or no data hides the widget and is
                // not retried.
                if (scoreResponse.errorCode == 0 && scoreResponse.data != null) {
                    this.activityData = scoreResponse.data;
                    mainHandler.post(new Runnable() {
                        @Override public void run() {
                            root.setVisibility(View.VISIBLE);
                            updateProgress(true);
                        }
                    });
                } else {
                    Timber.tag(TAG).e(json);
                    mainHandler.post(new Runnable() {
                        @Override public void run() {
                            root.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                // HTTP-level failures are retried after 2 seconds and leave visibility unchanged.
                backgroundHandler.sendEmptyMessageDelayed(MSG_RETRY_STATUS, 2000);
                Timber.tag(TAG).e(response.message());
            }
        } catch (Throwable e) {
            // Network or parse errors retry after 2 seconds and also hide the widget until a fetch
            // succeeds.
            backgroundHandler.sendEmptyMessageDelayed(MSG_RETRY_STATUS, 2000);
            Timber.tag(TAG).e(e);
            if (json != null) {
                Timber.tag(TAG).e(json);
            }
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    root.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override protected void onBackgroundMessage(Message msg) throws Throwable {
        int what = msg.what;

        if (MSG_APPLY_CONFIG == what) {
            try {
                // A failed install is only logged; the status fetch below is still scheduled.
                installResource(musicConfig.animationInfo);
            } catch (Throwable e) {
                Timber.tag(TAG).e(e);
            }
            backgroundHandler.removeMessages(MSG_RETRY_STATUS);
            // The status fetch follows 100 ms after each config apply, replacing any retry already
            // waiting.
            backgroundHandler.sendEmptyMessageDelayed(MSG_RETRY_STATUS, 100);
        } else if (MSG_RETRY_STATUS == what) {
            fetchStatus();
        }
    }


    @Override public void start() {
        // roomAct must already be bound, because its region selects the config.
        final String region = roomAct.region;
        ConfigClient.getInstance().getMusicShowConfig(region)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SimpleSubscriber<ProcessColorResponse>(null) {

                            @Override
                            public void onNext(ProcessColorResponse processColorResponse) {
                                super.onNext(processColorResponse);
                                if (getActivity() == null) {
                                    return;
                                }
                                // A reply without data is ignored and the widget keeps its current
                                // state.
                                if (processColorResponse == null || processColorResponse.data == null) {

                                    return;
                                }

                                // Must be set before MSG_APPLY_CONFIG is sent, since the
                                // background handler reads musicConfig.animationInfo.
                                musicConfig = processColorResponse.data;
                                musicConfig.prepareDrawables();
                                backgroundHandler.sendEmptyMessage(MSG_APPLY_CONFIG);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A failed config load hides the widget, and no status is fetched.
                                root.setVisibility(View.GONE);
                                Timber.tag(TAG).e(e);
                            }
                        });
    }

    @Override
    public void stop() {
        LiveShowActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Clears every pending message and runnable on both handlers, including scheduled status
        // retries, before hiding the view.
        mainHandler.removeCallbacksAndMessages(null);
        backgroundHandler.removeCallbacksAndMessages(null);
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                root.setVisibility(View.GONE);
                // Resetting the flag and queue lets a later enqueue start a fresh chain.
                animating = false;
                pendingUrls.clear();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Runs stop() first so that no queued work can read the fields cleared below.
        stop();
        LiveShowActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                activityRef = null;
                musicConfig = null;
                activityData = null;
            }
        });
    }

    @Override public void onVisibilityChanged(final int visibility) {
        LiveShowActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The requested visibility is applied only when config and status are present and PK
        // status is STATUS_NONE. Otherwise the widget stays hidden.
        if (musicConfig == null
                        || activityData == null
                        || NewPKManager.getInstance().getStatus() != NewPKManager.STATUS_NONE) { // 无PK中
            if (root != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        root.setVisibility(View.GONE);
                    }
                });
            }
            return;
        }

        // root is checked again when the runnable runs, since it may have been reassigned by then.
        mainHandler.post(new Runnable() {
            @Override public void run() {
                if (root == null) {
                    return;
                }
                root.setVisibility(visibility);
            }
        });
    }

    /**
     * The room act is stored even when root is missing, but the click listener is attached only
     * when root exists.
     */
    @Override public void bindRoomAct(LiveRoomActBean roomAct) {
        this.roomAct = roomAct;
        if (root == null) {
            return;
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                LiveShowActivity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The listener reads the field at click time, so it follows the most recent
                // bindRoomAct.
                if (MusicShowWidget.this.roomAct == null) {
                    return;
                }
                // Clicks do nothing until a status has loaded.
                if (activityData == null) {
                    return;
                }
                SchemaRouter.handleSchema(activity, MusicShowWidget.this.roomAct.targetUrl);
            }
        });
    }


    /**
     * A ViewStub inflates once and leaves the hierarchy when it does. When the stub is not found,
     * root is the view it inflated into (null if there is none) and the views stay as bound.
     */
    @Override public void onPause() {
        LiveShowActivity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) {
            return;
        }

        // Drops all pending work on both handlers; either handler may still be null when this runs
        // during construction.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacksAndMessages(null);
        }

        ViewStub stub = (ViewStub) activity.findViewById(R.id.music_stub);
        if (stub == null) {
            root = (ViewGroup) activity.findViewById(R.id.music_root);
            return;
        }
        root = (ViewGroup) stub.inflate();
        // The freshly inflated widget starts hidden until a status has loaded.
        root.setVisibility(View.GONE);

        iv_icon = (MeMeDraweeView) root.findViewById(R.id.iv_icon);
        progressBar = (ProgressView) root.findViewById(R.id.progress_bar);
        tv1 = (TextView) root.findViewById(R.id.tv1);
        tv2 = (TextView) root.findViewById(R.id.tv2);
        staticIcon = (MeMeDraweeView) root.findViewById(R.id.iv_static_icon);
    }

    /**
     * Applies one realtime activity message to activityData and the views. It drops messages meant
     * for another activity instance, and any that arrive before the first status load.
     */
    private void handleRtmAct(JSONObject msg, String sendtime, LiveShowActivity activity) throws Exception {
        LiveShowActivity targetActivity = getActivity();
        if (targetActivity == null || targetActivity != activity || activityData == null) {
            Timber.tag(TAG).e("RTM withoud activity, skip!");
            return;
        }

        /*
         * 音乐达人活动RTM
         * type:1 分数递增
         * type:2 lastTid 完成(达成), tid 进入下一个等级, userCurrentScore 当前分数(新的阶段)
         * 进度：progress = userCurrentScore * 100 / 分数
         */
        JSONObject actData = msg.getJSONObject("actData");
        final int type = actData.getInt("type");
        log("RTM: ACT -> " + sendtime + " , type: " + type);
        final JSONObject activityContentRtm = actData.optJSONObject("activityContentRtm");
        if (activityContentRtm != null) {
            // Texts come from the array keyed by the lowercased locale string; at most two lines
            // are kept, and a missing or empty array leaves the current texts as they were.
            JSONArray getCurrentLangArray = activityContentRtm.optJSONArray(LocaleUtils.getLocaleString().toLowerCase());
            if (getCurrentLangArray != null
                            && getCurrentLangArray.length() >= 1) {
                List<String> stringList = new LinkedList<>();
                stringList.add(getCurrentLangArray.getString(0));
                if (getCurrentLangArray.length() > 1) {
                    stringList.add(getCurrentLangArray.getString(1));
                }
                activityData.activityContent = stringList;
            }
        }
        // Type 1 only raises the score: it queues the current level's dynamic icon, then redraws
        // without reloading the base images.
        if (1 == type) {
            activityData.userCurrentScore = actData.getLong("userCurrentScore");
            activityData.taskId = actData.getLong("tid");
            ProcessColorResponse.TaskLevelInfo hit = musicConfig.getTaskLevel(activityData.taskId);
            if (hit != null) {
                String get = resolveResUrl(hit.dynamicImage);
                enqueue(get, false);
            }

            updateProgress(false);
        } else if (2 == type) {
            activityData.userCurrentScore = actData.getLong("userCurrentScore");
            activityData.taskId = actData.getLong("tid");
            updateProgress(true);
            // 做动画
            long lastTadkId = actData.getLong("lastTid");
            ProcessColorResponse.TaskLevelInfo hit = musicConfig.getTaskLevel(lastTadkId);
            // A finished level without specialImage gets neither the queued icon nor the overlay.
            if (hit != null && !TextUtils.isEmpty(hit.specialImage)) {
                enqueue(resolveResUrl(hit.dynamicImage), false);
                final String animPath = resolveResUrl(hit.specialImage);
                GiftItem3 item = new GiftItem3() {
                    @Override public String getApngPath() {
                        return animPath;
                    }
                };
                // The overlay is scaled to the screen width and docked at the bottom.
                item.scaleBy = "width";
                item.verticalDock = "bottom";
                item.horizontalDock = "bottom";
                targetActivity.broadcastStatus.showBigAnim(item, 0, true);
            }
        }
    }

    /**
     * Only commands reach the realtime handler; any other types update only the texts, and those
     * show at the next redraw.
     */
    @Override public void handleJsonCommand(JSONObject msg, String sendTime, LiveShowActivity activity) throws Exception {
        handleRtmAct(msg, sendTime, activity);
    }

    /**
     * Events are ignored by this widget.
     */
    @Override public void handleJsonEvent(JSONObject msg, String sendTime, LiveShowActivity activity) throws Exception {
    }

}
