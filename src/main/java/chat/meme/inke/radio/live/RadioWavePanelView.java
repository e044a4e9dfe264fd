/*
 * Shows a radio room's on-air panel: an audio level animation, an on-air or muted look, an
 * elapsed-time clock, a notice popup and, for the caster, a switch that sends setRoomBanned
 * requests. Whether the viewer is the caster is fixed at construction, and onFinishInflate uses it
 * to decide which controls appear. showRadioInfo seeds the clock and starts a one-second Rx
 * interval whose ticks reach onTick through a weakly held TickAction; reset and destroy stop the
 * interval and zero the clock. The mute button and the statement switch each send a request and
 * change their flags only when the server replies with code 0, rolling the UI back otherwise. View
 * fields exist only after onFinishInflate, so callers must wait for inflation.
 */
package chat.meme.inke.radio.live;

import android.content.Context;
import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.radio.live.bean.GuestInviteParams;
import chat.meme.inke.radio.live.bean.RadioBanParams;
import chat.meme.inke.radio.live.bean.RadioInfoResponse;
import chat.meme.inke.radio.live.bean.RadioUpdateParams;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.easypop.EasyPopup;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.log.Logger2;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The view is also the statement switch's checked-change listener, but it is attached only for
 * casters.
 */
public class RadioWavePanelView extends ConstraintLayout implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.bg_content)
    View bgContentView;
    @BindView(R.id.audio_anim_view)
    AudioPillarFormView audioAnimView;
    @BindView(R.id.audio_state_text)
    TextView audioStateView;
    @BindView(R.id.radio_time)
    TextView radioTimeView;
    @BindView(R.id.radio_mute)
    ImageView radioMuteView;
    @BindView(R.id.radio_notice)
    ImageView radioNoticeView;
    @BindView(R.id.middle_guide)
    View middleGuideView;
    @BindView(R.id.statement_mute_title)
    View statementMuteTitleView;
    @BindView(R.id.statement_mute_switch)
    SwitchCompat statementMuteSwitchView;
    @BindView(R.id.radio_mute_line_view)
    View radioMuteLineView;

    /**
     * Holds the popup opened most recently by showNoticeEditor. It is replaced on every opening,
     * and onClose and flashNoticePopup use it to check whether one is showing.
     */
    private EasyPopup autoDismissPopup;
    /**
     * At most one interval subscription is kept here; startTimer, reset and destroy unsubscribe
     * it.
     */
    private Subscription timerSubscription;
    private String noticeTitle;
    private String noticeDescription;

    /**
     * Decides which controls show and whether the notice can be edited and sent.
     */
    private boolean isCaster;
    private boolean isMuted;//静音
    /**
     * Changes only after the server accepts a setRoomBanned request, so while a request is pending
     * it can differ from the switch.
     */
    private boolean statementAccepted;//声明的静音状态，true：关闭
    /**
     * The number of seconds the clock starts from, taken from RadioInfoResponse.durations in
     * showRadioInfo.
     */
    private long initialRadioTime;
    /**
     * The number of seconds shown in radioTimeView; each tick adds one.
     */
    private long elapsedTime;
    private StringBuilder timeBuilder;

    private RadioRoomNoticePopupView noticePopupView;

    public RadioWavePanelView(Context context) {
        this(context, null);
    }

    public RadioWavePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioWavePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The check only succeeds when the Context is the activity itself. A Context that wraps
        // the activity is not a CastActivity, so the flag would be false.
        isCaster = context instanceof CastActivity;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This must come first, because every view field is null until the binding runs.
        ButterKnife.bind(this);
        statementAccepted = true;//默认关闭，能听到声
        isMuted = false;
        if (isCaster) {
            radioNoticeView.setVisibility(VISIBLE);
            radioNoticeView.setVisibility(VISIBLE);
            statementMuteSwitchView.setVisibility(VISIBLE);
            // The switch is checked before the listener is attached, so this starting state sends
            // no request. Checked matches statementAccepted being true.
            statementMuteSwitchView.setChecked(true);
            statementMuteSwitchView.setOnCheckedChangeListener(this);
        } else {
            radioNoticeView.setVisibility(GONE);
            statementMuteTitleView.setVisibility(GONE);
            statementMuteSwitchView.setVisibility(GONE);
        }
    }

    public void setNoticeTitle(String title) {
        this.noticeTitle = title;
    }

    public void setNoticeDes(String des){
        this.noticeDescription = des;
    }

    /**
     * Restores the notice text and both mute flags to their defaults and zeroes the clock. The
     * switch and the mute visuals are not redrawn here.
     */
    public void reset(){
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        noticeTitle = "";
        noticeDescription = "";
        isMuted = false;
        statementAccepted = true;
        resetTimer();
    }

    public void showRadioInfo(RadioInfoResponse radioInfoResponse){
        // durations becomes the starting second count: a room already live for 90 seconds shows
        // 00:01:30 and counts on from there.
        setInitRadioTime(radioInfoResponse.durations);
        startTimer();
        setNoticeTitle(radioInfoResponse.title);
        setNoticeDes(radioInfoResponse.bulletin);
        // Shows the notice button and hides the mute button and the statement switch, whatever
        // isCaster is.
        radioNoticeView.setVisibility(VISIBLE);
        radioMuteView.setVisibility(GONE);
        statementMuteTitleView.setVisibility(GONE);
        statementMuteSwitchView.setVisibility(GONE);
    }

    public void flashNoticePopup(){
        // Does nothing while a notice popup is already showing; otherwise it opens one and closes
        // it again after 3000 ms.
        if (autoDismissPopup != null && autoDismissPopup.isShowing()) return;
        showNoticeEditor();
        final EasyPopup flashedPopup = autoDismissPopup;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks only the popup opened by this call, not one opened after it.
                if (flashedPopup != null && flashedPopup.isShowing()) {
                    flashedPopup.dismiss();
                }
            }
        }, 3000);
    }

    private void onTick() {
        // startTimer's observeOn makes this run on the main thread, which the TextView update
        // requires.
        elapsedTime += 1;
        radioTimeView.setText(formatElapsedTime(elapsedTime));
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds. For example, 3725 gives 1 hour,
     * leaving 125; then 2 minutes, leaving 5; so the result is "01:02:05".
     */
    private String formatElapsedTime(long now) {
        long hours = 0;
        long minutes = 0;
        long seconds = now;
        if (seconds >= 3600) {
            hours = seconds / 3600;
            seconds -= hours * 3600;
        }
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds -= minutes * 60;
        }
        // Formatter appends to the builder, so without clearing it the returned string would still
        // hold the previous time.
        if (timeBuilder == null) {
            timeBuilder = new StringBuilder(8);
        } else {
            timeBuilder.setLength(0);
        }
        // %02d sets a minimum width, so 100 hours prints as "100:00:00". The default locale
        // decides which digits are used.
        return new Formatter(timeBuilder, Locale.getDefault())
                .format("%1$02d:%2$02d:%3$02d", hours, minutes, seconds).toString();
    }

    public void setInitRadioTime(long initRadioTime) {
        this.initialRadioTime = initRadioTime;
    }

    public void startTimer() {
        // Counting restarts from initialRadioTime, so setInitRadioTime has to be called first.
        elapsedTime = initialRadioTime;
        // Only one interval may run: two would both call onTick and advance the clock two seconds
        // for each real second.
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        // Observable.interval emits on RxJava's computation scheduler by default, and observeOn
        // moves the ticks to the main thread. TickAction holds this view only weakly.
        timerSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TickAction(this));
    }

    public void destroy() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        showOnAirState();
        resetTimer();
    }

    /**
     * Zeroes both counters and writes "00:00:00" into radioTimeView.
     */
    private void resetTimer() {
        initialRadioTime = 0;
        elapsedTime = 0;
        radioTimeView.setText(formatElapsedTime(elapsedTime));
    }

    public void setMaxVolume(int max) {
        // The maximum is always stored, but the animation is redrawn only while isMuted is false.
        audioAnimView.setMaxVolume(max);
        if (!isMuted){
            audioAnimView.invalidateIfChanged();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking while the statement mute is off first asks for confirmation. Cancelling, or
        // dismissing the dialog, calls revertSwitch to put the switch back to checked.
        if (statementAccepted && !isChecked) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.radio_confirm)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            revertSwitch();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            revertSwitch();
                        }
                    })
                    .setPositiveButton(R.string.radio_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The switch stays disabled until requestMute reports back, so a
                            // further toggle cannot send an overlapping request.
                            statementMuteSwitchView.setEnabled(false);
                            // statementAccepted is still true at this point, so the argument is
                            // false and RadioBanParams receives 1.
                            requestMute(!statementAccepted, new ApplyResult() {
                                @Override
                                public void onFailed() {
                                    revertSwitch();
                                    statementMuteSwitchView.setEnabled(true);
                                }

                                @Override
                                public void onSucceed() {
                                    // Only now does the flag flip; the switch already shows
                                    // unchecked.
                                    statementAccepted = false;
                                    statementMuteSwitchView.setEnabled(true);
                                }
                            });
                        }
                    })
                    .show();

        } else {
            // Reached, for example, when the switch is checked again after a successful
            // unchecking. The argument is then true, RadioBanParams receives 0, and success
            // restores statementAccepted to true.
            statementMuteSwitchView.setEnabled(false);
            requestMute(!statementAccepted, new ApplyResult() {
                @Override
                public void onFailed() {
                    revertSwitch();
                    statementMuteSwitchView.setEnabled(true);
                }

                @Override
                public void onSucceed() {
                    statementAccepted = true;
                    statementMuteSwitchView.setEnabled(true);
                }
            });
        }
    }

    private void requestMute(boolean isChecked, final ApplyResult applyResult) {
        // Maps true to 0 and false to 1.
        RadioBanParams params = new RadioBanParams(isChecked ? 0 : 1);
        FpnnClient.setRoomBanned(params, new SimpleSubscriber(null) {
            @Override
            public void onNext(Object o) {
                handleResult((ObjectReturn<CodeFpnnResponse>) o);
            }

            public void handleResult(ObjectReturn<CodeFpnnResponse> objectReturn) {
                super.onNext(objectReturn);
                if (objectReturn == null) {
                    onError(null);
                    return;
                }
                CodeFpnnResponse response = objectReturn.getReturnObject(CodeFpnnResponse.class);
                if (response == null) {
                    onError(null);
                    return;
                }
                // Only code 0 counts as success. A null result, a missing body and a non-zero code
                // all go through onError(null), so the caller gets a single onFailed.
                if (response.code == 0) {
                    if (applyResult != null) {
                        applyResult.onSucceed();
                    }
                } else {
                    onError(null);
                }

            }

            @Override
            public void onError(Throwable throwable) {
                // Reached both for transport errors and from handleResult, and it always ends in
                // ApplyResult.onFailed.
                super.onError(throwable);
                if (applyResult != null) {
                    applyResult.onFailed();
                }
            }
        });
    }

    private void revertSwitch(){
        // The listener is removed while toggling, so the rollback does not re-enter
        // onCheckedChanged and send another request; it is attached again afterwards.
        statementMuteSwitchView.setOnCheckedChangeListener(null);
        statementMuteSwitchView.toggle();
        statementMuteSwitchView.setOnCheckedChangeListener(this);
    }

    public void showMutedState() {

        // isMuted is changed here only for listeners. For the caster these calls change only the
        // visuals, and isMuted is driven by onRadioMuteClick.
        if (!isCaster) {
            isMuted = true;
        }
        audioAnimView.setVisibility(GONE);
        radioMuteLineView.setVisibility(VISIBLE);
        bgContentView.setBackgroundResource(R.drawable.bg_radio_room_wave_panel_mute);
        audioStateView.setText(getResources().getString(R.string.radio_quiet));
        audioStateView.setBackgroundResource(R.drawable.bg_radio_room_audio_state_text_mute);
        audioStateView.setTextColor(getResources().getColor(R.color.radio_mute_disable));
        radioMuteView.setImageResource(R.drawable.radio_btn_mute_s);
    }

    public void clearMuteState() {
        if (!isCaster) {
            isMuted = false;
        }
        showOnAirState();
    }

    private void showOnAirState(){
        audioAnimView.setVisibility(VISIBLE);
        radioMuteLineView.setVisibility(GONE);
        bgContentView.setBackgroundResource(R.drawable.bg_radio_room_wave_panel);
        audioStateView.setText("ON AIR");
        audioStateView.setBackgroundResource(R.drawable.bg_radio_room_audio_state_text);
        audioStateView.setTextColor(getResources().getColor(R.color.radio_mute_enable));
        radioMuteView.setImageResource(R.drawable.radio_btn_mute_open);
    }

    @OnClick(R.id.radio_mute)
    void onRadioMuteClick() {
        // The button stays disabled until a reply or an error arrives, so repeated taps cannot
        // stack requests.
        radioMuteView.setEnabled(false);
        // A muted panel asks for 0, to unmute; an unmuted one asks for 1.
        GuestInviteParams params = new GuestInviteParams(isMuted ? 0 : 1);
        FpnnClient.getInstance()
                .muteChat(new FpnnSecureRequest<>(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber(null) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ObjectReturn<CodeFpnnResponse>) o);
                    }

                    public void handleResult(ObjectReturn<CodeFpnnResponse> objectReturn) {
                        super.onNext(objectReturn);
                        // On a null result or body, the button is re-enabled but the state and
                        // visuals stay unchanged.
                        radioMuteView.setEnabled(true);
                        if (objectReturn == null) {
                            return;
                        }
                        CodeFpnnResponse response = objectReturn.getReturnObject(CodeFpnnResponse.class);
                        if (response == null) {
                            return;
                        }
                        if (response.code == 0) {
                            isMuted = !isMuted;
                        }
                        // The visuals are redrawn from isMuted after every parsed reply, so a
                        // rejected request repaints the current state.
                        if (isMuted){
                            showMutedState();
                        }else {
                            clearMuteState();
                        }
                        if (response.code != 0) {
                            return;
                        }
                        // Flips the engine's own current local-audio mute state rather than
                        // setting it from isMuted. The trace records "open" when audio was muted
                        // before the flip.
                        boolean isCurAudioMuted = AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).isLocalAudioMuted();
                        AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).muteLocalAudioStream(!isCurAudioMuted);
                        TraceUtils.traceCustomEvent("voice_quiet", 0, RtmHandler.getCurrentStreamId(),
                                isCurAudioMuted ? "open" : "close", "", 0, "");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        radioMuteView.setEnabled(true);
                    }
                });
    }

    @OnClick(R.id.radio_notice)
    void onRadioNoticeClick() {
        showNoticeEditor();
    }

    private void showNoticeEditor() {
        // The popup view is created once and reused, so its editability is fixed when it is first
        // built.
        if (noticePopupView == null){
            noticePopupView = new RadioRoomNoticePopupView(getContext());
            noticePopupView.setEditable(isCaster);
            noticePopupView.setOnContentEditListener(new RadioRoomNoticePopupView.OnContentEditListener() {
                @Override
                public void onEditFinished(String title, String content) {
                    // For non-casters, finishing an edit only closes the popup; nothing is saved
                    // or sent.
                    if (isCaster){
                        noticeTitle = title;
                        noticeDescription = content;
                        updateRoomNotice(noticeTitle, noticeDescription);
                    }
                    onClose();
                }

                @Override
                public void onClose() {
                    if (autoDismissPopup != null && autoDismissPopup.isShowing()) {
                        autoDismissPopup.dismiss();
                    }
                }
            });
        }else {
            // A View can have only one parent, and the new popup adds this one again, so it is
            // detached from the previous popup first.
            ViewParent parent = noticePopupView.getParent();
            if (parent instanceof ViewGroup){
                ((ViewGroup) parent).removeView(noticePopupView);
            }
        }
        noticePopupView.setShowContent(noticeTitle, noticeDescription);
        // A new popup is built on each call. It cannot be focused or closed by touching outside
        // it, so it closes through onClose or flashNoticePopup.
        autoDismissPopup = EasyPopup.create(getContext());
        autoDismissPopup.setContentView(noticePopupView)
                .setAnchorView(radioNoticeView)
                .setDimColor(0xFF000000)
                .setDimValue(0.4f)
                .setDimEnabled(true)
                .setFocusable(false)
                .setOutsideTouchable(false)
                .showAtAnchorView(middleGuideView, 2, 0, 0, 0);
    }

    private void updateRoomNotice(String title, String notice){
        // Sends the title and bulletin for the current stream; the reply is only logged.
        // noticeTitle and noticeDescription already hold the new text, whatever the server
        // answers.
        RadioUpdateParams params = new RadioUpdateParams();
        params.title = title;
        params.bulletin = notice;
        params.streamId = RtmHandler.getCurrentStreamId();
        FpnnClient.setRoomTitleBulletin(params, new SimpleSubscriber(null){
            @Override
            public void onNext(Object o) {
                handleResult((ObjectReturn<CodeFpnnResponse>) o);
            }

            public void handleResult(ObjectReturn<CodeFpnnResponse> objectReturn){
                super.onNext(objectReturn);
                if (objectReturn != null){
                    CodeFpnnResponse response = objectReturn.getReturnObject(CodeFpnnResponse.class);
                    Logger2.e("setRoomTitleBulletin: " + response);
                }
            }
        });
    }

    @SuppressWarnings("rawtypes")
    static class TickAction implements Action1 {

        /**
         * The weak reference keeps a running interval from holding the panel in memory.
         */
        private WeakReference<RadioWavePanelView> viewRef;

        public TickAction(RadioWavePanelView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void call(Object o) {
            advance((Long) o);
        }

        public void advance(Long aLong) {
            // Once the view has been collected, ticks are ignored, but the interval keeps emitting
            // until it is unsubscribed.
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            viewRef.get().onTick();
        }
    }

    /**
     * Callbacks for requestMute: onSucceed only when the reply has code 0, and onFailed in every
     * other case.
     */
    private interface ApplyResult {
        void onSucceed();

        void onFailed();
    }
}
