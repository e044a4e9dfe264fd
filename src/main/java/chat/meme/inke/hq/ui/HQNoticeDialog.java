/*
 * A dialog that lets a user earn a revival card by entering a friend's user id, and also shows the
 * next HQ show time and its prize. checkRevivalState queries the invitation state and opens the
 * dialog only when no invitee id is recorded. initViews sets localized texts, animates an icon,
 * picks the title image, loads the reward info into either the show-time views or an empty tip,
 * and recolors the claim button as the id field changes. Tapping the button parses the id and
 * calls inviteFriend, which gets an ad id (falling back to the Wi-Fi MAC) and submits the invite.
 * The server's answer code picks the tip text and trace event, and code 0 dismisses the dialog
 * after two seconds. The @BindView fields are filled by HQNoticeDialog_ViewBinding.
 */
package chat.meme.inke.hq.ui;

import app.log.Logger2;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseDialog;
import chat.meme.inke.activity.RecommendPerformersActivity;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.hq.model.HQRewardResponse;
import chat.meme.inke.moments.model.AnswerResponse;
import chat.meme.inke.moments.model.InviteInfo;
import chat.meme.inke.moments.model.InviteParams;
import chat.meme.inke.moments.model.UserIdParams;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LogPointUtil;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.functions.Action1;

public class HQNoticeDialog extends BaseDialog {

    /**
     * The bound fields are package-private so HQNoticeDialog_ViewBinding can assign them and set
     * them back to null on unbind.
     */
    @BindView(R.id.edit_friend_id)
    TextView edit_friend_id;
    @BindView(R.id.dialog_title_view)
    ImageView dialogTitleView;
    @BindView(R.id.hq_show_time)
    TextView hqShowTimeView;
    @BindView(R.id.bonus_value)
    TextView bonusValueView;
    @BindView(R.id.empty_tips)
    View emptyTipsView;
    @BindView(R.id.constraint_root)
    ConstraintLayout constraintRootLayout;

