/*
 * Drives an on-screen box in the live room through four client statuses: none, countdown, waiting
 * and claimed. fetchStatus loads the box info and first status from the server, onRtmMessage
 * applies later server pushes, and a main-thread Handler ticking about every 995 ms redraws the
 * countdown and switches status when server times pass. Tapping the box in countdown shows a tip;
 * in other unclaimed states it sends a grab request, and the reply shows a toast, hides the box,
 * or opens a result dialog and marks the box claimed. These paths share one PinkBoxState and
 * render through updateView, which hides the box in group chat rooms.
 */
package chat.meme.inke.monster;

import timber.log.Timber;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.monster.activity.GrabActivityResponse;
import chat.meme.inke.monster.activity.GrabBoxResponse;
import chat.meme.inke.monster.activity.RegionRequest;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PinkBoxController {
    public static final String TAG = "";

    public static final boolean DEBUG = false;
    public static final String BOX_TYPE = "activity_box";

    /**
     * Client-side statuses. Server values 0 and 1 are mapped onto these in onRtmMessage and
     * fetchStatus, so the numbers do not match the server's.
     */
    public static final int STATUS_NONE = -1;
    public static final int STATUS_COUNTDOWN = 1;
    public static final int STATUS_WAITING = 2;
    public static final int STATUS_CLAIMED = 3;
    /**
     * The only message code the handler acts on; each handled tick posts the next one.
     */
    private static final int MSG_TICK = 100;

    /**
     * Looked up by inflateView; they stay null if the view stub could not be inflated.
     */
    MeMeDraweeView iv_icon;
    View countDownContainer;
    TextView tv_time;
    Handler mainHandler;
    private ViewGroup container;

    private LiveRoomActBean roomActBean;

    /**
     * Shared by the click handler, the tick handler, RTM updates and the status fetch.
     */
    private static class PinkBoxState {
        int status = STATUS_NONE;
        /**
         * Both times are server seconds: readers multiply by 1000 and pass the result through
         * RtmHandler.toLocalTimestamp before comparing with System.currentTimeMillis.
         */
        long claimTime; //服务器时间 begin time
        long closeTime; //服务器时间 活动 end time
        /**
         * Set only by fetchStatus; the tip formats and icon URLs come from its configInfo, so tips
         * before the first fetch can fail.
         */
        GrabActivityResponse.GrabActivityInfo boxInfo;

        PinkBoxState() {
        }

    }

    private final PinkBoxState state = new PinkBoxState();

    /**
     * Blocks repeat taps while a grab request is in flight; onNext and onError both clear it.
     */
    private boolean isGrabbing = false;

    /**
     * Held weakly so this controller does not keep the activity alive.
     */
    private WeakReference<LiveShowActivity> activityRef;

    /**
     * Returns null when inflation failed (container null) and also drops the reference, so later
     * calls keep returning null; every UI path checks this first.
     */
    private LiveShowActivity getActivity() {
        if (container == null) {
            activityRef = null;
            return null;
        }
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    /**
     * activityRef must be set before inflateView, which reads it. mainHandler is created
     * afterwards, so inflateView's message clearing is skipped on this first call. If no stub is
     * found the constructor returns early, leaving no handler and no click listener.
     */
    public PinkBoxController(final LiveShowActivity activity) {
        Timber.tag(TAG).d("sid: " + RtmHandler.getCurrentStreamId());

        //noinspection ConstantConditions
        activityRef = new WeakReference<>(activity);
        inflateView();
        if (null == container) {
            return;
        }
        // Stays hidden until fetchStatus or an RTM message gives it a status.
        container.setVisibility(View.GONE);
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Clearing other queued ticks first means the extra tick posted by updateView and
                // the self-re-post in onTick do not build parallel tick chains. Exceptions are
                // caught and logged so one bad tick does not escape the handler.
                try {
                    //remove current
                    mainHandler.removeMessages(msg.what);

                    onTick(msg);
                } catch (Throwable e) {
                    Timber.tag(TAG).e(e);
                }

            }
        };
        // Starts the tick loop about one second after construction.
        mainHandler.sendEmptyMessageDelayed(MSG_TICK, 995);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final LiveShowActivity activity = getActivity();
                if (null == activity) {
                    return;
                }
                if (isGrabbing) {
                    return;
                }
                // The click is traced before the status checks, so taps on a claimed or
                // counting-down box are still recorded.
                if (null != roomActBean) {
                    TraceUtils.traceCustomEvent("live_room_click", RtmHandler.getCurrentStreamId(),
                            RtmHandler.getHostId(), "activity",
                            "", roomActBean.id, "");
                }
                if (state.status == STATUS_CLAIMED) {
                    return;
                }
                if (state.status == STATUS_COUNTDOWN) {
                    try {
                        // countdownTip is a format string that receives the gift name. If boxInfo
                        // or its parts are missing, the exception is caught and only logged.
                        new MemeToast(activity, String.format(state.boxInfo.configInfo.countdownTip,
                                state.boxInfo.getGiftInfo().giftname)).show();
                    } catch (Exception e) {
                        Timber.tag(TAG).e(e);
                    }
                    return;
                }
                // Reached for any status other than claimed or countdown. The flag is set before
                // subscribing, so a second tap during the request is ignored.
                isGrabbing = true;
                // Region comes from roomActBean, or an empty string when none was set;
                // RegionRequest adds the current stream id itself.
                final RegionRequest request = new RegionRequest(null == roomActBean ? "" : roomActBean.region);
                // The request runs on the io scheduler and its result is delivered on the main
                // thread, so state and views are touched there.
                ConfigClient.getInstance().pinkboxGrabBox(request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SimpleSubscriber(null) {
                            @Override
                            public void onNext(final Object t) {
                                handleGrabResult((GrabBoxResponse) t);
                            }

                            public void handleGrabResult(final GrabBoxResponse grabBoxResponse) {
                                // The flag is cleared before any early return, so the box can be
                                // tapped again whatever the outcome.
                                isGrabbing = false;

                                super.onNext(grabBoxResponse);
                                final LiveShowActivity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }

                                // 200506 shows grabErrorTip formatted with the server message,
                                // 200507 shows noBoxTip, and -1 hides the box through resetBox.
                                // Any other code falls through and is handled as a successful
                                // grab.
                                final long code = grabBoxResponse.getErrorCode();
                                if (200506L == code) {
                                    new MemeToast(activity, String.format(state.boxInfo.configInfo.grabErrorTip, grabBoxResponse.getMessage())).show();
                                    return;
                                }
                                if (200507L == code) {
                                    new MemeToast(activity, state.boxInfo.configInfo.noBoxTip).show();
                                    return;
                                }

                                if (-1 == code) {
                                    resetBox();
                                    return;
                                }

                                final int count = grabBoxResponse.data.count;
                                // A translucent full-screen dialog; its ok and close buttons share
                                // one listener that only dismisses it.
                                final Dialog d = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                                d.setContentView(R.layout.pinkbox_grab_dialog);
                                ((TextView) d.findViewById(R.id.tv_content)).setText(String.format(state.boxInfo.configInfo.grabSuccessTip,
                                        String.valueOf(grabBoxResponse.data.count), grabBoxResponse.data.name));

                                final View.OnClickListener listener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        d.dismiss();
                                    }
                                };
                                d.findViewById(R.id.tv_ok).setOnClickListener(listener);
                                d.findViewById(R.id.tv_close).setOnClickListener(listener);
                                d.show();

                                GiftHandler.getInstance().scheduleBagRefresh();

                                // Marking the box claimed makes later taps return early, and
                                // updateView(true) loads the claimed icon.
                                state.status = STATUS_CLAIMED;
                                updateView(true);
                            }

                            @Override
                            public void onError(final Throwable e) {
                                // Clearing the flag on failure lets the user tap again to retry.
                                isGrabbing = false;
                                super.onError(e);
                                Timber.tag(TAG).e(e);
                            }
                        });

            }
        });
    }


    /**
     * Depends on activityRef and cancels any pending handler work before replacing the views. A
     * ViewStub removes itself from the layout once inflated, so a second call finds no stub and
     * sets container to null, after which getActivity returns null.
     */
    public void inflateView() {
        //noinspection ConstantConditions
        final LiveShowActivity activity = null == activityRef ? null : activityRef.get();
        if (null == activity) {
            container = null;
            return;
        }
        if (null != mainHandler){
            mainHandler.removeCallbacksAndMessages(null);
        }
        final ViewStub stub = (ViewStub) activity.findViewById(R.id.pinkbox_stub);
        if (null == stub) {
            container = null;
            return;
        }
        container = (ViewGroup) stub.inflate();

        iv_icon = (MeMeDraweeView) container.findViewById(R.id.iv_icon);
        countDownContainer = container.findViewById(R.id.count_down_container);
        tv_time = (TextView) container.findViewById(R.id.tv_time);
    }


    /**
     * Posted to the main handler, so it can be called from any thread. Status NONE makes pending
     * RTM runnables return early. Removing all messages stops the tick loop until updateView posts
     * a new tick in countdown.
     */
    public void resetBox() {
        mainHandler.post(() -> {
            if (null == getActivity()) {
                return;
            }
            state.status = STATUS_NONE;

            mainHandler.removeCallbacksAndMessages(null);
            container.setVisibility(View.GONE);
        });
    }


    /**
     * Supplies the region for grab requests and the id for click tracing; may stay null.
     */
    public void setRoomActBean(LiveRoomActBean roomActBean) {
        this.roomActBean = roomActBean;
    }


    /**
     * Works only when the caller's activity is the one this controller holds. Missing actData,
     * closeTime, beginTime or status keys throw JSONException to the caller. Server status 1 maps
     * to waiting, but a claimed box stays claimed. Server status 0 maps to countdown. Any other
     * value is logged and ignored. The times are stored on the calling thread, while status and
     * views change on the UI thread.
     */
    public void onRtmMessage(final String type, final String message, final LiveShowActivity a) throws Exception {

        final LiveShowActivity activity = getActivity();
        if (null == activity || activity != a) {
            Timber.tag(TAG).e("RTM withoud activity, skip!");
            return;
        }
        Timber.tag(TAG).d("RTM: " + message);
        final JSONObject jsonObject = new JSONObject(message);
        final JSONObject jsonObjectActData = jsonObject.getJSONObject("actData");
        final long closeTime = jsonObjectActData.getLong("closeTime");
        final long claimTime = jsonObjectActData.getLong("beginTime");
        final int st = jsonObjectActData.getInt("status");
        final int targetStatus; //服务器 status 和这里的状态定义有些区别
        if (1 == st) {
            state.closeTime = closeTime;
            if (state.status == STATUS_CLAIMED) {
                targetStatus = STATUS_CLAIMED;
            } else {
                targetStatus = STATUS_WAITING;
            }
        } else if (0 == st) {
            targetStatus = STATUS_COUNTDOWN;
            state.claimTime = claimTime;
        } else {
            Timber.tag(TAG).e("Bad status: " + st);
            return;
        }
        // Skips the update once resetBox has set NONE. Reloads the icon only when the status
        // actually changes; for example, a second status-1 push while waiting just redraws.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                if (STATUS_NONE == state.status) {
                    return; //已经关闭
                }
                final boolean updateImage = targetStatus != state.status;
                state.status = targetStatus;
                updateView(updateImage);
            }
        };
        activity.runOnUiThread(r);
    }

    /**
     * A guest's video tile joined the stage (group chat): the box gives way to the tiles.
     */
    public void onGuestViewAdded() {
        // Guards against a failed inflation, since setBoxVisibility dereferences container.
        if (container != null) {
            setBoxVisibility(View.GONE);
        }
    }

    /**
     * Group chat rooms force GONE whatever visibility is passed. Both branches post to the UI
     * thread.
     */
    public void setBoxVisibility(int visibility){
        final LiveShowActivity activity = getActivity();
        if (null == activity) {
            return;
        }
        if(activity.isGroupChatRoom()){
            activity.runOnUiThread(()->{
                container.setVisibility(View.GONE);
            });
            return;
        }
        activity.runOnUiThread(()->{
            container.setVisibility(visibility);
        });

    }


    /**
     * Each tick in countdown shows the timer and, when time runs out, moves to waiting. In
     * waiting, once the device clock passes the converted closeTime, the status is set back to
     * countdown. In claimed, only the timer is hidden.
     */
    private void onTick(Message message) {

        int what = message.what;
        mainHandler.removeMessages(what);

        final LiveShowActivity activity = getActivity();
        if (null == activity) {
            return;
        }
        // In a group chat room the box is hidden and no new tick is posted, so the loop stops
        // here.
        if(activity.isGroupChatRoom()){
            container.setVisibility(View.GONE);
            return;
        }
        if (MSG_TICK == what) {
            if (state.status == STATUS_COUNTDOWN) {
                countDownContainer.setVisibility(View.VISIBLE);
                final boolean hasTime = updateCountDown();
                if (!hasTime) {
                    state.status = STATUS_WAITING;
                    updateView(true);
                }
            } else if (state.status == STATUS_WAITING) {
                // Server seconds are converted to milliseconds and then to the device clock before
                // comparing.
                final long closeTime = RtmHandler.toLocalTimestamp(state.closeTime * 1000);
                if (System.currentTimeMillis() > closeTime) {
                    state.status = STATUS_COUNTDOWN;
                    updateView(true);
                }
                countDownContainer.setVisibility(View.GONE);
            } else if (state.status == STATUS_CLAIMED) {
                countDownContainer.setVisibility(View.GONE);
            }
            // Posts the next tick only for MSG_TICK, keeping a single loop alive.
            mainHandler.sendEmptyMessageDelayed(MSG_TICK, 995);
        }

    }


    //Return false if time is up
    private boolean updateCountDown() {
        // Returns true without touching the text when the timer is not visible, so callers make it
        // visible first, as onTick and updateView do. Example: 125400 ms left gives delta 125 s,
        // so m=2 and s=5, shown as "02:05". Minutes are not capped, so 3700 s shows "61:40".
        if (View.VISIBLE != countDownContainer.getVisibility()) {
            return true;
        }
        final long endTime = RtmHandler.toLocalTimestamp(state.claimTime * 1000);
        final long currentTime = System.currentTimeMillis();
        if (currentTime > endTime) {
            tv_time.setText("00:00");
            return false;
        } else {
            final long delta = (endTime - currentTime) / 1000;
            final long s = delta % 60;
            final long m = delta / 60;
            tv_time.setText(String.format("%02d:%02d", m, s));
            return true;
        }
    }

    /**
     * Shows the box and picks the icon for the status when updateIcon is true and boxInfo and
     * configInfo exist. Countdown also redraws the timer and posts a tick; any duplicate is
     * cleared by the handler. NONE or any unknown status hides the box.
     */
    private void updateView(final boolean updateIcon) {
        final LiveShowActivity activity = getActivity();
        if (null == activity) {
            return;
        }
        if(activity.isGroupChatRoom()){
            setBoxVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        if (state.status == STATUS_COUNTDOWN) {
            if (updateIcon) {
                if (state.boxInfo != null && state.boxInfo.configInfo != null) {
                    ImageLoader.with(iv_icon).load(state.boxInfo.configInfo.countdownIcon);
                }
            }
            countDownContainer.setVisibility(View.VISIBLE);
            updateCountDown();
            mainHandler.sendEmptyMessageDelayed(MSG_TICK, 995);
        } else if (state.status == STATUS_WAITING) {
            if (updateIcon) {
                //等待开奖中
                if (null != state.boxInfo && null != state.boxInfo.configInfo) {
                    ImageLoader.with(iv_icon).load(state.boxInfo.configInfo.waitingIcon);
                }
            }
            countDownContainer.setVisibility(View.GONE);
        } else if (state.status == STATUS_CLAIMED) {
            if (updateIcon) {
                if (null != state.boxInfo && null != state.boxInfo.configInfo) {
                    ImageLoader.with(iv_icon).load(state.boxInfo.configInfo.claimedIcon);
                }
            }
            countDownContainer.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.GONE);
        }
    }


    /**
     * Asks the server with the host id as pid and the stream id as sid. On the main thread it
     * copies grabInfo and its begin and close times. Status 1 becomes claimed when isGrabEnabled()
     * returns true and waiting otherwise. Status 0 becomes countdown. Any other value keeps the
     * current status. Any exception while applying the reply, or a network error, hides the box.
     */
    public void fetchStatus() {
        final String pid = String.valueOf(RtmHandler.getHostId());
        final String sid = String.valueOf(RtmHandler.getCurrentStreamId());
        ConfigClient.getInstance().pinkboxGetStatus(pid, sid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber(null) {
                    @Override
                    public void onNext(final Object t) {
                        handleStatusResponse((GrabActivityResponse) t);
                    }

                    public void handleStatusResponse(final GrabActivityResponse grabActivityResponse) {
                        super.onNext(grabActivityResponse);
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            // A non-zero error code is only logged; the reply is still applied
                            // below.
                            if (0 != grabActivityResponse.getErrorCode()) {
                                Timber.tag(TAG).e("bad error code: " + grabActivityResponse.getErrorCode()
                                        + " -> " + grabActivityResponse.getMessage());
                            }
                            state.boxInfo = grabActivityResponse.grabInfo;
                            state.claimTime = grabActivityResponse.grabInfo.beginTime;
                            state.closeTime = grabActivityResponse.grabInfo.closeTime;
                            final int status = state.status;
                            if (grabActivityResponse.grabInfo.status == 1) {
                                state.status = grabActivityResponse.grabInfo.isGrabEnabled() ? STATUS_CLAIMED : STATUS_WAITING;
                            } else if (grabActivityResponse.grabInfo.status == 0) {
                                state.status = STATUS_COUNTDOWN;
                            }
                            updateView(true);
                        } catch (final Throwable e) {
                            container.setVisibility(View.GONE);
                            Timber.tag(TAG).e(e);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        super.onError(e);
                        container.setVisibility(View.GONE);
                        Timber.tag(TAG).e(e);
                    }
                });
    }


}
