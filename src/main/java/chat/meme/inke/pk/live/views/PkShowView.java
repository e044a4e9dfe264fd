/*
 * Shows a live PK match between the current user on the left and an opponent on the right: a
 * versus countdown, a score progress bar, two score labels, floating income markers and a stop
 * overlay for each side. Outside code drives the match through the PKShowInterface returned by
 * getPkShowListener. Its start call makes the view visible and records both ids. Score and status
 * calls forward to the child views, and the result call picks either the draw countdown or the
 * win/fail countdown. Hiding the view in any way runs resetData, so each exit path clears the
 * display before the next match.
 */
package chat.meme.inke.pk.live.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pk.live.PKShowInterface;
import chat.meme.inke.pk.live.PkFinishListener;
import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.model.PkResultEnum;
import chat.meme.inke.pk.model.PkUserInfo;
import chat.meme.inke.view.MemeToast;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * PK的进度条，计时器
 */

public class PkShowView extends FrameLayout {
    @BindView(R.id.pk_progress_view)
    PKTopIncomeProgressView progressView;

    @BindView(R.id.pk_vs_cd_view)
    PkVSCountDownView vsCountDownView;

    @BindView(R.id.pk_my_score_textview)
    TextView mMeTitleTv;

    @BindView(R.id.pk_other_score_textview)
    TextView myOtherTv;

    @BindView(R.id.pk_vs_again_textview)
    TextView mAgainPkTv;

    @BindView(R.id.pk_left_score_layout)
    PkIncomeLayout mMeIncomeLayout;

    @BindView(R.id.pk_right_score_layout)
    PkIncomeLayout mOtherIncomeLayout;


    /**
     * Stop overlays, one per half of the screen; init sets their height and setStopViewVisibility
     * shows or hides them.
     */
    @BindView(R.id.pk_left_stop_view)
    View mLeftStopLayout;
    @BindView(R.id.pk_right_stop_view)
    View mRightStopLayout;

    /**
     * Half the screen width in pixels, set once in init; for example, a 1080 px wide screen gives
     * 540.
     */
    int screenWidth = 0;

    /**
     * 屏幕左边当前用户的Id
     */
    long uid = 0;

    /**
     * 屏幕右边对方用户的Id
     */
    long otherUid = 0;

    /**
     * 当前直播的StreamId
     */
    long streamId = 0;

    /**
     * 当前是否是直播状态
     */
    boolean casting = false;

    /**
     * Receives streamId when the countdown finishes; if it stays null, finish only hides the view.
     */
    private PkFinishListener pkFinishListener;

    /**
     * Callback handed to vsCountDownView through isCast; finish ends the match display and
     * showAgain reveals the rematch button.
     */
    public interface OnPkCountDownListener {
        void finish();

        void showAgain();
    }


    /**
     * Each constructor runs init, so the layout is inflated and bound whichever constructor the
     * inflater or code uses.
     */
    public PkShowView(@NonNull Context context) {
        super(context);
        init();
    }

    public PkShowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PkShowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * isLeft picks the left overlay when true and the right one otherwise; updateCastLiveStopView
     * passes its isCast flag here, so true means the left side.
     */
    private void setStopViewVisibility(boolean isLeft, int visibility) {
        if (isLeft) {
            mLeftStopLayout.setVisibility(visibility);
        } else {
            mRightStopLayout.setVisibility(visibility);
        }
    }

    private void init() {
        // Attaching to this FrameLayout as root makes the layout's views children of this view,
        // where ButterKnife.bind then finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_pk_show, this, true);
        ButterKnife.bind(this);
        // Any layout change to the progress bar belongs after ButterKnife.bind(this), since every
        // @BindView field is null until that call returns.
        progressView.setThreshold(6, 94);
        this.screenWidth = UIUtil.getScreenWidth(getContext()) / 2;
        // Places the opponent's income layout 60 dp left of the half-screen edge: on a 1080 px
        // screen, 540 px minus 60 dp converted to pixels.
        mOtherIncomeLayout.setInitXAndY(screenWidth - UIUtil.dip2px(getContext(), 60.0), 0);
        // Gives each half-screen overlay a 3:4 width-to-height shape: 540 * 4 / 3.0f = 720 px tall
        // on a 1080 px screen, and the int cast drops any fraction.
        int sp60height = (int) (screenWidth * 4 / 3.0f);
        mLeftStopLayout.getLayoutParams().height = sp60height;
        mRightStopLayout.getLayoutParams().height = sp60height;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE, GONE or INVISIBLE alike, clears scores, overlays and
        // countdown before hiding; pkFinish and the countdown finish both reach resetData this
        // way.
        if (visibility != VISIBLE) {
            resetData();
        }
        super.setVisibility(visibility);
    }

    /**
     * Returns every child to its pre-match state: both labels read "0", the rematch button and
     * stop overlays are gone, and progress, countdown and income layouts are reset.
     */
    private void resetData() {
        progressView.resetData();
        mMeTitleTv.setText("0");
        myOtherTv.setText("0");
        mAgainPkTv.setVisibility(GONE);

        mLeftStopLayout.setVisibility(GONE);
        mRightStopLayout.setVisibility(GONE);

        vsCountDownView.resetData();

        mMeIncomeLayout.release();
        mOtherIncomeLayout.release();
    }

