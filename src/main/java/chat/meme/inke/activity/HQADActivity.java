/*
 * Displays a schedule of reward sessions fetched from ConfigClient, along with the user's revival
 * card count and invitation state fetched through FpnnClient, and offers share, prize exchange,
 * chart, rules and invite-code actions. onCreate starts three asynchronous loads. The schedule
 * result arrives on an IO thread, where saved alarm times are read from preferences; it is then
 * posted to the main thread for showSchedule, which builds one CastItemHolder row per item.
 * Tapping the alarm area runs addCalendarAlarms, which needs calendar permissions; when they are
 * missing it asks through a dialog, and onResume retries after the request returns. Alarm times
 * are session showTime values in seconds, kept as newline-separated text in preferences so later
 * visits know which sessions already have calendar events.
 */
package chat.meme.inke.activity;

import timber.log.Timber;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.hq.model.HQRewardResponse;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.manager.ServerControlManager;
import chat.meme.inke.moments.model.DebrisResponse;
import chat.meme.inke.moments.model.InviteInfo;
import chat.meme.inke.moments.model.UserIdParams;
import chat.meme.inke.moments.model.UserUidParams;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.ranks.view.GiftChartActivity;
import chat.meme.inke.utils.CalendarUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.PermissionUtil;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.ShareBottomView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener itself so one listener instance serves every clickable view;
 * onClick(View) forwards the view id to the private onClick(int) dispatcher.
 */
