/*
 * Shows a two-sided score race: a live countdown, both avatars and scores, and a bar whose local
 * share grows with the score ratio. It then switches to a result state with win or lose badges,
 * crowns and a finish notice. Callers drive it with setter calls. setResult moves the view into
 * result mode and setTimeViewStatus moves it back to countdown mode. hideResults removes the
 * result marks between rounds. Views are bound once per instance by ButterKnife in initView, and
 * taps on the opponent avatar are forwarded to an optional listener.
 */
package chat.meme.inke.view;

import app.log.Logger2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;

public class PkProcessView  extends RelativeLayout {

    @BindView(R.id.time_layout) ViewGroup timeLayout;
    @BindView(R.id.pk_process_inner_layout) ViewGroup pkProcessInnerLayout;
    @BindView(R.id.cut_down_num) TextView cutDownNum;
    @BindView(R.id.finish_notice) TextView finishNotice;
    @BindView(R.id.my_header) MeMeDraweeView myHeader;
    @BindView(R.id.my_header_win) View myHeaderWin;
    @BindView(R.id.opponent_header) MeMeDraweeView opponentHeader;
    @BindView(R.id.opponent_header_win) View opponentHeaderWin;
    @BindView(R.id.my_chart) ImageView myChart;
    @BindView(R.id.opponent_chart) ImageView opponentChart;
    @BindView(R.id.my_score) TextView myScore;
    @BindView(R.id.opponent_score) TextView opponentScore;
    @BindView(R.id.my_crown) ImageView myCrown;
    @BindView(R.id.opponent_crown) ImageView opponentCrown;
    @BindView(R.id.my_result_iv)
    public MeMeDraweeView myResultIv;
    @BindView(R.id.opponent_result_iv)
    public MeMeDraweeView opponentResultIv;
    /**
     * Result badges shrink from five times their size down to normal, around their own center.
     * Each side has its own instance so both can run at once, and every startResultAnimation call
     * reconfigures and restarts these same two instances.
     */
    final ScaleAnimation myResultAnimation = new ScaleAnimation(5.0f, 1.0f, 5.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    final ScaleAnimation opponentResultAnimation = new ScaleAnimation(5.0f, 1.0f, 5.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * Receives taps on the opponent avatar only; while it is null, those taps do nothing.
     */
    OnCLickListener clickListener;

    public PkProcessView(Context context) {
        super(context);
        initView(context);
    }

    public PkProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PkProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context) {
        // Inflating with attachToRoot true adds the layout under this view and returns this view,
        // so ButterKnife binds the fields against the new children. Every constructor ends here,
        // so the bound fields are set before any setter can be called.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.pk_process_view, this, true));
    }

    @OnClick(R.id.opponent_header)
    public void clickHead() {
        if (clickListener != null) {
            clickListener.clickOpponentheader();
        }
    }

    public void setOnOpCLickListener(OnCLickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnCLickListener {
        void clickOpponentheader();
    }

    /**
     * Exposes the countdown TextView so callers write the remaining time into it themselves.
     */
    public TextView getTimeView() {
        return cutDownNum;
    }

    public void setMyScore(String text) {
        myScore.setText(text);
    }

    public void setOpponentScore(String text) {
        opponentScore.setText(text);
    }


    /**
     * Returns to countdown mode, undoing setResult's swap of time layout and finish notice. True
     * gives notice-colored bold text and false gives white regular text. The flag is also stored
     * as a tag on the countdown view under tag_need_change_style so it can be read back from the
     * view.
     */
    public void setTimeViewStatus(boolean isResultStatus) {
        cutDownNum.setTag(R.id.tag_need_change_style, isResultStatus);
        cutDownNum.setTextColor(isResultStatus ? getResources().getColor(R.color.new_reaction_notice_color) : Color.WHITE);
        cutDownNum.getPaint().setTypeface(isResultStatus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        timeLayout.setVisibility(VISIBLE);
        finishNotice.setVisibility(GONE);
    }

    /**
     * Sets only the local bar's layout weight, which the parent LinearLayout weighs against its
     * other children. The weight is the score ratio clamped to 0.05..20, and both scores at zero
     * give 1.
     */
    public void  setPkChart(long myPoint, long opponentPoint) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myChart.getLayoutParams();
        if (myPoint == 0 && opponentPoint == 0) {
            params.weight = 1f;
        } else if (myPoint == 0 || opponentPoint == 0) {
            // Exactly one score is zero, so the nonzero side gets the extreme. For example, 5 vs 0
            // gives 20 and 0 vs 5 gives 0.05.
            params.weight =  myPoint > 0 ? 20.0f : 0.05f;
        } else {
            // Float division keeps fractions. For example, 300 vs 100 gives 3.0, 50 vs 200 gives
            // 0.25, and 1000 vs 10 gives 100, which is clamped to 20.
            float floatPoint = (float) myPoint / opponentPoint;

            if (floatPoint > 20.0f) {
                params.weight = 20.0f;
            } else if (floatPoint < 0.05f) {
                params.weight = 0.05f;
            } else {
                params.weight = floatPoint;
            }
        }
        // Passing the params back requests a new layout; changing the weight field alone would not
        // re-measure the bars.
        myChart.setLayoutParams(params);
        myChart.invalidate();
    }

    public void setMyHeader(String url) {
        ImageLoader.from(myHeader).load(url);
    }

    public void setOpponentHeader(String url) {
        ImageLoader.from(opponentHeader).load(url);
    }

    /**
     * Puts the view into result mode: it loads the badge images, animates them in, hides the
     * countdown behind the finish notice and shows crowns only on a winning side with a positive
     * score. It then refreshes the avatars, the bar and the score texts with the final values.
     */
    public void setResult(boolean isWin, String myheader, String opponentHeader, long myPoint, long opponentPoint) {
        Logger2.e("setResult");
        // A win also needs a positive score. With isWin true and myPoint 0, the local side still
        // gets the lose image and no crown.
        ImageLoader.from(myResultIv).load(isWin && myPoint > 0 ? R.drawable.ic_pk_win : R.drawable.ic_pk_lose);
        // With isWin false and opponentPoint 0, neither side gets the win image.
        ImageLoader.from(opponentResultIv).load(!isWin && opponentPoint != 0 ? R.drawable.ic_pk_win : R.drawable.ic_pk_lose);
        startResultAnimation(myResultIv, opponentResultIv);
        timeLayout.setVisibility(INVISIBLE);
        finishNotice.setVisibility(VISIBLE);
        myCrown.setVisibility(isWin && myPoint > 0 ? VISIBLE : GONE);
        myHeaderWin.setVisibility(isWin && myPoint > 0 ? VISIBLE : GONE);
        opponentCrown.setVisibility(!isWin && opponentPoint > 0 ? VISIBLE : GONE);
        opponentHeaderWin.setVisibility(!isWin && opponentPoint > 0 ? VISIBLE : GONE);

        setMyHeader(myheader);
        setOpponentHeader(opponentHeader);
        setPkChart(myPoint, opponentPoint);
        setMyScore(myPoint + "");
        setOpponentScore(opponentPoint + "");
    }

    /**
     * Removes every result mark between rounds but leaves the time layout and finish notice as
     * they are. setTimeViewStatus restores those two.
     */
    public void    hideResults() {
        myCrown.setVisibility(GONE);
        opponentCrown.setVisibility(GONE);
        myHeaderWin.setVisibility(GONE);
        opponentHeaderWin.setVisibility(GONE);
        myResultIv.setVisibility(GONE);
        opponentResultIv.setVisibility(GONE);
    }

    /**
     * Gives each badge a 400 ms shrink-in that holds its first frame before starting and its last
     * frame afterwards, so a badge never flashes at full scale.
     */
    public  void startResultAnimation(View myResultView, View opponentResultView) {
        myResultAnimation.setDuration(400);
        myResultAnimation.setFillAfter(true);
        myResultAnimation.setFillBefore(true);
        opponentResultAnimation.setDuration(400);
        opponentResultAnimation.setFillAfter(true);
        opponentResultAnimation.setFillBefore(true);
        myResultView.setAnimation(myResultAnimation);
        opponentResultView.setAnimation(opponentResultAnimation);
        myResultAnimation.startNow();
        opponentResultAnimation.startNow();
        // Visibility is set after the animation is attached, so badges that hideResults made GONE
        // reappear for the animation.
        myResultView.setVisibility(VISIBLE);
        opponentResultView.setVisibility(VISIBLE);
    }

    /**
     * Tints the inner background with a parseable color string; empty or null input leaves it
     * unchanged. A bad color string, or a background that is not a GradientDrawable, throws inside
     * the try and is only logged.
     */
    public void  setBgColor(String color) {
        try {
            if (!TextUtils.isEmpty(color)) {
                ((GradientDrawable)pkProcessInnerLayout.getBackground()).setColor(Color.parseColor(color));
            }
        } catch (Exception e) {
            Logger2.e(e);
        }
    }
}