    /**
     * These five views are always toggled together: visible when a reward item exists, invisible
     * in the empty state.
     */
    @BindViews(value = {R.id.time_title, R.id.hq_show_time, R.id.vertical_divider, R.id.bonus_title, R.id.bonus_value})
    List<View> showTimeViews;
    /**
     * Created inside the posted runnable in initViews, so it stays null until that runnable has
     * run.
     */
    private ValueAnimator revivalAnimator;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.get_relive_btn)
    View get_relive_btn;

    /**
     * Lets ButterKnife.apply set one visibility constant on every view in showTimeViews.
     */
    ButterKnife.Setter<View, Integer> visibilitySetter = new ButterKnife.Setter<View, Integer>() {
        @Override
        public void set(@NonNull View view, Integer value, int index) {
            view.setVisibility(value);
        }
    };


    /**
     * Takes a WeakReference so the pending request holds the activity only weakly; if the activity
     * has been collected or is finishing when the reply arrives, nothing is shown.
     */
    public static void checkRevivalState(final WeakReference<FragmentActivity> activityRef) {
        if (activityRef == null) {
            return;
        }
        SimpleSubscriber<ObjectReturn> subscriber = new SimpleSubscriber<ObjectReturn>(null) {
            @Override
            public void onNext(ObjectReturn v) {
                handleResult(v);
            }

            public void handleResult(ObjectReturn<InviteInfo> result) {
                super.onNext(result);
                FragmentActivity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // A positive toUid ends the check; only a zero or negative value opens the dialog.
                InviteInfo info = result.getReturnObject(InviteInfo.class);
                if (info.toUid > 0) {
                    return;
                }

                new HQNoticeDialog().showDialog(activity);
                //弹窗过后，清除 RecommendPerformersActivity 的记录
                SettingsHandler.getAllPreferences().edit()
                        .remove(RecommendPerformersActivity.class.getSimpleName())
                        .apply();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                Logger2.e(t);
            }
        };
        // Queries by the current session uid; the reply is observed on the main thread because
        // handleResult shows a dialog.
        long mid = LoginSession.getUid();
        FpnnClient.getInstance().
                getInvitationState(new FpnnSecureRequest<>(new UserIdParams(mid)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Texts are set here from LocaleStrings rather than left as the layout's own strings.
     */
    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.time_title)).setText(LocaleStrings.getString(R.string.hq_cs1));
        ((TextView) findViewById(R.id.bonus_title)).setText(LocaleStrings.getString(R.string.hq_prize3));
        ((TextView) findViewById(R.id.tv_msg_tip)).setText(LocaleStrings.getString(R.string.hq_systemonecard));
        ((TextView) findViewById(R.id.tv_bottom)).setText(LocaleStrings.getString(R.string.hq_onemorecard));
        ((TextView) findViewById(R.id.edit_friend_id)).setHint(LocaleStrings.getString(R.string.hq_inputplease));
        ((TextView) findViewById(R.id.get_relive_btn)).setText(LocaleStrings.getString(R.string.hq_claiming));

        // Posted so the ConstraintSet clones the root after layout. The animation moves the
        // vertical bias of relive_ic_center from 0.8 to 0.4 with an overshoot after a 200 ms
        // delay, reapplying the set on every frame. The null check stops updates once unbind has
        // cleared constraintRootLayout.
        constraintRootLayout.post(new Runnable() {
            @Override
            public void run() {
                final ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintRootLayout);
                revivalAnimator = ValueAnimator.ofFloat(0.8f, 0.4f);
                revivalAnimator.setInterpolator(new OvershootInterpolator());
                revivalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (constraintRootLayout == null) {
                            return;
                        }
                        constraintSet.setVerticalBias(R.id.relive_ic_center, (Float) animation.getAnimatedValue());
                        constraintSet.applyTo(constraintRootLayout);
                    }
                });
                revivalAnimator.setStartDelay(200);
                revivalAnimator.start();
            }
        });
        // The title image depends on whether the user's country field equals "in", ignoring case.
        if ("in".equalsIgnoreCase(PersonalInfoHandler.getUserInfo().country)) {
            dialogTitleView.setImageResource(R.drawable.mq_pop_title_in);
        } else {
            dialogTitleView.setImageResource(R.drawable.mq_pop_title_cn);
        }
        // Loads reward info for the current uid; success goes to handleReward and failure to
        // handleError, both on the main thread.
        ConfigClient.getInstance().getMultiForestShow(LoginSession.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HQRewardResponse>() {
                    @Override
                    public void call(HQRewardResponse hqRewardResponse) {
                        handleReward(hqRewardResponse);
                    }

                    public void handleReward(HQRewardResponse hqRewardResponse) {
                        try {
                            // Stops if the dialog is no longer showing; any throwable from this
                            // check is ignored and the update goes on.
                            if (!getDialog().isShowing()) return;
                        } catch (Throwable t) {

                        }
                        HQRewardResponse.RewardData data = hqRewardResponse == null ? null
                                : hqRewardResponse.rewardData;
                        // A missing response, missing data or an empty list shows the empty state;
                        // otherwise only the first item is displayed.
                        if (data == null || data.list == null || data.list.size() <= 0) {
                            showEmptyState();
                            return;
                        }
                        HQRewardResponse.RewardItem item = data.list.get(0);
                        try {
                            ButterKnife.apply(showTimeViews, visibilitySetter, View.VISIBLE);
                        } catch (Throwable t) {

                        }

                        emptyTipsView.setVisibility(View.INVISIBLE);
                        SimpleDateFormat todayFormat = new SimpleDateFormat("HH:mm");
                        SimpleDateFormat otherFormat = new SimpleDateFormat("MM/dd HH:mm");
                        Calendar calendar = Calendar.getInstance();
                        // showTime and currTime are in seconds and are multiplied by 1000 for the
                        // millisecond APIs.
                        calendar.setTimeInMillis(item.showTime * 1000L);
                        int compare = Long.compare(data.currTime, item.expireTime);
                        // The value from CommonUtils.daysBetween is compared with one day
                        // (86,400,000 ms) and two days (172,800,000 ms). Below one day shows
                        // "HH:mm", below two days adds the hq_tommorrow1 prefix, and otherwise
                        // "MM/dd HH:mm" is used. For example, 100,000,000 takes the middle branch.
                        long ms = CommonUtils.daysBetween(item.showTime * 1000L, data.currTime * 1000L);
                        if (ms < 24 * 60 * 60 * 1000) {
                            hqShowTimeView.setText(todayFormat.format(calendar.getTime()));
                        } else if (ms < 24 * 60 * 60 * 1000 * 2) {
                            hqShowTimeView.setText(LocaleStrings.getString(R.string.hq_tommorrow1) + todayFormat.format(calendar.getTime()));
                        } else {
                            hqShowTimeView.setText(otherFormat.format(calendar.getTime()));
                        }
                        bonusValueView.setText(item.totalMoney);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable o) {
                        handleError(o);
                    }

                    // Any load error is logged and leaves the dialog in the empty state.
                    public void handleError(Throwable throwable) {
                        Logger2.e(throwable);
                        showEmptyState();
                    }
                });
        // Each edit recolors the button and clears the tip left by an earlier invite attempt.
        edit_friend_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateReliveButton();
                tv_tip.setText(null);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Only the background changes; the button still accepts taps when the field is empty, and
     * onInviteFriendClick then finds nothing to parse.
     */
    private void updateReliveButton() {
        if (edit_friend_id.getText().length() > 0) {
            get_relive_btn.setBackgroundResource(R.drawable.bg_btn_hq_invite_friend);
        } else {
            get_relive_btn.setBackgroundResource(R.drawable.bg_general_round_gray);
        }
    }

    @Override
    protected void restoreState(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hq_notice_dialog;
    }

    /**
     * INVISIBLE keeps the five views' layout space, so the empty tip appears without the layout
     * shifting.
     */
    private void showEmptyState() {
        try {
            ButterKnife.apply(showTimeViews, visibilitySetter, View.INVISIBLE);
        } catch (Throwable t) {

        }
        emptyTipsView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.close_button)
    public void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.get_relive_btn)
    public void onInviteFriendClick() {
        // The trimmed text must parse as a long; " 123 " becomes 123, while an empty, non-numeric
        // or out-of-range value throws, and the catch swallows it so no request is sent.
        String uidStr = edit_friend_id.getText().toString().trim();
        try {
            long remoteId = Long.parseLong(uidStr);
            inviteFriend(LoginSession.getUid(), remoteId);
        } catch (Exception ex) {

        }
    }

    /**
     * Inviting one's own uid only shows a toast. Otherwise an ad id is fetched asynchronously,
     * with the Wi-Fi MAC used when it is empty, and sent with both uids to addRevivalCardDebris.
     */
    private void inviteFriend(final long uid, final long remoteId) {
        //自己不能邀请自己
        if (uid == remoteId) {
            new MemeToast(getContext(), LocaleStrings.getString(R.string.hq_invite3)).show();
            return;
        }

        LogPointUtil.getAdid(new LogPointUtil.getAdidCallback() {
            @Override
            public void run(String adid) {
                if (TextUtils.isEmpty(adid)) {
                    adid = LogPointUtil.getWifiMac();
                }
                // Copied into a separate variable because the anonymous subscriber below can only
                // capture effectively final locals, and adid may have been reassigned.
                String finalAdid = adid;
                SimpleSubscriber<ObjectReturn> subscriber = new SimpleSubscriber<ObjectReturn>(null) {
                    @Override
                    public void onNext(ObjectReturn v) {
                        handleResult(v);
                    }

                    public void handleResult(ObjectReturn<AnswerResponse> objectReturn) {
                        super.onNext(objectReturn);
                        AnswerResponse result = objectReturn.getReturnObject(AnswerResponse.class);
                        if (result == null) {
                            return;
                        }
                        // Codes 1, 3 and 4 show hq_erro, 2 shows the device error and 5 shows the
                        // uid error; each traces invite_enter_click with "2" and the code as a
                        // string. Code 0 is success, and any other code does nothing.
                        switch (result.answerCode) {
                            case 1:
                                tv_tip.setText(LocaleStrings.getString(R.string.hq_erro));
                                if (result.answerCode == 1)
                                    TraceUtils.traceCustomEventWithItems("invite_enter_click", 0, 0, remoteId + "", "", 0, "2", "1", "", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0);
                                break;
                            case 2:
                                tv_tip.setText(LocaleStrings.getString(R.string.hq_device_invite_error));
                                TraceUtils.traceCustomEventWithItems("invite_enter_click", 0, 0, remoteId + "", "", 0, "2", "2", "", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0);
                                break;
                            case 3:
                                tv_tip.setText(LocaleStrings.getString(R.string.hq_erro));
                                if (result.answerCode == 3)
                                    TraceUtils.traceCustomEventWithItems("invite_enter_click", 0, 0, remoteId + "", "", 0, "2", "3", "", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0);
                                break;
                            case 4:
                                tv_tip.setText(LocaleStrings.getString(R.string.hq_erro));
                                if (result.answerCode == 4)
                                    TraceUtils.traceCustomEventWithItems("invite_enter_click", 0, 0, remoteId + "", "", 0, "2", "4", "", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0);

                                break;
                            case 5:
                                tv_tip.setText(LocaleStrings.getString(R.string.hq_uid_invite_error));
                                TraceUtils.traceCustomEventWithItems("invite_enter_click", 0, 0, remoteId + "", "", 0, "2", "5", "", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0);
                                break;
                            case 0:
                                new MemeToast(HQNoticeDialog.this.getContext(), LocaleStrings.getString(R.string.hq_gotcard)).show();
                                // Removing the listener stops repeat claims after success; the
                                // dismiss runs 2000 ms later only if the dialog is still showing,
                                // and any throwable is ignored.
                                get_relive_btn.setOnClickListener(null);
                                get_relive_btn.postDelayed(() -> {
                                    try {
                                        if (getDialog().isShowing()) {
                                            dismiss();
                                        }
                                    } catch (Throwable t) {

                                    }
                                }, 2000);
                                TraceUtils.traceCustomEventWithItems("invite_enter_click", 0, 0, remoteId + "", "", 0, "1", "", "", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        Logger2.e(t);
                    }
                };

                // Sent on the io scheduler and observed on the main thread because handleResult
                // updates tv_tip, shows toasts and dismisses the dialog.
                FpnnClient.getInstance().addRevivalCardDebris(new FpnnSecureRequest<>(new InviteParams(uid, remoteId, finalAdid)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
            }
        });


    }
}
