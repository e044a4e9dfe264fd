/*
 * Shows a full-screen translucent dialog for buying or taking over the guard of the user in uid.
 * Each show() hides the content and sends two independent server queries, one for the current
 * guard and one for the guard history. Each reply arrives on the main thread and calls
 * refreshContent, which fills the header, the offered coin amount and the history row. The add and
 * minus buttons change coinAmount in MIN_COIN steps, always staying above the current guard's
 * price. The get button sends the guard request, then refreshes the host screen and either plays a
 * replacement animation or dismisses.
 */
package chat.meme.inke.knight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.pay.ui.MyMCoinActivity;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.SpannableBuilder;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

//守护弹窗
public class GuideDialog extends Dialog {
    /**
     * Set when the opening activity requested landscape orientation at construction time; it picks
     * the history item layout.
     */
    private final boolean landscape;
    /**
     * The guarded user; a constructor argument of zero or less is replaced by the logged-in uid.
     */
    private final long uid;
    /**
     * The activity that opened the dialog; its concrete type decides how profiles open and which
     * screen is refreshed after a successful purchase.
     */
    private final Context activityContext;

    /**
     * Lowest offer, and also the amount one add or minus tap moves coinAmount by.
     */
    private static final long MIN_COIN = 1000;//最小金额
    private static final long COIN_STEP = 1000;//修改的步长
    @BindView(R.id.root)
    View root;
    @BindView(R.id.root_view)
    View root_view;
    @BindView(R.id.iv_rule)
    View iv_rule;
    /**
     * Swapped with root_view by toggleRuleView, so at most one of the two is meant to be visible.
     */
    @BindView(R.id.rule_container)
    View rule_container;

