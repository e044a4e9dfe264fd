/*
 * Lets a user pick a day, hour and minute on three wheels, then either book the next live
 * broadcast at that time or withdraw the booking that already exists. The constructor fills the
 * hour and minute wheels once and calls refreshData, which reads appointment data from
 * LivePreviewManager's cache. If nothing is cached yet, the wheels and button stay hidden until
 * the manager's EventBus TypeEvent of type 1 reaches onEvent and triggers refreshData again. Every
 * wheel change recomputes the chosen time through getSelectedTime, which keeps it from preceding
 * the server's current time. The OK button creates or cancels through the manager, guarded by the
 * requesting and dismissing flags, and a successful create collapses anim_container before the
 * dialog closes.
 */
package chat.meme.inke.operate_activity.cast_preview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.JavaBaseResponse;
import chat.meme.inke.event.Events;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.operate_activity.cast_preview.CastPreviewAppointmentResp.AppointmentData;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.TimedAnimation;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import app.log.Logger2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CastPreviewDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = "";
    /**
     * 时间选择可以选择多少天？
     */
    private static final int DAY_COUNT = 10;

    @BindView(R.id.btn_ok)
    TextView btn_ok;
    @BindView(R.id.tv_date)
    TextView tv_date;

    @BindView(R.id.tv_time)
    TextView tv_time;

    @BindView(R.id.iv_info)
    View iv_info;

    @BindView(R.id.root)
    View root;

    @BindView(R.id.root_view)
    View root_view;

    @BindView(R.id.rule_container)
    View rule_container;

    @BindView(R.id.iv_close)
    View iv_close;

    @BindView(R.id.btn_wheel_container)
    ViewGroup btn_wheel_container;

    /**
     * Backing lists for the day, hour and minute wheels, in the same order as wheel_views.
     * refreshData clears and refills the day list in place, then calls dataChanged on each wheel.
     */
    final List[] wheelItems = {
            new LinkedList(),
            new LinkedList(),
            new LinkedList()
    };

    @BindView(R.id.anim_container)
    View anim_container;

    @BindViews({R.id.wheel_view1, R.id.wheel_view2, R.id.wheel_view3})
    WheelView[] wheel_views;

    /**
     * Appointment data the dialog works from. Once it is non-null, onEvent ignores further events,
     * so it is set only by refreshData's first cache read or by the first event that arrives while
     * it is null.
     */
    private AppointmentData livePreview;
    /**
     * Server's current time in milliseconds, taken from livePreview.currTime, which the manager
     * has already scaled from seconds. It is day 0 of the day wheel and the earliest time that can
     * be selected.
     */
    private long previewStart;
    private OnItemSelectedListener wheelListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(WheelView wheelView, int i) {
            updateTimeText();
        }
    };

    /**
     * True while a create or cancel request is in flight. The OK branch ignores clicks in the
     * meantime, and both the success and the error callbacks reset it.
     */
    private boolean requesting = false;
    private final Context context;
    private final boolean autoDismiss;
    /**
     * True while finishWithAnimation runs. dismiss and cancel return early in that state, so the
     * close icon or back key cannot cut the collapse short. The delayed callbacks clear it just
     * before their own dismiss call.
     */
    private boolean dismissing = false;

    public CastPreviewDialog(@NonNull Context context) {
        this(context, false);
    }

    public CastPreviewDialog(@NonNull Context context, boolean isAutoDismiss) {
        // Uses a translucent theme with no title bar, so the layout draws its own backdrop over
        // the screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.autoDismiss = isAutoDismiss;
        // Registers in the constructor so that a TypeEvent posted before show still reaches
        // onEvent. The isRegistered check matters because EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.cast_preview_dialog);
        ButterKnife.bind(this);

        // The wheel index equals the value: hour index 0..23 is the hour of day, and minute index
        // 0..59 is the minute. getSelectedTime and refreshData pass hours and minutes straight to
        // setCurrentItem.
        for (int i = 0; i < 24; i++){
            wheelItems[1].add(String.valueOf(i) + context.getString(R.string.forecast_hour));
        }
        for (int i = 0; i < 60; i++) {
            wheelItems[2].add(String.valueOf(i) + context.getString(R.string.forecast_min));
        }
        // Gives each wheel its list, colours and non-cyclic scrolling. All three share
        // wheelListener, so any scroll refreshes the date and time text.
        for (int i = 0; i < wheel_views.length; i++) {
            ArrayWheelAdapter adapter = new ArrayWheelAdapter();
            final List list = wheelItems[i];
            adapter.setItems(list);
            final WheelView wheel_view = wheel_views[i];
            wheel_view.setTextColorCenter(0xFF3C3C3C);
            wheel_view.setTextColorOut(0xFFA0A0A0);
            wheel_view.setCyclic(false);
            wheel_view.setAdapter(adapter);
            wheel_view.setOnItemSelectedListener(wheelListener);
        }

        btn_ok.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // Hidden until refreshData finds data, because only updateButton makes it visible.
        btn_ok.setVisibility(View.INVISIBLE);
        refreshData();
    }

    @Override
    public void show() {
        super.show();
        // dismiss and cancel unregister, so a dialog that is shown again must register once more
        // to keep receiving events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void dismiss() {
        // Ignored while the closing animation runs; finishWithAnimation clears the flag before it
        // calls dismiss itself.
        if (dismissing) return;
        super.dismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events.TypeEvent event) {
        // Only the first delivery matters. Later events, such as the ones posted after a forced
        // fetch or a cancel, are dropped because livePreview is already set.
        if (livePreview != null) return;
        // Type 1 is the event type LivePreviewManager posts when it carries appointment data.
        if (event.type == 1) {
            livePreview = event.preview;
            refreshData();
        }
    }

    @Override
    public void cancel() {
        if (dismissing) return;
        super.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void releaseResources() {

    }

    /**
     * Builds the chosen moment as midnight of previewStart's day plus the day, hour and minute
     * offsets. Example: previewStart at 14:30 with the wheels at day 0, 9h, 15m gives 09:15 today.
     * That is earlier than the start, so the wheels snap to day 0, 14h, 30m and the calendar
     * returned holds previewStart itself. With day 2 instead, the result is midnight plus 2 days
     * plus 9h15m.
     */
    private Calendar getSelectedTime() {
        int day = wheel_views[0].getCurrentItem();
        int hour = wheel_views[1].getCurrentItem();
        int min = wheel_views[2].getCurrentItem();
        getContext();
        long mills = previewStart;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mills);
        // Truncates the hour, minute and second to the start of previewStart's day in the device
        // time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long calendarTime = calendar.getTimeInMillis();
        // The int wheel indices are multiplied by long constants, so the sum is computed in long
        // and does not overflow. Each day adds a fixed 24 hours.
        long selectDate = calendarTime + day * DateUtils.DAY_IN_MILLIS + hour * DateUtils.HOUR_IN_MILLIS + min * DateUtils.MINUTE_IN_MILLIS;
        // Clamping moves the wheels as well, so the visible wheels always agree with the time that
        // is returned.
        if (selectDate < previewStart) {
            calendar.setTimeInMillis(previewStart);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
            wheel_views[1].setCurrentItem(hour);
            wheel_views[2].setCurrentItem(min);
            wheel_views[0].setCurrentItem(0);
        } else {
            calendar.setTimeInMillis(selectDate);
        }
        return calendar;
    }

    /**
     * Shows the clamped selection: the date through showDate and the time as zero-padded HH:mm, so
     * hour 9 and minute 5 appear as 09:05.
     */
    private void updateTimeText() {
        Calendar calendar = getSelectedTime();
        LivePreviewManager.showDate(tv_date, calendar);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        tv_time.setText(String.format("%02d:%02d", Integer.valueOf(hour), Integer.valueOf(min)));
    }

    /**
     * An active booking turns the button into withdraw; otherwise it saves a new booking. Both
     * branches also make the button visible.
     */
    private void updateButton(boolean isPreview) {
        btn_ok.setVisibility(View.VISIBLE);
        btn_ok.setText(isPreview ? R.string.forecast_withdraw1 : R.string.forecast_save);
    }

    private void refreshData() {
        // fetchPreview(false) with an empty cache starts a request and returns null. The controls
        // stay hidden, and onEvent calls back here when the response is posted.
        if (livePreview == null) {
            livePreview = LivePreviewManager.getInstance().fetchPreview(false);
            if (livePreview == null) {
                btn_ok.setVisibility(View.INVISIBLE);
                btn_wheel_container.setVisibility(View.INVISIBLE);
                return;
            }
        }
        // Forces a fresh fetch even when cached data was found. The result refreshes only the
        // manager's cache, because onEvent ignores it once livePreview is set.
        LivePreviewManager.getInstance().fetchPreview(true);
        // Booked-or-not comes from the manager's cache and its expiry check, not from the dialog's
        // livePreview.
        boolean isPreview = LivePreviewManager.getInstance().hasPreview();
        updateButton(isPreview);
        btn_wheel_container.setVisibility(View.VISIBLE);
        final Context context = getContext();
        final Calendar calendar = Calendar.getInstance();
        previewStart = livePreview.currTime;
        List days = wheelItems[0];
        days.clear();
        long sTime = previewStart;
        // Labels step forward by 24 hours from previewStart. Index 0 is today and index 1 is
        // tomorrow; later entries show month/day with Calendar's 0-based month shifted to 1-based,
        // for example 3/7.
        for (int i = 0; i < DAY_COUNT; i++) {
            calendar.setTimeInMillis(sTime);
            if (i == 0) {
                days.add(context.getString(R.string.forecast_today));
            } else if (i == 1) {
                days.add(context.getString(R.string.forecast_tomorrow));
            } else {
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                days.add(String.format("%d/%d", month + 1, day));
            }
            sTime += DateUtils.DAY_IN_MILLIS;
        }
        // With no booking, the default is tomorrow at the current server hour and minute.
        if (!isPreview) {
            calendar.setTimeInMillis(previewStart);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            wheel_views[1].setCurrentItem(hour);
            wheel_views[2].setCurrentItem(min);
            wheel_views[0].setCurrentItem(1);
        } else {
            // A stored booking time earlier than the server's current time falls back to the same
            // default, tomorrow at the current time, and both values are logged.
            if (previewStart > livePreview.liveAppointment.appointmentTime) {
                calendar.setTimeInMillis(previewStart);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                wheel_views[1].setCurrentItem(hour);
                wheel_views[2].setCurrentItem(min);
                LivePreviewManager.logDebug("bad time 1", previewStart);
                LivePreviewManager.logDebug("bad time 1", livePreview.liveAppointment.appointmentTime);
                wheel_views[0].setCurrentItem(1);
            } else {
                calendar.setTimeInMillis(livePreview.liveAppointment.appointmentTime);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                wheel_views[1].setCurrentItem(hour);
                wheel_views[2].setCurrentItem(min);
                // The day index is the gap from AppUtils.getDaysBetween, clamped to the last
                // entry. With DAY_COUNT 10, a gap of 12 selects index 9.
                int days2 = AppUtils.getDaysBetween(previewStart, livePreview.liveAppointment.appointmentTime);
                int count = wheel_views[0].getAdapter().getItemsCount();
                if (days2 >= count) {
                    wheel_views[0].setCurrentItem(count - 1);
                } else {
                    wheel_views[0].setCurrentItem(days2);
                }
            }
        }

        // Keeps each index within its list before dataChanged makes the wheel pick up the refilled
        // items.
        for (int i = 0; i < wheel_views.length; i++) {
            List items = wheelItems[i];
            if (wheel_views[i].getCurrentItem() >= items.size()) {
                wheel_views[i].setCurrentItem(items.size() - 1);
            }
            wheel_views[i].dataChanged();
        }

        updateTimeText();
    }

    /**
     * Cross-fades between the main panel and the rules panel: whichever is visible fades out and
     * becomes GONE while the other fades in. clearAnimation first stops any fade still running
     * from an earlier tap.
     */
    private void toggleRule() {
        boolean showRule = rule_container.getVisibility() == View.VISIBLE;
        final View outView = showRule ? rule_container : root_view;
        final View inView = showRule ? root_view : rule_container;
        outView.clearAnimation();
        inView.clearAnimation();
        final Animation animOut = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
        final Animation animIn = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        outView.startAnimation(animOut);
        inView.startAnimation(animIn);
        outView.setVisibility(View.GONE);
        inView.setVisibility(View.VISIBLE);
    }

    /**
     * Reached through ButterKnife's debounced listeners on the info, rule and close icons, and
     * through the listeners the constructor sets on btn_ok and iv_close. A View keeps one click
     * listener, so the constructor's listener on iv_close replaces the debounced one.
     */
    @OnClick({R.id.iv_info, R.id.iv_rule, R.id.iv_close})
    @Override
    public void onClick(final View v) {
        final int viewId = v.getId();
        if (R.id.iv_info == viewId || R.id.iv_rule == viewId) {
            toggleRule();
        } else if (R.id.iv_close == viewId) {
            dismiss();
        } else if (R.id.btn_ok == viewId) {
            // There is nothing to book against without data; the button is also invisible in that
            // state.
            if (livePreview == null) return;
            if (requesting || dismissing) return;

            // With an active booking, a confirmation dialog runs first, and requesting is set only
            // once the user confirms.
            if (LivePreviewManager.getInstance().hasPreview()) {
                // 取消预告

                new AlertDialog.Builder(context)
                        .setTitle(R.string.forecast_title)
                        .setMessage(R.string.forecast_withdraw)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requesting = true;
                                LivePreviewManager.getInstance().cancelPreview(new SimpleSubscriber<JavaBaseResponse>(null) {
                                    @Override
                                    public void onNext(JavaBaseResponse o) {
                                        super.onNext(o);
                                        requesting = false;
                                        // Clears enable on the dialog's copy and, when present, on
                                        // the manager's cached copy, then switches the label to
                                        // save. The empty catch absorbs the failure when the cache
                                        // is null.
                                        livePreview.liveAppointment.enable = 0;
                                        try {
                                            AppointmentData data = LivePreviewManager.getInstance().fetchPreview(false);
                                            data.liveAppointment.enable = 0;
                                        } catch (Exception e) {
                                        }
                                        updateButton(false);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        requesting = false;
                                        // requesting is reset, so the user can retry after the
                                        // failure toast.
                                        new MemeToast(getContext(), R.string.op_failed).show();
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else {
                // 预约下次直播
                final long selectedTime = getSelectedTime().getTimeInMillis();
                // The time comes from getSelectedTime, so it is never earlier than previewStart.
                // The manager sends it to the server in seconds.
                requesting = true;
                LivePreviewManager.getInstance().createPreview(selectedTime, new SimpleSubscriber<JavaBaseResponse>(null) {
                    @Override
                    public void onNext(JavaBaseResponse o) {
                        super.onNext(o);
                        requesting = false;
                        Logger2.tag(TAG).d("createLivePreview: " + o.toString());
                        // This specific error code shows the expired toast and leaves the dialog
                        // open. Any other successful response is traced, triggers a refetch and
                        // closes with the animation.
                        if(o.errorCode == 200650L){
                            new MemeToast(getContext(), R.string.forecast_expired).show();
                        } else {
                            TraceUtils.traceCustomEvent("ive_order_button", 0L, 0L, "", "", selectedTime, "");
                            // 拉取最新的直播预告数据
                            LivePreviewManager.getInstance().fetchPreview(true);
                            finishWithAnimation();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        requesting = false;
                        new MemeToast(getContext(), R.string.op_failed).show();
                    }
                });
            }
        }
    }

    /**
     * Collapses anim_container from its current height to 0 over 500 ms. A Runnable on the main
     * handler reposts itself every 20 ms and sets the height from the interpolated progress; for
     * example, a start of 300 at progress 0.5 gives 150. At the end, with autoDismiss it waits 2 s
     * and plays cast_prew_dialog_anim2 on root_view before dismissing; without it, it dismisses
     * after 500 ms.
     */
    private void finishWithAnimation() {
        if (dismissing) return;
        // Set before anything is scheduled, so a second call, or a dismiss or cancel during the
        // animation, does nothing.
        dismissing = true;

        final int startHeight = anim_container.getHeight();

        final ViewGroup.LayoutParams params = anim_container.getLayoutParams();

        final int endHeight = 0;

        final TimedAnimation timedAnimation = new TimedAnimation(500);
        timedAnimation.startJustNow();

        final Runnable updateAnim = new Runnable() {
            @Override
            public void run() {
                // Removing pending copies of this Runnable first means at most one frame is ever
                // queued.
                StreamingApplication.mainHandler.removeCallbacks(this);
                if (!timedAnimation.isAnimating()) {
                    params.height = endHeight;
                    anim_container.setLayoutParams(params);
                    if (autoDismiss) {
                        root_view.postDelayed(()->{
                            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.cast_prew_dialog_anim2);
                            // fillAfter keeps the animation's last frame on screen until the
                            // dialog is gone.
                            anim.setFillAfter(true);
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The flag must be cleared first, or dismiss would return
                                    // early and the dialog would stay open.
                                    dismissing = false;
                                    dismiss();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            root_view.startAnimation(anim);
                        }, 2000);
                    } else {
                        anim_container.postDelayed(()->{
                            dismissing = false;
                            dismiss();
                        }, 500);
                    }
                } else {
                    float progress = timedAnimation.getInterpolatedProgress();
                    float height = startHeight + (endHeight - startHeight) * progress;
                    params.height = (int) height;
                    anim_container.setLayoutParams(params);
                    StreamingApplication.mainHandler.postDelayed(this, 20);
                }
            }
        };
        StreamingApplication.mainHandler.post(updateAnim);
    }
}
