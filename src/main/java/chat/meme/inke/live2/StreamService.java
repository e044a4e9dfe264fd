/*
 * Turns in-app requests into work: opening a user's live room, uploading a portrait, loading gift
 * charts, following recommended users, or waiting for a location fix. Each public starter builds
 * an Intent with an action code under SERVICE_TYPE_KEY and a payload under SERVICE_DATA_KEY.
 * sendIntent hands it straight to handleIntent on the calling thread, which switches on the code.
 * Opening a stream chains network calls: the latest stream id decides between entering the live
 * room through openStreamById, or, when nothing is live, fetching the user through fetchUserInfo
 * and then the last stream's summary through showLiveSummary. Network and polling work is
 * subscribed on RxJava io schedulers, and UI callbacks are mostly observed on the main thread.
 */
package chat.meme.inke.live2;

import timber.log.Timber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveFinishActivity;
import chat.meme.inke.bean.parameter.UploadPicParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.GiftCharts;
import chat.meme.inke.bean.response.LatestLiveStreamResponse;
import chat.meme.inke.bean.response.LiveStreamSummary;
import chat.meme.inke.bean.response.LiveStreamSummary2;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.schema.BitmapFormat;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocationUtils;
import chat.meme.inke.view.MemeToast;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class StreamService {
    public static final String SERVICE_TYPE_KEY = "StreamService.service_type";
    public static final String SERVICE_DATA_KEY = "StreamService.service_data";
    public static final String OPEN_STREAM_TYPE_KEY = "open_stream_type";
    public static final String LIVE_START_TIME_KEY = "live_start_time";
    public static final String FIRST_CHARGE_SKU_KEY = "androidSKU_FirstCharge";
    /**
     * Action codes that handleIntent reads from SERVICE_TYPE_KEY; each selects one handler method.
     */
    public static final int ACTION_INIT_SESSION = 100002;
    public static final int ACTION_RECOMMEND_USERS = 100004;
    public static final int ACTION_OPEN_STREAM = 100009;
    public static final int ACTION_UPLOAD_PORTRAIT = 100011;
    public static final int ACTION_LOAD_CHARTS = 100013;
    public static final int UNSET = -1;
    /**
     * Entry sources for opening a stream; openStreamById maps each to the source label it passes
     * to the live room, and types without a case there, such as STREAM_TYPE_THIRD, get the default
     * label handling.
     */
    public static final int STREAM_TYPE_BANNER = 1001;
    public static final int STREAM_TYPE_PUSH = 1002;
    public static final int STREAM_TYPE_THIRD = 1003;
    public static final int STREAM_TYPE_SIGN = 1004;
    public static final int STREAM_TYPE_ORDER = 1005;
    public static final int LEGACY_CODE = 900;
    /**
     * Number of one-second polls that initSession allows before it gives up waiting for an
     * address.
     */
    private static final int MAX_WAIT_SECONDS = 20;

    /**
     * A liveStartTime of 0 or less leaves LIVE_START_TIME_KEY unset, so openStream falls back to
     * its own default for it.
     */
    public static void startStreamWithTime(Context context, long uid, int openStreamType, long liveStartTime) {
        sendIntent(context, buildStreamIntent(uid, openStreamType, liveStartTime));
    }

    /**
     * Extras are merged after the routing keys are written, so an extra under SERVICE_TYPE_KEY,
     * SERVICE_DATA_KEY or OPEN_STREAM_TYPE_KEY replaces the value set by buildStreamIntent. The
     * whole extras bundle later reaches the live room through openStreamById.
     */
    public static void startStreamWithExtras(Context context, long uid, int openStreamType, Bundle extras) {
        Intent intent = buildStreamIntent(uid, openStreamType, 0);
        if (extras != null) {
            intent.putExtras(extras);
        }
        sendIntent(context, intent);
    }

    @NonNull
    private static Intent buildStreamIntent(long uid, int openStreamType, long liveStartTime) {
        Intent intent = new Intent();
        intent.putExtra(SERVICE_TYPE_KEY, ACTION_OPEN_STREAM);
        intent.putExtra(SERVICE_DATA_KEY, uid);
        // 0 means no type was chosen and becomes STREAM_TYPE_BANNER; for example 0 yields 1001,
        // while 1002 passes through unchanged.
        intent.putExtra(OPEN_STREAM_TYPE_KEY, openStreamType == 0 ? STREAM_TYPE_BANNER : openStreamType);
        if (liveStartTime > 0) {
            intent.putExtra(LIVE_START_TIME_KEY, liveStartTime);
        }
        return intent;
    }

    private static void dispatchIntent(Context context, Intent intent) {
        sendIntent(context, intent);
    }

    public static void startPortraitUpload(Context context, String portraitUrl) {
        Intent intent = new Intent();
        intent.putExtra(SERVICE_TYPE_KEY, ACTION_UPLOAD_PORTRAIT);
        intent.putExtra(SERVICE_DATA_KEY, portraitUrl);
        sendIntent(context, intent);
    }

    /**
     * Runs synchronously on the caller's thread; any asynchronous work is started inside the
     * handler methods.
     */
    public static void sendIntent(Context context, Intent intent) {
        handleIntent(context, intent);
    }

    private static void handleIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Exceptions thrown while dispatching or while starting a request are logged and swallowed
        // here, so a malformed intent does not propagate to the caller; errors raised later inside
        // subscribers on other threads are not caught by this block.
        try {
            // A missing action code reads as 0, which matches no case, so the intent is silently
            // ignored.
            switch (intent.getIntExtra(SERVICE_TYPE_KEY, 0)) {
                case ACTION_INIT_SESSION:
                    initSession(context);
                    break;
                case ACTION_RECOMMEND_USERS:
                    recommendUsers(intent);
                    break;
                case ACTION_OPEN_STREAM:
                    openStream(context, intent);
                    break;
                case ACTION_UPLOAD_PORTRAIT:
                    uploadPortrait(intent.getStringExtra(SERVICE_DATA_KEY));
                    break;
                case ACTION_LOAD_CHARTS:
                    loadCharts();
                    break;
            }
        } catch (Throwable t) {
            Timber.e(t);
        }
    }

    /**
     * The fetched chart config is kept only if GiftCharts reports it valid; it is then persisted
     * and ChartsUpdatedEvent is posted so listeners can reload from SettingsHandler. An invalid
     * result leaves the stored charts untouched.
     */
    private static void loadCharts() {
        SimpleSubscriber<ControlInfo> subscriber = new SimpleSubscriber<ControlInfo>(null) {
            @Override
            public void onNext(ControlInfo controlInfo) {
                super.onNext(controlInfo);
                GiftCharts charts = new GiftCharts(controlInfo);
                if (!charts.isValid()) {
                    return;
                }
                SettingsHandler.saveGiftCharts(charts);
                EventBus.getDefault().post(new Events.ChartsUpdatedEvent());
            }
        };
        subscriber.setRumObject(RumMonitor.startTrace("Java getCharts rest/control/v2", 8));
        // Only subscribeOn is set, so onNext is not moved to the main thread; saving and posting
        // the event happen on whichever thread delivers the result.
        ConfigClient.getInstance().getCharts("IndexRank")
                .subscribeOn(Schedulers.io()).subscribe(subscriber);
    }

    /**
     * A uid missing from the intent reads as -1 and fails the uid <= 0 check, so nothing is
     * requested. Otherwise the user's current stream id picks the path: a positive id opens the
     * live room, anything else shows the latest stream's summary.
     */
    private static void openStream(Context context, Intent intent) {
        long uid = intent.getLongExtra(SERVICE_DATA_KEY, -1);
        int openStreamType = intent.getIntExtra(OPEN_STREAM_TYPE_KEY, -1);
        long liveStartTime = intent.getLongExtra(LIVE_START_TIME_KEY, 9223372036854774907L);
        if (uid <= 0) {
            return;
        }
        // When offline, only a toast is shown and no request is made.
        if (!NetworkUtils.isNetworkConnected()) {
            new MemeToast(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.cast_network_state)).show();
        } else {
            // Both scheduler arguments are io, so these callbacks may run off the main thread;
            // that is why onError posts its toast through mainHandler instead of showing it
            // directly.
            FpnnClient.getLatestStreamId(null, null, Schedulers.io(), Schedulers.io(), uid, new SimpleSubscriber<LatestLiveStreamResponse>(null) {
                @Override
                public void onNext(LatestLiveStreamResponse latestLiveStreamResponse) {
                    super.onNext(latestLiveStreamResponse);
                    long currentStreamId = latestLiveStreamResponse.getCurrentStreamId();
                    if (currentStreamId <= 0) {
                        // No live stream right now: look up the user and show the last stream's summary
                        fetchUserInfo(context, uid, latestLiveStreamResponse.getLatestStreamId(), openStreamType, liveStartTime);
                    } else {
                        // Forwards all extras of the original intent, routing keys included, to
                        // the live room.
                        openStreamById(context, uid, currentStreamId, openStreamType, intent.getExtras());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    StreamingApplication.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(StreamingApplication.getContext(), R.string.please_wait, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Loads the stream feed, then opens the live room with a source label derived from
     * openStreamType. Callbacks are observed on the main thread, so the room start and the error
     * toast happen there.
     */
    private static void openStreamById(Context context, long uid, long streamId, int openStreamType, Bundle extras) {
        FpnnClient.getStreamFeedById(null, null, Schedulers.io(), AndroidSchedulers.mainThread(), streamId, uid,
                new SimpleSubscriber<StreamFeed>(null) {
                    @Override
                    public void onNext(StreamFeed streamFeed) {
                        super.onNext(streamFeed);
                        if (context == null) {
                            return;
                        }
                        // Only banner and order entries also post LiveEntryEvent(false). Any other
                        // value, including STREAM_TYPE_THIRD or -1 from a missing extra, takes the
                        // default branch.
                        switch (openStreamType) {
                            case STREAM_TYPE_BANNER:
                            case STREAM_TYPE_ORDER:
                                CommonUtils.startLiveRoom(context, streamFeed, null, -1,
                                        openStreamType == STREAM_TYPE_BANNER ? "banner" : "order", true, extras);
                                EventBus.getDefault().post(new Events.LiveEntryEvent(false));
                                break;
                            case STREAM_TYPE_PUSH:
                                CommonUtils.startLiveRoom(context, streamFeed, null, -1, "push", true, extras);
                                break;
                            case STREAM_TYPE_SIGN:
                                CommonUtils.startLiveRoom(context, streamFeed, null, -1, "sign", true, extras);
                                break;
                            default:
                                // The label stays Deeplink when extras is null, lacks
                                // KEY_LIVE_SOURCE, or holds no string under that key.
                                String source = "Deeplink";
                                if (extras != null && extras.containsKey("KEY_LIVE_SOURCE")) {
                                    source = extras.getString("KEY_LIVE_SOURCE", source);
                                }
                                CommonUtils.startLiveRoom(context, streamFeed, null, -1, source, true, extras);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Timber.e("检测直播 Error2 %s", e.toString());
                        Timber.e("无法连接服务器11");
                        Toast.makeText(StreamingApplication.getMultiLangContext(), R.string.connection_fail, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Looks up the user so the summary screen can show their cover and uid; streamId is the latest
     * stream id chosen by openStream. Returns without action when the response carries no UserInfo
     * or the context is null.
     */
    private static void fetchUserInfo(Context context, long uid, long streamId, int openStreamType, long liveStartTime) {
        UserInfoParams params = new UserInfoParams(uid);

        FpnnClient.getUserInfo(null, null, Schedulers.io(), AndroidSchedulers.mainThread(), params,
                new SimpleSubscriber<ObjectReturn<UserInfo>>(null) {
                    @Override
                    public void onNext(ObjectReturn<UserInfo> objectReturn) {
                        super.onNext(objectReturn);
                        UserInfo info;
                        info = objectReturn.getReturnObject(UserInfo.class);
                        if (info == null || context == null) {
                            return;
                        }
                        // Both branches show the summary; banner entries additionally post
                        // LiveEntryEvent(false), matching the banner handling in openStreamById.
                        if (openStreamType == STREAM_TYPE_BANNER) {
                            showLiveSummary(context, streamId, info);
                            EventBus.getDefault().post(new Events.LiveEntryEvent(false));
                        } else {
                            showLiveSummary(context, streamId, info);
                        }
                    }
                });
    }

    /**
     * Fetches the stream summary and opens LiveFinishActivity with the anchor's cover, uid and the
     * summary data. Nothing opens if the response or its data is null, or if the stream still
     * reports itself alive.
     */
    private static void showLiveSummary(Context context, long streamId, UserInfo userInfo) {
        SimpleSubscriber<LiveStreamSummary2> subscriber = new SimpleSubscriber<LiveStreamSummary2>(StreamingApplication.getContext()) {
            @Override
            public void onNext(LiveStreamSummary2 summary) {
                super.onNext(summary);
                LiveStreamSummary data = summary == null ? null : summary.data;
                if (data == null || data.isAlive()) {
                    return;
                }
                if (context != null) {
                    Intent intent = new Intent(context, LiveFinishActivity.class);
                    intent.putExtra("live_finish_mode", 3);
                    intent.putExtra("portrait_url", userInfo.getCoverUrl());
                    intent.putExtra("anchor_uid", userInfo.getUid());
                    intent.putExtra("LIVE_SUMMARY", data);
                    // The context may not be an Activity, and Android requires this flag to start
                    // an activity from a non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        };
        ConfigClient.getInstance().getSummary2(streamId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(subscriber);
    }

    /**
     * The image at path is encoded as JPEG into UploadPicParams before upload; an empty path, an
     * encoding exception or empty picture data all stop before any request. Both outcomes post
     * PathEvent with the path and a success flag. On failure the user info is fetched again; on
     * success the cached user info is synced to the login settings.
     */
    private static void uploadPortrait(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        UploadPicParams params;
        try {
            params = new UploadPicParams(path, BitmapFormat.FORMAT_JPEG);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(params.getPicData())) {
            return;
        }
        // Captured by the subscriber so onNext can measure how long the upload took.
        final long startTime = System.currentTimeMillis();
        FpnnClient.uploadPortrait(null, null, Schedulers.io(), AndroidSchedulers.mainThread(), params, new SimpleSubscriber<Object>(StreamingApplication.getContext()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                EventBus.getDefault().post(new Events.PathEvent(path, false));
                Timber.e("onUploadPortrait 上传头像失败 error:%s", e.getMessage());
                PersonalInfoHandler.fetchUserInfo();
            }

            @Override
            public void onNext(Object o) {
                // Elapsed milliseconds as a string; for example 1234 ms gives "1234", and its
                // length, 4, is passed alongside it to the trace.
                String cost = String.valueOf(System.currentTimeMillis() - startTime);
                RumMonitor.startTraceWithHost("UploadAvatar", cost, cost.length()).stop(0);
                super.onNext(o);
                EventBus.getDefault().post(new Events.PathEvent(path, true));
                SettingsHandler.syncLoginInfo(PersonalInfoHandler.getUserInfo());
                Timber.d("onUploadPortrait 上传头像成功 file url = %s", path);
            }
        });
    }

    /**
     * Location updates are requested on an io thread, then the address is polled once per second,
     * and updates are stopped whether or not a fix arrived. With no fix at all the loop sleeps
     * MAX_WAIT_SECONDS times, about 20 seconds, before stopping.
     */
    private static void initSession(Context context) {
        Observable.just(1).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        LocationUtils.requestLocation(context);
                        // Wait up to MAX_WAIT_SECONDS for a location before stopping updates
                        int times = MAX_WAIT_SECONDS;
                        // The null check runs first, so an address that is already available skips
                        // the wait; times-- > 0 tests before decrementing, so starting from 20 it
                        // allows exactly 20 sleeps.
                        while (LocationUtils.getLastAddress() == null && times-- > 0) {
                            // An interrupt only ends the current one-second sleep early; polling
                            // continues until an address appears or the count runs out.
                            try {
                                TimeUnit.SECONDS.sleep(1);
                            } catch (InterruptedException e) {
                            }
                        }
                        LocationUtils.stopLocationUpdates(context);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable);
                    }
                });
    }

    /**
     * Sends one follow request for each uid in the Set stored under SERVICE_DATA_KEY, on an io
     * thread. A missing extra or a value that is not a Set throws inside call, and RxJava routes
     * that to the error action, which logs it.
     */
    private static void recommendUsers(Intent intent) {
        Observable.just(1).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        Set<Long> uids = (Set<Long>) intent.getSerializableExtra(SERVICE_DATA_KEY);
                        Timber.d(" 推荐用户 uid size = %d", uids.size());
                        int[] count = new int[]{0};
                        for (Long uid : uids) {
                            // Each follow reports its outcome through this callback; the
                            // one-element array lets the lambda increment a counter it captured.
                            PersonalInfoHandler.follow(uid, (view, success) -> {
                                if (success) {
                                    count[0]++;
                                }
                            }, "recommend", null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable);
                    }
                });
    }
}