    @Nullable
    @BindView(R.id.iv_guard)
    MeMeDraweeView iv_guard;
    @Nullable
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.iv_guardian_ico_medal)
    ImageView iv_guardian_ico_medal;

    @BindView(R.id.tv_guide_time)
    TextView tv_guide_time;
    @BindView(R.id.guard_his)
    RecyclerView guard_his;
    /**
     * Always reports at least three cells; positions past the end of guardHistory bind null and
     * show a placeholder slot, e.g. two entries give three cells, the last a placeholder, and a
     * null list gives three placeholders.
     */
    private RecyclerView.Adapter historyAdapter = new RecyclerView.Adapter() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = View.inflate(getContext(), landscape ? R.layout.guard_his_item_land : R.layout.guard_his_item, null);
            return new GuardHistoryHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // guardHistory stays null until the list query succeeds, so null counts as empty here.
            final int size = guardHistory == null ? 0 : guardHistory.size();
            GuardHistoryHolder historyHolder = (GuardHistoryHolder) holder;
            GuardListResponse.GuardItem item = position >= size ? null : guardHistory.get(position);
            historyHolder.bind(item);
        }

        @Override
        public int getItemCount() {
            final int size = guardHistory == null ? 0 : guardHistory.size();
            return Math.max(size, 3);
        }
    };

    /**
     * Holds one history cell and fills it with portrait, nickname and how long ago that guard
     * started.
     */
    private class GuardHistoryHolder extends RecyclerView.ViewHolder {
        final MeMeDraweeView portraitView;
        final TextView tv_nick;
        final TextView tv_time;
        final View root;

        public GuardHistoryHolder(View root) {
            super(root);
            this.root = root;
            this.portraitView = root.findViewById(R.id.iv_portrait);
            this.tv_nick = root.findViewById(R.id.tv_nick);
            this.tv_time = root.findViewById(R.id.tv_time);
        }

        /**
         * A null item draws the placeholder slot; a real item draws the guard's details and
         * becomes clickable.
         */
        void bind(final GuardListResponse.GuardItem item) {
            final boolean isDefLang = LocaleUtils.isDefaultRegion();
            final int replace_res_small = isDefLang ? R.drawable.guide_def_portrait : R.drawable.guide_def_portrait_en;
            if (item == null) {
                ImageLoader
                        .with(portraitView)
                        .load(replace_res_small);
                tv_nick.setText(R.string.guardian_guard);
                tv_time.setText(null);
                // Holders are recycled, so the listener is cleared or a placeholder reusing a real
                // row's holder would still open that user.
                root.setOnClickListener(null);

            } else {
                //1s = 1e3ms
                long beginMillis = RtmHandler.toLocalTimestamp(item.beginTime * 1000L);
                // beginTime is in seconds; it is converted to local milliseconds and the
                // difference back to seconds, and a start time ahead of the device clock is
                // clamped to 0.
                long diff = (System.currentTimeMillis() - beginMillis) / 1000L;
                if (diff < 0) {
                    diff = 0;
                }
                //补充的文字 diff只能为正数
                String what = "";
                final Context context = getContext();
                //60秒以内，显示刚刚
                if (diff < 60) {
                    what = context.getString(R.string.one_minute_ago);
                    tv_time.setText(what);
                    //今天以内，显示X分钟前或X小时前
                } else if (diff < SECONDS_PER_DAY) {
                    // Under an hour shows truncated minutes, otherwise truncated hours, e.g. diff
                    // 3000 gives 50 minutes and diff 5400 gives 1 hour.
                    if (diff < 3600) {
                        final int minute = (int) (diff / 60);
                        what = String.format(context.getString(R.string.guardianhistory_time_minbefore), String.valueOf(minute));
                    } else {
                        final int hour = (int) (diff / 60L / 60);
                        what = String.format(context.getString(R.string.guardianhistory_time_hourbefore), String.valueOf(hour));
                    }
                    tv_time.setText(what);
                    //一天以外
                } else {
                    // Days are truncated, e.g. diff 200000 gives 2 days.
                    final int dayAgo = (int) (diff / SECONDS_PER_DAY);
                    what = String.format(context.getString(R.string.guardianhistory_time_daybefore), String.valueOf(dayAgo));
                    tv_time.setText(what);
                }

                // A guard whose invisible value counts as lowest nobility gets the hidden avatar
                // and nickname, and clicking it opens no profile.
                if (NobilityUtil.isLowestNobility(item.invisible)) {
                    ImageLoader.direct(portraitView).load(NobilityUtil.getInvisibleAvatarRes());
                    NobilityUtil.setHiddenNickname(context, tv_nick, item.guardUid);
                } else {
                    ImageLoader.with(portraitView).placeholder(replace_res_small).load(item.portrait);
                    // The color is set on every bind so a recycled view does not keep styling from
                    // an earlier row.
                    tv_nick.setTextColor(context.getResources().getColor(R.color.new_text_main_color));

                    tv_nick.setText(item.nick);
                }
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View vv) {
                        if (!NobilityUtil.isLowestNobility(item.invisible)) {
                            openUserInfo(item.guardUid);
                        }
                        // The trace event is sent on every click, including clicks on hidden
                        // guards.
                        TraceUtils.traceCustomEvent("guard_history", uid, RtmHandler.getCurrentStreamId(), source, "", 0L, "");
                    }
                });
            }
        }
    }

    /**
     * super.show() runs first, then the content stays hidden until the first query reply calls
     * refreshContent; every show reloads both queries.
     */
    @Override
    public void show() {
        super.show();
        relativeLayout.setVisibility(View.INVISIBLE);// 数据加载前隐藏内容
        loadGuardData();
    }

    /**
     * Null until the info query answers, and also when that answer carried no object;
     * refreshContent then treats it as no guard.
     */
    private GuardInfoResponse guardInfo;
    private List<GuardListResponse.GuardItem> guardHistory;
    @BindView(R.id.relativeLayout)
    View relativeLayout;
    @BindView(R.id.tv_mcoin)
    TextView tv_mcoin;
    @BindView(R.id.view_add)
    View view_add;
    @BindView(R.id.view_minus)
    View view_minus;
    @BindView(R.id.btn_get_guard)
    View btn_get_guard;
    /**
     * The offer in coins; refreshContent raises it above the current guard's price, and onClick
     * never lets it drop to that price or below.
     */
    private long coinAmount = MIN_COIN;
    /**
     * Blocks a second guard request while one is running; cleared in both onNext and onError.
     */
    private boolean requesting = false;
    private final String source;

    /**
     * Red marks that a minus tap would be accepted; e.g. with guardDiamond 3000, coinAmount 5000
     * turns red because 4000 > 3000, while 4000 stays plain because 3000 is not above it.
     */
    private void updateMinusButton() {
        if (coinAmount == MIN_COIN) {
            view_minus.setBackgroundResource(R.drawable.guard_ic_minus);
        } else {
            if (guardInfo == null || coinAmount - MIN_COIN > guardInfo.guardDiamond) {
                view_minus.setBackgroundResource(R.drawable.guard_ic_minus_red);
            } else {
                view_minus.setBackgroundResource(R.drawable.guard_ic_minus);
            }
        }
    }

    /**
     * Called by both query callbacks, on success or failure, so it runs up to twice per load and
     * the first reply reveals the content.
     */
    private void refreshContent() {
        if (relativeLayout.getVisibility() != View.VISIBLE) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        final boolean isDefLang = LocaleUtils.isDefaultRegion();
        final int replace_res = isDefLang ? R.drawable.guard_def_big : R.drawable.guard_def_big_en;
        // Reinstalled on every refresh, and it reads guardInfo when clicked rather than when set.
        iv_guard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guardInfo == null || guardInfo.guardUid == 0) {
                    return;
                }
                if (!NobilityUtil.isLowestNobility(guardInfo.invisible)) {
                    long guardUid = guardInfo.guardUid;
                    openUserInfo(guardUid);
                }
                TraceUtils.traceCustomEvent("guard_history", uid, RtmHandler.getCurrentStreamId(), source, "", 0L, "");
            }
        });
        // A guardUid of 0 means the user has no current guard.
        if (guardInfo == null || guardInfo.guardUid == 0) {//没有守护
            ImageLoader
                    .with(iv_guard)
                    .load(replace_res);
            tv1.setText(R.string.guardian_title);
            tv_guide_time.setText(R.string.guardian_text);
            if (coinAmount < MIN_COIN) {
                coinAmount = MIN_COIN;
                tv_mcoin.setText(String.valueOf(coinAmount));
            }
        } else {//有守护
            // Starts the remaining-time countdown; the task removes its own pending posts first,
            // so repeated refreshes do not stack timers.
            StreamingApplication.mainHandler.post(countdownTask);

            if (NobilityUtil.isLowestNobility(guardInfo.invisible)) {
                ImageLoader.direct(iv_guard).load(NobilityUtil.getInvisibleAvatarRes());
                NobilityUtil.setHiddenNickname(getContext(), tv1, guardInfo.guardUid);
            } else {
                ImageLoader
                        .with(iv_guard)
                        .placeholder(replace_res)
                        .load(guardInfo.portrait);
                tv1.setTextColor(getContext().getResources().getColor(R.color.new_text_main_color));

                tv1.setText(guardInfo.nick);
            }
            tv_guide_time.setText(null);
            // The offer must exceed the current price, e.g. guardDiamond 5000 with coinAmount 1000
            // raises it to 6000.
            if (coinAmount <= guardInfo.guardDiamond) {
                coinAmount = guardInfo.guardDiamond + MIN_COIN;
                tv_mcoin.setText(String.valueOf(coinAmount));
            }
        }
        updateMinusButton();
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Returns false and does nothing when there is no animation view, the host is
     * LiveShowActivity, an animation is already showing, the own user info is missing or
     * GuardManager.dynamicFile is null. Otherwise it starts the animation with the user's
     * portrait, hides the dialog content and returns true.
     */
    private boolean showReplaceAnimation() {
        if (iv_replace_anim == null || activityContext instanceof LiveShowActivity) {
            return false;
        }
        if (iv_replace_anim.getVisibility() == View.VISIBLE) {
            return false;
        }
        final UserInfo myUserInfo = PersonalInfoHandler.getUserInfo();
        if (myUserInfo == null) {
            return false;
        }
        if (GuardManager.dynamicFile == null) {
            return false;
        }

        GuideGift gift = new GuideGift(myUserInfo.getPortraitUrl());
        GuardAvatarDrawHandler drawHandler = new GuardAvatarDrawHandler(gift);
        iv_replace_anim.setDrawHandler(drawHandler);
        iv_replace_anim.setVisibility(View.VISIBLE);

        // Both content panels are hidden so only the animation is on screen.
        root_view.setVisibility(View.GONE);
        rule_container.setVisibility(View.GONE);

        // Ends the animation by dismissing and clearing the view; dismiss is wrapped so a failure
        // there still lets the view be reset.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    dismiss();
                } catch (Throwable ignored) {
                }
                iv_replace_anim.setDrawHandler(null);
                iv_replace_anim.setVisibility(View.GONE);
            }
        };
        // Scheduled after 10 * 1000 ms as an upper bound, and also handed to EnterAnimController
        // below.
        iv_replace_anim.postDelayed(() -> runnable.run(), 10 * 1000);

        ImageLoader
                .withScaleType(iv_replace_anim, ScalingUtils.ScaleType.FIT_CENTER)
                .listener(new EnterAnimController(iv_replace_anim, runnable, drawHandler))
                .load(gift.getApngPath());
        return true;
    }

    @Nullable
    @BindView(R.id.iv_replace_anim)
    BigGiftAnimView iv_replace_anim;

    /**
     * Back presses are ignored while the replacement animation is visible, so it cannot be cut
     * short.
     */
    @Override
    public void onBackPressed() {
        if (iv_replace_anim != null && iv_replace_anim.getVisibility() == View.VISIBLE) {

        } else {
            super.onBackPressed();
        }
    }

    private static final long SECONDS_PER_DAY = 86400L;

    /**
     * Redraws the guard's remaining time once a second; it stops rescheduling when the dialog is
     * not showing or guardInfo is null.
     */
    private Runnable countdownTask = new Runnable() {
        SpannableBuilder spanBuilder = new SpannableBuilder();

        @Override
        public void run() {
            // Removing pending copies first keeps at most one scheduled instance, however often it
            // is posted.
            StreamingApplication.mainHandler.removeCallbacks(this);
            if (!isShowing()) {
                return;
            }
            if (guardInfo == null) {
                tv_guide_time.setText(R.string.guardian_text);
            } else {
                // endTime is in seconds; it is converted to local milliseconds and back to whole
                // seconds before now is subtracted, and an expired guard shows zero.
                long left = RtmHandler.toLocalTimestamp(guardInfo.endTime * 1000L) / 1000L - System.currentTimeMillis() / 1000L;
                if (left < 0) {
                    left = 0;
                }
                // E.g. left 90061 gives day 1; the remainder 3661 gives hour 1, min 1, second 1,
                // so the timer reads the day count followed by 01:01:01.
                final long day = left / SECONDS_PER_DAY;
                left %= SECONDS_PER_DAY;
                final long hour = left / 3600;
                final long min = (left - hour * 60L * 60L) / 60L;
                final long second = left % 60;
                final Context context = getContext();
                final String dayDesc = context.getString(R.string.guardian_time_day);
                final String dayStr = String.valueOf(day) + dayDesc;
                spanBuilder.clear();
                spanBuilder.appendText(context.getString(R.string.guardian_time));
                spanBuilder.appendChar(' ');
                spanBuilder.pushSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x1e, 0x76)));
                String timerString = String.format("%s%02d:%02d:%02d", dayStr, hour, min, second);
                spanBuilder.appendText(timerString);
                tv_guide_time.setText(spanBuilder.build());
                StreamingApplication.mainHandler.postDelayed(this, 1000L);
            }
        }
    };
    @BindView(R.id.anim_view)
    View anim_view;

    /**
     * Inside a live room the profile is shown by LiveShowActivity itself; from any other host a
     * profile activity is launched.
     */
    private void openUserInfo(long id) {
        if (activityContext instanceof LiveShowActivity) {
            UserInfoParams params = new UserInfoParams(id);
            ((LiveShowActivity) activityContext).showUserInfo(params);
        } else {
            GeneralUserInfoActivity.launch(activityContext, id);
        }
    }

    /**
     * Needs an Activity, because its requested orientation and, for a live room, its portrait
     * state choose the layouts.
     */
    public GuideDialog(@NonNull Activity context, long uid, String source) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        landscape = context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        this.source = source;
        // Traced with the uid as passed in, before the fallback to the logged-in uid below.
        TraceUtils.traceCustomEvent("guard_button_click", uid, RtmHandler.getCurrentStreamId(), source, "", 0L, "");
        activityContext = context;
        if (uid <= 0) {
            uid = LoginSession.getUid();
        }
        this.uid = uid;
        // A live room picks the portrait or landscape dialog layout from its own state; every
        // other host uses the portrait layout.
        if (context instanceof LiveShowActivity) {
            final boolean p = ((LiveShowActivity) context).isPortrait();
            setContentView(p ? R.layout.guard_info_dialog : R.layout.guard_info_dialog_land);
        } else {
            setContentView(R.layout.guard_info_dialog);
        }
        // Binding must follow setContentView, or the annotated views would not exist yet.
        ButterKnife.bind(this);

        final boolean isDefLang = LocaleUtils.isDefaultRegion();
        final int replace_res = isDefLang ? R.drawable.guard_def_big : R.drawable.guard_def_big_en;
        ImageLoader
                .with(iv_guard)
                .load(replace_res);
        iv_guardian_ico_medal.setImageResource(isDefLang ? R.drawable.guardian_ico_medal : R.drawable.guardian_ico_medal_en);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        guard_his.setLayoutManager(layoutManager);
        guard_his.setAdapter(historyAdapter);
        // Any touch on root or root_view dismisses the dialog unless the animation is visible;
        // returning true consumes the touch in both cases.
        final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (iv_replace_anim != null && iv_replace_anim.getVisibility() == View.VISIBLE) {

                } else {
                    dismiss();
                }
                return true;
            }
        };
        root.setOnTouchListener(onTouchListener);
        root_view.setOnTouchListener(onTouchListener);
    }

    /**
     * Rule and info toggle the rules panel, add and minus adjust the offer, and the get button
     * submits the purchase.
     */
    @OnClick({R.id.iv_rule, R.id.iv_info, R.id.view_add, R.id.view_minus, R.id.btn_get_guard})
    public void onClick(View btn) {
        final int id = btn.getId();
        if (id == R.id.iv_info || id == R.id.iv_rule) {
            if (R.id.iv_rule == id) {
                TraceUtils.traceCustomEvent("guard_rule", uid, RtmHandler.getCurrentStreamId(), source, "", 0L, "");
            }
            toggleRuleView();
            return;
        }
        if (id == R.id.view_add || id == R.id.view_minus) {
            // The new amount must stay above the current price, e.g. guardDiamond 3000 and
            // coinAmount 4000 make minus give 3000, which is rejected; with no guardInfo the floor
            // is 0, so the lowest reachable amount is 1000.
            long newCoinAmount = coinAmount + (id == R.id.view_add ? MIN_COIN : -MIN_COIN);
            long freshPrice = 0L;
            if (guardInfo != null) {
                freshPrice = guardInfo.guardDiamond;
            }
            if (newCoinAmount <= freshPrice) {
                return;
            }
            coinAmount = newCoinAmount;
            tv_mcoin.setText(String.valueOf(coinAmount));
            updateMinusButton();
            return;
        }
        if (id == R.id.btn_get_guard) {
            if (requesting) {
                return;
            }
            final UserInfo currentUser = PersonalInfoHandler.getUserInfo();
            if (currentUser == null) {
                return;
            }
            // Uses the balance from the user info captured at click time; when it is short, the
            // coin page opens and no request is sent.
            Runnable doBusiness = new Runnable() {
                @Override
                public void run() {
                    if (currentUser.getBalance() < coinAmount) {
                        final Context context = getContext();
                        Intent intent = new Intent(context, MyMCoinActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return;
                    }
                    GuardQueryParams2 params = new GuardQueryParams2();
                    // 0 means no existing guard, which also labels the trace event "get" rather
                    // than "ask".
                    params.curGuardUid = guardInfo == null ? 0 : guardInfo.guardUid;
                    params.guardedUid = uid;
                    params.guardDiamond = coinAmount;
                    // The stream id is only sent when the guarded user is the current host.
                    if (RtmHandler.getHostId() == uid) {
                        params.streamId = RtmHandler.getCurrentStreamId();
                    }
                    TraceUtils.traceCustomEvent("get_guard_click", uid, RtmHandler.getCurrentStreamId(), source, params.curGuardUid == 0L ? "get" : "ask", 0L, "");
                    // Set just before subscribing, so taps during the round trip are ignored.
                    requesting = true;
                    FpnnClient
                            .getInstance()
                            .userGuard(new FpnnSecureRequest<>(params))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSubscriber<ObjectReturn<RetCodeResponse>>(null) {
                                @Override
                                public void onNext(ObjectReturn<RetCodeResponse> objectReturn) {
                                    requesting = false;
                                    if (objectReturn == null) {
                                        return;
                                    }
                                    RetCodeResponse response = objectReturn.getReturnObject(RetCodeResponse.class);
                                    // retCode 0 is success; any other code only shows the failure
                                    // toast.
                                    if (0 == response.retCode) {
                                        // 送礼成功后，更新该用户信息
                                        if (activityContext instanceof LiveShowActivity) {
                                            LiveShowActivity ctx = (LiveShowActivity) activityContext;
                                            GuardManager.getInstance().loadGuardInfoAndReset(ctx, ctx.getLiveUid(), true, false);
                                        } else if (activityContext instanceof GeneralUserInfoActivity) {
                                            ((GeneralUserInfoActivity) activityContext).bindGuard();
                                        } else if (activityContext instanceof MainActivity) {
                                            // Buying one's own guard from the main screen sets
                                            // guardUid to the user's own uid on the cached user
                                            // info and announces it with UserInfoEvent.
                                            if (uid == LoginSession.getUid()) {//非直播间购买自己守护，修改自己守护状态
                                                final UserInfo userInfo = PersonalInfoHandler.getUserInfo();
                                                if (null != userInfo) {
                                                    userInfo.guardUid = userInfo.getUid();
                                                    Events.UserInfoEvent event = new Events.UserInfoEvent(userInfo);
                                                    EventBus.getDefault().post(event);
                                                }
                                            }
                                        }
                                        // Without an animation the dialog closes now; with one,
                                        // data is reloaded and the animation's runnable dismisses
                                        // later.
                                        if (!showReplaceAnimation()) {//没有龙图
                                            dismiss();
                                        } else {
                                            loadGuardData();
                                        }
                                    } else {
                                        final Context context = GuideDialog.this.getContext();
                                        new MemeToast(context, context.getString(R.string.guardian_failed)).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    requesting = false;
                                    super.onError(throwable);
                                    Timber.d(throwable);
                                }
                            });
                }
            };
            // Guarding oneself asks for confirmation first; anyone else's guard is requested
            // directly.
            if (uid == currentUser.getUid()) {
                Context context = getContext();
                new AlertDialog.Builder(context)
                        .setTitle(R.string.guardian_title)
                        .setMessage(R.string.guardian_doublecheck)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface i, int w) {
                                doBusiness.run();
                            }
                        })
                        .show();
            } else {
                doBusiness.run();
            }
            return;
        }
    }

    /**
     * Sends the info and history queries in parallel; before is shared so each reply logs its own
     * elapsed time.
     */
    void loadGuardData() {
        final long before = System.currentTimeMillis();
        GuardQueryParams p2 = new GuardQueryParams();
        p2.guardedUid = uid;
        FpnnClient
                .getInstance()
                .getCurUserGuardedInfo(new FpnnSecureRequest<>(p2))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<ObjectReturn<GuardInfoResponse>>(null) {
                    @Override
                    public void onNext(ObjectReturn<GuardInfoResponse> objectReturn) {
                        super.onNext(objectReturn);
                        Timber.tag("").d("getCurUserGuardedInfo cost " + (System.currentTimeMillis() - before));
                        GuardInfoResponse info = objectReturn.getReturnObject(GuardInfoResponse.class);
                        // Overwritten even when the reply carries no object, which refreshContent
                        // then shows as no guard.
                        guardInfo = info;
                        refreshContent();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        Timber.tag("").e(throwable);
                        // On failure the previous guardInfo stays and the content is still
                        // revealed.
                        refreshContent();
                    }
                });

        GuardQueryParams p3 = new GuardQueryParams();
        p3.guardedUid = uid;

        FpnnClient
                .getInstance()
                .getUserGuardInfo(new FpnnSecureRequest<>(p3))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<ObjectReturn<GuardListResponse>>(null) {
                    @Override
                    public void onNext(ObjectReturn<GuardListResponse> objectReturn) {
                        super.onNext(objectReturn);
                        Timber.tag("").d("getUserGuardInfo cost " + (System.currentTimeMillis() - before));
                        GuardListResponse listResponse = objectReturn.getReturnObject(GuardListResponse.class);
                        // A fresh list each load replaces the old history, including when the
                        // reply is malformed.
                        guardHistory = new LinkedList<>();
                        if (listResponse == null || listResponse.list == null) {
                            Timber.tag("").w("getUserGuardInfo bad return data");
                        } else {
                            int i = 0;
                            for (GuardListResponse.GuardItem item : listResponse.list) {
                                // 状态为1的记录不进入历史列表
                                if (item.guardStatus == 1) {
                                    continue;
                                }
                                guardHistory.add(item);
                                // The counter rises after each add and the loop stops once it
                                // passes 50, so at most 51 entries are kept.
                                if (++i > 50) {
                                    break;
                                }
                            }
                        }
                        refreshContent();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // On failure the previous history stays and the content is still revealed.
                        refreshContent();
                    }
                });
    }

    /**
     * Fades out whichever of rule_container and root_view is visible and fades in the other;
     * clearing first stops any animation left from an earlier toggle.
     */
    private void toggleRuleView() {
        final boolean iv = this.rule_container.getVisibility() == View.VISIBLE;
        final View out = iv ? rule_container : root_view;
        final View in = iv ? root_view : rule_container;
        out.clearAnimation();
        in.clearAnimation();
        final Animation animOut = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
        final Animation animIn = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        out.startAnimation(animOut);
        in.startAnimation(animIn);
        out.setVisibility(View.GONE);
        in.setVisibility(View.VISIBLE);
    }
}
