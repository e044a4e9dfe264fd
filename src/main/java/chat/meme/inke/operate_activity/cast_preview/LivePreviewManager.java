/*
 * Process-wide holder of the live-broadcast appointment data. It is fetched from ConfigClient on
 * an IO thread, with results delivered on the Android main thread. fetchPreview returns the cached
 * value at once and, when forced or when the cache is empty, starts at most one request at a time.
 * A response is converted from seconds to milliseconds, given a disabled appointment if the server
 * sent none, stored, and announced as an EventBus TypeEvent of type 1. createPreview and
 * cancelPreview do their own updates before forwarding to the caller's subscriber, and static
 * helpers write locale-dependent dates into TextViews.
 */
package chat.meme.inke.operate_activity.cast_preview;

import android.content.Context;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.bean.response.JavaBaseResponse;
import chat.meme.inke.event.Events;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.operate_activity.cast_preview.CastPreviewAppointmentResp.AppointmentData;
import chat.meme.inke.operate_activity.cast_preview.CastPreviewAppointmentResp.AppointmentInfo;
import chat.meme.inke.utils.LocaleUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscription;

public class LivePreviewManager {
    public static final String TAG = "";
    private static LivePreviewManager instance;

    /**
     * Allows one fetch at a time. onNext, onError and clear each reset it.
     */
    private boolean fetching = false;
    private AppointmentData preview;
    private Subscription fetchSubscription;

    private LivePreviewManager(){

    }

    /**
     * A response still in flight is dropped and will not fill preview again.
     */
    public void clear() {
        if (fetchSubscription != null) fetchSubscription.unsubscribe();
        preview = null;
        // Resetting the flag lets the next fetchPreview start a new request immediately.
        fetching = false;
    }

    /**
     * The Chinese branch prints the broadcast label, a 4-digit year and zero-padded month and day
     * with localized unit strings, then HH:mm. Otherwise it prints day-month-year without padding,
     * then a zero-padded HH:mm.
     */
    public static void showDateTime(TextView tv, long time) {
        final Context ctx = tv.getContext();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        final int year = calendar.get(Calendar.YEAR);
        final int month = 1 + calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DATE);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int min = calendar.get(Calendar.MINUTE);
        if (LocaleUtils.isChinese()) {
            final String y = ctx.getString(R.string.forecast_year);
            final String m = ctx.getString(R.string.forecast_month);
            final String d = ctx.getString(R.string.forecast_day);
            tv.setText(String.format("%s %4d%s%02d%s%02d%s %02d:%02d",
                    tv.getContext().getString(R.string.forecast_broadcast), year, y, month, m, day, d, hour, min));
        } else {
            tv.setText(String.format("%s %d-%d-%d %02d:%02d",
                    tv.getContext().getString(R.string.forecast_broadcast), day, month, year, hour, min));
        }
    }

    /**
     * Both branches take the month from Calendar's 0-based MONTH plus 1. The non-Chinese pattern
     * pads day and month with spaces, not zeros, and puts the day first.
     */
    public static void showDate(TextView tv, Calendar calendar) {
        final Context ctx = tv.getContext();
        final int year = calendar.get(Calendar.YEAR);
        final int month = 1 + calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DATE);
        if (LocaleUtils.isChinese()) {
            final String y = ctx.getString(R.string.forecast_year);
            final String m = ctx.getString(R.string.forecast_month);
            final String d = ctx.getString(R.string.forecast_day);
            tv.setText(String.format("%4d%s%02d%s%02d%s", year, y, month, m, day, d));
        } else {
            tv.setText(String.format("%2d/%2d/%4d", day, month, year));
        }
    }

    public static void showDateFromMillis(TextView tv, long time) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        showDate(tv, calendar);
    }

    public static LivePreviewManager getInstance() {
        if (instance == null) {
            instance = new LivePreviewManager();
        }
        return instance;
    }

    /**
     * With an empty cache this starts a fetch and returns false until data arrives. With data, the
     * answer depends on AppointmentData.isExpired.
     */
    public boolean hasPreview() {
        final AppointmentData preview = fetchPreview(false);
        if (preview == null) return false;
        return  !preview.isExpired();
    }

    public AppointmentData fetchPreview(final boolean force) {
        if (force || preview == null) {
            // A request already running takes priority: a forced call made during it returns the
            // current cache and starts nothing new.
            if (fetching) return preview;
            fetching = true;
            fetchSubscription = ConfigClient.getInstance()
                    .getLivePreview(0L)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<CastPreviewAppointmentResp>(null) {
                        @Override
                        public void onNext(CastPreviewAppointmentResp response) {
                            super.onNext(response);
                            fetching = false;

                            // A null response or null payload leaves the old cache in place,
                            // although fetching has already been cleared.
                            if(response == null || response.appointmentData == null){
                                return;
                            }

                            // Substitutes a disabled appointment so that later reads of
                            // liveAppointment, including the scaling below, never meet null.
                            if(response.appointmentData.liveAppointment == null){
                                response.appointmentData.liveAppointment = new AppointmentInfo();
                                response.appointmentData.liveAppointment.enable = 0;
                                response.appointmentData.liveAppointment.uid = 0;
                            }
                            // createTime records when this device received the data, not a server
                            // value.
                            response.appointmentData.createTime = System.currentTimeMillis();
                            preview = response.appointmentData;
                            // Server seconds become milliseconds, so n seconds becomes n×1000 ms.
                            // Each response object is scaled once, here, before it is shared.
                            preview.currTime *= 1000L;
                            preview.liveAppointment.appointmentTime *= 1000L;
                            Events.TypeEvent preview_event = new Events.TypeEvent(1);
                            preview_event.preview = preview;
                            EventBus.getDefault().post(preview_event);
                            logDebug("getLivePreview: ", preview == null ? 0 : preview.liveAppointment.appointmentTime);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            fetching = false;
                        }
                    });
        }
        return preview;
    }

    /**
     * time is in milliseconds and is sent in seconds, so 90,500 ms is sent as 90. On success the
     * cache is refetched before the caller's onNext runs, and a null subscriber is allowed.
     */
    public void createPreview(final long time, final SimpleSubscriber<JavaBaseResponse> subscriber) {
        ConfigClient.getInstance()
                .createLivePreview(time / 1000L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<JavaBaseResponse>(null) {
                    @Override
                    public void onNext(JavaBaseResponse o) {
                        super.onNext(o);

                        // 刷新直播预告
                        final LivePreviewManager manager = LivePreviewManager.getInstance();
                        manager.fetchPreview(true);
                        if (subscriber != null) subscriber.onNext(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (subscriber != null) subscriber.onError(e);
                    }
                });
    }

    /**
     * On success the cached appointment is marked disabled and a type-1 event is posted, carrying
     * whatever is cached, which may be null. The caller's subscriber is then notified.
     */
    public void cancelPreview(final SimpleSubscriber<JavaBaseResponse> subscriber) {
        ConfigClient.getInstance()
                .cancelLivePreview()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<JavaBaseResponse>(null) {
                    @Override
                    public void onNext(JavaBaseResponse o) {
                        super.onNext(o);
                        if(preview != null){
                            preview.liveAppointment.enable = 0;
                        }
                        Events.TypeEvent preview_event = new Events.TypeEvent(1);
                        preview_event.preview = preview;
                        EventBus.getDefault().post(preview_event);
                        if (subscriber != null) subscriber.onNext(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (subscriber != null) subscriber.onError(e);
                    }
                });
    }

    public static final void logDebug(String tag, long time) {

    }
}