public class HQADActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "";
    @BindView(R.id.tv_alarm) TextView tv_alarm;
    @BindView(R.id.card_num) TextView card_num;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.iv_icon) ImageView iv_icon;
    @BindView(R.id.root_view) View root_view;
    @BindView(R.id.tv_share_id) TextView tv_share_id;
    @BindView(R.id.precast_container) ViewGroup precast_container;
    @BindView(R.id.tv_coming_soon) View tv_coming_soon;
    @BindView(R.id.alter_container) View alter_container;
    @BindView(R.id.bottom_share_view) ShareBottomView bottom_share_view;
    @BindView(R.id.tv_input_invite) TextView tv_input_invite;
    @BindView(R.id.cast_container) ViewGroup cast_container;

    Handler handler = new Handler();

    /**
     * Preferences from SettingsHandler whose "calendar_alarms" key holds the newline-separated
     * showTime values (seconds) that already have calendar events; when null, alarms are neither
     * read nor saved.
     */
    SharedPreferences alarmPrefs;
    /**
     * Rules link taken from the schedule's foreshow field; it is only replaced when a non-null
     * schedule arrives, and it may still be null when the rules label is tapped.
     */
    private String h5url;

    /**
     * Last invitation state from the server; it is null until loadInvitationState succeeds, and
     * while null the invite-code label does nothing.
     */
    private InviteInfo revivalCardState;
    /**
     * Used by CastItemHolder.bind for the row time; dateTimeFormat is used instead when the
     * session is further away.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd HH:mm");
    /**
     * Schedule most recently passed to showSchedule (null after a failure); addCalendarAlarms
     * reads its items.
     */
    private HQRewardResponse.RewardData adSchedule;

    /**
     * True only when every scheduled item's showTime is already in alarmTimes; it picks the alarm
     * label text and decides whether the alarm area stays clickable.
     */
    private boolean hasAlarms = false;
    /**
     * showTime values in seconds loaded from preferences; filled on the IO thread before
     * showSchedule is posted, and not updated by addCalendarAlarms.
     */
    private Set<Long> alarmTimes = new HashSet<>();
    /**
     * Computed in updateInviteLabel and passed to HQCodeInputActivity.
     */
    private boolean hasInvite = false;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alarmPrefs = SettingsHandler.getAllPreferences();
        setContentView(R.layout.hq_ad_activity);
        // Listeners are attached by id before ButterKnife.bind; findViewById already works because
        // setContentView has run.
        for (int id : new int[] { R.id.tv_share, R.id.tv_input_invite, R.id.tv_charge, R.id.tv_rule, R.id.tv_list, R.id.alter_container }) {
            findViewById(id).setOnClickListener(this);
        }
        ButterKnife.bind(this);
        setupToolbarWithBack(toolbar, LocaleStrings.getString(R.string.hq_qqme), true);

        // The icon height scales with the screen's short side, and the schedule panel's top margin
        // is 85% of that height so it overlaps the bottom of the icon. Example: width 1080 gives
        // 600*1080/1080 = 600 for country "in" or 200*1080/360 = 600 otherwise, and a margin of
        // 510. A width of 0 leaves the layout sizes untouched.
        int width = ScreenUtils.getScreenShortSide();
        if ("in".equalsIgnoreCase(PersonalInfoHandler.getUserInfo().country)) {
            iv_icon.setImageResource(R.drawable.mq_pop_title_in);
            if (width != 0) {
                ViewGroup.LayoutParams lp = iv_icon.getLayoutParams();
                lp.height = 600 * width / 1080;
                ((ViewGroup.MarginLayoutParams) precast_container.getLayoutParams()).topMargin = lp.height * 85 / 100;
            }
        } else {
            iv_icon.setImageResource(R.drawable.mq_home_logo_cn);
            if (width != 0) {
                ViewGroup.LayoutParams lp = iv_icon.getLayoutParams();
                lp.height = 200 * width / 360;
                ((ViewGroup.MarginLayoutParams) precast_container.getLayoutParams()).topMargin = lp.height * 85 / 100;
            }
        }

        // The logged-in uid is put into the hq_sharemore text so the user sees their own id.
        final long uid = LoginSession.getUid();
        tv_share_id.setText(String.format(LocaleStrings.getString(R.string.hq_sharemore, String.valueOf(uid))));
        // The revival card count, the schedule and the invitation state are requested
        // independently; each one updates only its own views when it arrives.
        loadRevivalCard();

        bottom_share_view.shareAllowed = true;
        bottom_share_view.setVisibility(View.VISIBLE);
        bottom_share_view.showShareView(null, true);

        // Both subscribeOn and observeOn use the IO scheduler, so onNext and onError run off the
        // main thread; the preference read happens there, and the UI work is posted to
        // alter_container to reach the main thread.
        ConfigClient.getInstance().getMultiForestShow(LoginSession.getUid())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(new SimpleSubscriber<HQRewardResponse>(this) {
                @Override public void onNext(HQRewardResponse response) {
                    super.onNext(response);
                    loadAlarmTimes();
                    alter_container.post(() -> {
                        // A null response is handled like a failure: showSchedule(null) switches
                        // to the coming-soon state.
                        showSchedule(response == null ? null : response.rewardData);
                    });
                }

                @Override public void onError(Throwable e) {
                    super.onError(e);
                    Timber.e(e);
                    alter_container.post(() -> {
                        showSchedule((HQRewardResponse.RewardData) null);
                    });
                }

                void loadAlarmTimes() {
                    if (alarmPrefs == null) return;
                    try {
                        String savedTimes = alarmPrefs.getString("calendar_alarms", null);
                        Timber.tag("").d("saved alarm: " + savedTimes);

                        if (TextUtils.isEmpty(savedTimes)) return;

                        // only the last 20 saved entries are read
                        String[] times = savedTimes.trim().split("\n");
                        if (times.length > 20) {
                            String[] tmp = new String[20];
                            for (int i = 0; i < 20; i++) {
                                tmp[i] = times[times.length - 20 + i];
                            }
                            times = tmp;
                        }
                        for (String t : times) {
                            if (!TextUtils.isEmpty(t)) alarmTimes.add(Long.parseLong(t));
                        }
                    } catch (Throwable t) {
                    }
                }

            });

        loadInvitationState();

        ((TextView) findViewById(R.id.tv_share)).setText(LocaleStrings.getString(R.string.hq_invitemore));
        ((TextView) findViewById(R.id.tv_charge)).setText(LocaleStrings.getString(R.string.hq_prizeexchange));
        ((TextView) findViewById(R.id.tv_input_invite)).setText(LocaleStrings.getString(R.string.hq_inputcardd));
        ((TextView) findViewById(R.id.tv_coming_soon)).setText(LocaleStrings.getString(R.string.hq_reminder5));
    }

    /**
     * Fetches the invitation state on IO and delivers it on the main thread; the result is dropped
     * if the activity is finishing, otherwise it becomes revivalCardState and the invite label is
     * refreshed. It runs again after a successful code entry.
     */
    private void loadInvitationState() {
        final SimpleSubscriber<ObjectReturn> subscriber = new SimpleSubscriber<ObjectReturn>(null) {
            @Override public void onNext(ObjectReturn objectReturn) {
                super.onNext(objectReturn);
                if (isFinishing()) return;
                InviteInfo info = (InviteInfo) objectReturn.getReturnObject(InviteInfo.class);
                revivalCardState = info;
                updateInviteLabel();
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
                Timber.e(e);
            }
        };
        final long uid = LoginSession.getUid();
        FpnnClient.getInstance().getInvitationState(new FpnnSecureRequest<>(new UserIdParams(uid)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    /**
     * Rebuilds the schedule panel from scratch; old rows are removed first, so repeated calls
     * don't duplicate rows.
     */
    private void showSchedule(HQRewardResponse.RewardData schedule) {
        this.adSchedule = schedule;

        cast_container.removeAllViews();
        if (schedule != null) {
            this.h5url = schedule.foreshow;
        }

        // hasAlarms starts true only for a non-empty list and drops to false at the first item
        // whose showTime has no saved alarm. Example: items at 100 and 200 with saved {100} give
        // false, so the area stays tappable.
        boolean hasSchedule = schedule != null && schedule.list != null && schedule.list.size() > 0;
        hasAlarms = hasSchedule;
        if (hasSchedule) {
            for (HQRewardResponse.RewardItem item : schedule.list) {
                if (!alarmTimes.contains(item.showTime)) {
                    hasAlarms = false;
                    break;
                }
            }
        }

        if (hasSchedule) {
            precast_container.setVisibility(View.VISIBLE);
            tv_coming_soon.setVisibility(View.INVISIBLE);
            alter_container.setVisibility(View.VISIBLE);
            updateAlarmLabel();

            // Only one row is highlighted: firstTime stays true until a row reports a session that
            // has not expired, so leading expired rows don't use it up. Example: [expired,
            // upcoming, upcoming] highlights only the second row.
            boolean firstTime = true;
            LayoutInflater in = LayoutInflater.from(this);
            for (HQRewardResponse.RewardItem item : schedule.list) {
                // Null entries get no row.
                if (item == null) {
                    continue;
                }
                View root = in.inflate(R.layout.hq_ad_activity_item, null);
                CastItemHolder holder = new CastItemHolder(root, schedule, item);
                cast_container.addView(holder.root);
                if (holder.bind(firstTime)) {
                    firstTime = false;
                }
            }
        } else {
            // An empty, missing or failed schedule hides both the list and the alarm area and
            // shows the coming-soon text.
            precast_container.setVisibility(View.INVISIBLE);
            tv_coming_soon.setVisibility(View.VISIBLE);
            alter_container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the revival card count for the logged-in uid and shows it as the hq_revivecardd text
     * followed by the number; a null payload leaves the label unchanged.
     */
    private void loadRevivalCard() {
        SimpleSubscriber<ObjectReturn> obs = new SimpleSubscriber<ObjectReturn>(null) {
            @Override public void onNext(ObjectReturn objectReturn) {
                super.onNext(objectReturn);
                final DebrisResponse resp = (DebrisResponse) objectReturn.getReturnObject(DebrisResponse.class);
                if (resp != null) {
                    card_num.setText(LocaleStrings.getString(R.string.hq_revivecardd) + " " + resp.number);
                }
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
                Timber.e(e);
            }
        };
        FpnnClient.getInstance().getRevivalCard(new FpnnSecureRequest<>(new UserUidParams(LoginSession.getUid())))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(obs);
    }

    /**
     * Once every session has an alarm, the listener is removed so the area can't add calendar
     * events again; otherwise the area stays tappable.
     */
    private void updateAlarmLabel() {
        tv_alarm.setText(LocaleStrings.getString(hasAlarms ? R.string.hq_reminder4 : R.string.hq_reminder1));
        if (hasAlarms) {
            alter_container.setOnClickListener(null);
        } else {
            alter_container.setOnClickListener(this);
        }
    }

    private void updateInviteLabel() {
        // An invite code counts as still enterable only when the state is known, toUid is not
        // positive and the user is not an old user; this picks the label and the flag sent to
        // HQCodeInputActivity.
        hasInvite = revivalCardState != null && revivalCardState.toUid <= 0 && !revivalCardState.isOldUser();
        if (hasInvite) {
            tv_input_invite.setText(LocaleStrings.getString(R.string.hq_inputcardd));
        } else {
            tv_input_invite.setText(LocaleStrings.getString(R.string.code_inputreminder));
        }
    }

    @Override public void onClick(View v) {
        onClick(v.getId());
    }

    /**
     * Retries after the permission request started from the dialog in addCalendarAlarms. The flag
     * is still true during the retry, so if permission is still denied the dialog is not shown
     * again; the flag is cleared afterwards.
     */
    @Override protected void onResume() {
        super.onResume();
        if (calendarPermissionPending) {
            addCalendarAlarms();
            calendarPermissionPending = false;
        }
    }

    /**
     * Set when the user confirms the permission dialog; read in onResume and addCalendarAlarms.
     */
    private boolean calendarPermissionPending = false;

    /**
     * Adds a calendar event for each scheduled session that has no saved alarm, then appends their
     * showTime values to preferences. It needs calendar read and write permission; without it the
     * alarm area is made clickable again and a dialog offers to request them.
     */
    private void addCalendarAlarms() {
        if (adSchedule == null || adSchedule.list == null || adSchedule.list.isEmpty()) {
            alter_container.setVisibility(View.INVISIBLE);
            return;
        }

        // filterDeniedPermissions returns the permissions not yet granted, so a non-empty result
        // means at least one is missing.
        if (!PermissionUtil.filterDeniedPermissions(this, new ArrayList<String>() {{
            add("android.permission.WRITE_CALENDAR");
            add("android.permission.READ_CALENDAR");
        }}).isEmpty()) {
            // onClick removed the listener before calling here; it is restored so the user can try
            // again.
            alter_container.setOnClickListener(this);
            if (calendarPermissionPending) {
                return;
            }
            new AlertDialog.Builder(this)
                    .setTitle(LocaleStrings.getString(R.string.hq_qqme))
                    .setMessage(LocaleStrings.getString(R.string.hq_canlender))
                    .setPositiveButton(LocaleStrings.getString(R.string.hq_confirm1), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            calendarPermissionPending = true;
                            String[] permissions = new String[] { "android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR" };
                            // The outcome is handled in onResume, which sees
                            // calendarPermissionPending set just above.
                            ActivityCompat.requestPermissions(HQADActivity.this, permissions, 1235);
                        }
                    })
                    .setNegativeButton(LocaleStrings.getString(R.string.hq_cancel2), null)
                    .show();
            return;
        }

        StringBuffer newAlarms = new StringBuffer();
        String title = LocaleStrings.getString(R.string.hq_canlender1);
        Calendar.getInstance();
        // Sessions already in alarmTimes are skipped, so only new events are created.
        for (HQRewardResponse.RewardItem item : adSchedule.list) {
            if (alarmTimes.contains(item.showTime)) {
                continue;
            }
            // showTime is in seconds, and multiplying by 1000 gives epoch milliseconds. Example:
            // showTime 1,000 gives start 1,000,000 ms and end 1,900,000 ms.
            final long start = item.showTime * 1000L;
            // each calendar event lasts 15 minutes
            final long end = start + 900000L;
            CalendarUtils.addCalendarEvent(this, title, "", start, end);
            newAlarms.append(String.valueOf(item.showTime));
            newAlarms.append('\n');
        }
        // hasAlarms becomes true even though alarmTimes is not updated; the new times enter
        // alarmTimes on the next load from preferences.
        hasAlarms = true;
        updateAlarmLabel();

        // The existing text is trimmed and the new lines are appended after a newline. Blank lines
        // this may produce are skipped by loadAlarmTimes, which reads back only the newest 20
        // entries.
        if (alarmPrefs != null) {
            String data = alarmPrefs.getString("calendar_alarms", null);
            if (data != null) {
                data = data.trim();
                data = data + "\n" + newAlarms.toString();
            } else {
                data = newAlarms.toString();
            }
            alarmPrefs.edit().putString("calendar_alarms", data).apply();
        }
    }

    private void onClick(int id) {
        if (R.id.alter_container == id) {
            // The listener is removed first so repeated taps don't start a second run;
            // addCalendarAlarms restores it only when permissions are missing.
            alter_container.setOnClickListener(null);
            addCalendarAlarms();
        } else if (R.id.tv_charge == id) {
            // Opens the prize exchange page from the server-controlled "Headquarter" URL; an empty
            // URL makes the tap do nothing.
            String url = ServerControlManager.getInstance().getControlUrl("Headquarter");
            if (!TextUtils.isEmpty(url)) {
                Intent intent = BannerNotificationActivity.newIntent(this, url);
                intent.putExtra("GO_BACK_DIRECT", true);
                intent.putExtra("EXTRA_TITLE", LocaleStrings.getString(R.string.hq_prizeexchange));
                startActivity(intent);
            }
        } else if (R.id.tv_list == id) {
            Intent intent = new Intent(this, GiftChartActivity.class);
            intent.putExtra("tab", 2);
            startActivity(intent);
        } else if (R.id.tv_rule == id) {
            // h5url comes from the last non-null schedule and can still be null here.
            SchemaRouter.handleSchema(getContext(), h5url);
        } else if (R.id.tv_input_invite == id) {
            // Ignored until the invitation state has loaded.
            if (revivalCardState == null) {
                return;
            }
            Intent intent = new Intent(this, HQCodeInputActivity.class);
            intent.putExtra("hasInvite", hasInvite);
            // Request code 1234 is matched in onActivityResult.
            startActivityForResult(intent, 1234);
        } else if (R.id.tv_share == id) {
            // Shares the uid-filled sharing text plus the invite URL through the system chooser;
            // any exception is swallowed.
            try {
                String hello = LocaleStrings.getString(R.string.system_sharing_topic);
                final long uid = LoginSession.getUid();
                String text = LocaleStrings.getString(R.string.system_sharing_text);
                String shareText = String.format(text, String.valueOf(uid));
                Uri uri = CommonUtils.getResourceUri(this, R.drawable.logo_wechat);
                text = shareText + "\n" + ShareUtil.getInviteShareUrl();
                ShareUtil.shareWithSystemChooser((Context) this, hello, text, uri);
            } catch (Exception e) {
            }
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful code entry can change both the card count and the invitation state, so both
        // are reloaded.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            loadRevivalCard();
            loadInvitationState();
        }
    }

    /**
     * EventBus handler for share panel choices. It builds the same title, uid-filled text and
     * invite link as the tv_share path and dispatches on the destination. CopyLink copies only the
     * link, and the resource image URI is used only for Facebook. Exceptions are logged.
     */
    @Subscribe public void OnEvent(Events.ShareButtonClickEvent event) {

        String hello = LocaleStrings.getString(R.string.system_sharing_topic);
        String text = LocaleStrings.getString(R.string.system_sharing_text);
        final long uid = LoginSession.getUid();
        String link = ShareUtil.getInviteShareUrl();
        String shareText = String.format(text, String.valueOf(uid));
        text = shareText + "\n" + ShareUtil.getInviteShareUrl();
        Uri uri = CommonUtils.getResourceUri(this, R.drawable.logo_wechat);

        try {
            switch (event.destination) {
                case CopyLink:
                    new MemeToast(this, getString(R.string.share_success)).show();
                    ShareUtil.copyToClipboard(getApplicationContext(), link);
                    break;
                case QQ:
                    bottom_share_view.shareToQq(this, link, hello, "", text, false);
                    break;
                case Facebook:
                    bottom_share_view.shareFacebookLink(uid, hello, text, uri.toString(), link, this, false);
                    break;
                case Messenger:
                    bottom_share_view.shareToMessengerWithHide(uid, "", link, this, false);
                    break;
                case Twitter:
                    bottom_share_view.shareToTwitterWithHide(this, text, link, "", false);
                    break;
                case Instagram:
                    bottom_share_view.shareToInstagramWithHide(uid,link,this, false);
                    break;
                case Whatsapp:
                    bottom_share_view.shareToWhatsappText(this,"",hello,text,link,false);
                    break;
                case WeChatTimeline:
                    bottom_share_view.shareToWechatTitledWithHide(ShareUtil.WechatScene.TIMELINE, uid, hello, text, "", "", false);
                    break;
                case WeChatSession:
                    bottom_share_view.shareToWechatWithHide(ShareUtil.WechatScene.SESSION, uid, hello, text, "", this, false);
                    break;
                case WeiBo:
                    bottom_share_view.shareToWeibo(this, hello, text, link, "", false);
                    break;
                case LINE:
                    bottom_share_view.shareToLineWithHide(uid, link, this, "", text, false);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Returns the activity itself as the context for SchemaRouter.
     */
    private Context getContext() {
        return this;
    }

    /**
     * Wraps one inflated schedule row together with its item and the whole schedule, whose
     * currTime decides whether the item is still upcoming.
     */
    class CastItemHolder {
        final View root;
        final TextView soonLabel;
        final TextView tv_time;
        final TextView moneyLabel;
        final HQRewardResponse.RewardData schedule;
        final HQRewardResponse.RewardItem item;

        CastItemHolder(View root, HQRewardResponse.RewardData schedule, HQRewardResponse.RewardItem item) {
            this.root = root;
            this.schedule = schedule;
            this.item = item;
            soonLabel = (TextView) this.root.findViewById(R.id.tv_soon);
            tv_time = (TextView) this.root.findViewById(R.id.tv_time);
            moneyLabel = (TextView) this.root.findViewById(R.id.tv_money);
        }

        /**
         * Fills the row and returns whether the item has not yet expired (schedule.currTime <
         * item.expireTime); showSchedule uses the result to give the active styling to the first
         * such row only. Expired rows always get muted styling and a plain time.
         */
        boolean bind(boolean active) {
            root.getContext();
            final Calendar c = Calendar.getInstance();
            boolean futureTime = schedule.currTime < item.expireTime;
            // showTime is in seconds, and the calendar needs milliseconds.
            c.setTimeInMillis(item.showTime * 1000L);
            Timber.tag("").d(c.getTime().toString());
            moneyLabel.setText(item.totalMoney);

            if (futureTime) {
                if (active) {
                    moneyLabel.setTextSize(16);
                    moneyLabel.setTextColor(0xFFFFAE00);
                    tv_time.setTextColor(0xFF37114E);
                    soonLabel.setText(LocaleStrings.getString(R.string.hq_cs1));
                } else {
                    moneyLabel.setTextSize(12);
                    moneyLabel.setTextColor(0xFF746080);
                    tv_time.setTextColor(0xFFB3A7BB);
                    soonLabel.setText(null);
                }
                // The value from CommonUtils.daysBetween is compared with one and two days in
                // milliseconds (86,400,000 and 172,800,000). Under one day shows just the time,
                // under two adds the hq_tommorrow1 prefix, and anything else shows month/day and
                // time.
                final long today = CommonUtils.daysBetween(item.showTime * 1000L, schedule.currTime * 1000L);
                if (today < 1000L * 60 * 60 * 24) {
                    tv_time.setText(timeFormat.format(c.getTime()));
                } else if (today < 1000L * 60 * 60 * 24 * 2) {
                    tv_time.setText(LocaleStrings.getString(R.string.hq_tommorrow1) + timeFormat.format(c.getTime()));
                } else {
                    tv_time.setText(dateTimeFormat.format(c.getTime()));
                }
            }
            else {
                moneyLabel.setTextSize(12);
                moneyLabel.setTextColor(0xFF746080);
                tv_time.setText(timeFormat.format(c.getTime()));
                tv_time.setTextColor(0xFFB3A7BB);
                soonLabel.setText(null);
            }
            return futureTime;
        }
    }

}