    /**
     * Single instance returned by getPkShowListener; its methods read and write uid, otherUid and
     * casting on the enclosing view.
     */
    private PKShowInterface pkShowInterface = new PKShowInterface() {
        @Override
        public void start(PkUserInfo pkUserInfo, PKMatchedModel pkMatchedModel) {
            // PK开始界面的展示，仅在当前隐藏(GONE)时进行
            if (PkShowView.this.getVisibility() != GONE) return;
            // The view is made visible before the countdown starts; because the guard above
            // requires GONE, a view that is INVISIBLE ignores start.
            PkShowView.this.setVisibility(VISIBLE);
            vsCountDownView.start(pkUserInfo, pkMatchedModel);

            // otherUid is what rightScreenClick posts; uid is what leftScreenClick posts and what
            // showPkResult compares with winnerId.
            otherUid = pkUserInfo.level;
            uid = pkUserInfo.uid;
        }

        @Override
        public void pkFinish() {
            PkShowView.this.setVisibility(GONE);
        }

        @Override
        public void updateCountDownTime(long time) {
            vsCountDownView.updateCountDownTime(time);
        }

        @Override
        public void isCast(boolean isCast) {
            PkShowView.this.casting = isCast;
            // Passing countDownListener here is what lets the countdown view call finish and
            // showAgain on this class.
            vsCountDownView.setListener(countDownListener, isCast);
        }

        // 显示PK结果
        @Override
        public void showPkResult(int result, long winnerId) {
            // 如果result = 1 则PK结果为平局,否则一方win一方fail
            if (result == 1) {
                // PK结果为平局，则设置枚举值并显示倒计时
                vsCountDownView.setResult(PkResultEnum.DRAW);
                // A draw shows the chat countdown instead of the punish one; any other result,
                // e.g. 0, goes to the branch below, where uid 100 with winnerId 200 gives FAIL and
                // winnerId 100 gives WIN.
                vsCountDownView.showChatCountDown();
            } else {
                // 根据winnerId显示win or fail
                vsCountDownView.setResult((PkShowView.this.uid == winnerId) ? PkResultEnum.WIN : PkResultEnum.FAIL);
                // 显示惩罚倒计时
                vsCountDownView.showPunishCountDown();
            }

        }

        // 更新当前的PK值
        @Override
        public void updatePkScore(long meScore, long otherScore, boolean isReconnection) {
            // A score of zero or less leaves its label unchanged and adds no income marker, but
            // updateScores below still receives both raw values.
            if (meScore > 0) {
                mMeTitleTv.setText(String.valueOf(meScore));
                // On reconnection the label is refreshed without an income marker, so scores
                // replayed after a reconnect are not shown as new income.
                if (isReconnection == false) {
                    // The delta is requested before progressView.updateScores is given the new
                    // scores.
                    long leftDelta = progressView.getLeftDelta(meScore);
                    mMeIncomeLayout.addIncomeView(leftDelta, Color.parseColor("#2a95ff"));
                }
            }

            if (otherScore > 0) {
                if (isReconnection == false) {
                    long rightDelta = progressView.getRightDelta(otherScore);
                    mOtherIncomeLayout.addIncomeView(rightDelta, Color.parseColor("#ff1e76"));
                }

                myOtherTv.setText(String.valueOf(otherScore));
            }

            // Called on every update, including zero scores and reconnections.
            progressView.updateScores(meScore, otherScore);
        }

        // 停止标志的隐藏与显示
        @Override
        public void updateCastLiveStopView(boolean isCast, int visibility) {
            setStopViewVisibility(isCast, visibility);
        }

        // 更新PK倒计时状态
        @Override
        public void updatePKStatus(long pkId, long pkStatus, long startTime) {
            vsCountDownView.refreshCountDown(pkId, pkStatus, startTime);
        }
    };

    OnPkCountDownListener countDownListener = new OnPkCountDownListener() {
        @Override
        public void finish() {
            // Hiding first triggers resetData; the finish listener then gets streamId, which stays
            // 0 unless setOnPkFinishListener was called.
            PkShowView.this.setVisibility(GONE);
            if (pkFinishListener != null) {
                pkFinishListener.onPkFinish(streamId);
            }
        }

        @Override
        public void showAgain() {
            // The rematch button stays up until resetData runs or a restart request succeeds.
            mAgainPkTv.setVisibility(VISIBLE);
        }
    };

    public PKShowInterface getPkShowListener() {
        return pkShowInterface;
    }

    /**
     * The listener and the stream id are stored together; the id is used only when the countdown
     * finishes.
     */
    public void setOnPkFinishListener(PkFinishListener listener, long streamId) {
        this.pkFinishListener = listener;
        this.streamId = streamId;
    }

    @OnClick(R.id.pk_vs_again_textview)
    public void pkAgainClick(View v) {
        // Requests a new PK with null and -1 as arguments; the rematch button stays visible until
        // the request succeeds, so a failed request can be retried.
        FpnnClient.restartPK(null, -1, Schedulers.io(), AndroidSchedulers.mainThread(), new SimpleSubscriber<Object>(this.getContext()) {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                mAgainPkTv.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // If the exception has no message, the toast shows the text "null", because string
                // concatenation turns a null reference into that word.
                MemeToast.makeText(PkShowView.this.getContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @OnClick(R.id.pk_left_score_layout)
    public void leftScreenClick(View view) {
        // Posts the left user's id, which is 0 until start has run.
        EventBus.getDefault().post(new Events.TimeEvent(uid));
    }

    @OnClick(R.id.pk_right_score_layout)
    public void rightScreenClick(View view) {
        // Posts the id stored as otherUid by start, which is 0 before that.
        EventBus.getDefault().post(new Events.TimeEvent(otherUid));
    }
}
