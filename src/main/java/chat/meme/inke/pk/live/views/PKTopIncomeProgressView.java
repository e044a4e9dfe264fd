/*
 * Shows a two-sided score bar for a PK contest. updateScores stores the latest left and right
 * totals, turns the left share into a percentage and clamps it to the bounds set by setThreshold.
 * It then moves both the progress bar and a star marker to that position. resetData sets both
 * totals back to 0 and puts the bar and star at the midpoint. Until setThreshold is called both
 * bounds are 0, so every computed progress clamps to 0.
 */
package chat.meme.inke.pk.live.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class PKTopIncomeProgressView extends FrameLayout {
    @BindView(R.id.pk_progress_star)
    ImageView mProgressStarIv;
    @BindView(R.id.pk_progressbar)
    PkProgressBar mPbar;
    private long leftScore = 0;
    private long rightScore = 0;

    /**
     * Lower and upper clamp for the bar's percentage, changed only through setThreshold.
     */
    private int minProgress = 0;
    private int maxProgress = 0;

    private int width = 0;
    private int screenWidth = 0;


    public PKTopIncomeProgressView(Context context) {
        super(context);
        init();
    }

    public PKTopIncomeProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PKTopIncomeProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pk_progress, this, true);
        ButterKnife.bind(this);
        screenWidth = UIUtil.getScreenWidth(getContext());
        width = screenWidth - UIUtil.dip2px(getContext(), 192);
        // The star's X is the screen width times the progress fraction, shifted left by half of
        // 192 dp. At start it sits at the 50% point.
        mProgressStarIv.setTranslationX((screenWidth * 0.5f) - UIUtil.dip2px(getContext(), 192) / 2);
    }

    public void resetData() {
        rightScore = 0;
        leftScore = 0;
        mProgressStarIv.setTranslationX((screenWidth * 0.5f) - UIUtil.dip2px(getContext(), 192) / 2);
        mPbar.setProgress(50);
    }

    /**
     * 更新分数，并调整progressview
     */
    public long updateScores(long leftScore, long rightScore) {
        long deltaScore = 0;
        // A score of 0 or less leaves the stored total unchanged, so one side can be updated
        // alone. When both arguments are positive, the returned delta is the right side's.
        if (leftScore > 0) {
            deltaScore = leftScore - this.leftScore;
            this.leftScore = leftScore;
        }
        if (rightScore > 0) {
            deltaScore = rightScore - this.rightScore;
            this.rightScore = rightScore;
        }

        int progress = 50;

        // With both totals at 0 the bar stays at 50. Example: left 30 and right 10 give 30 / 40 *
        // 100 = 75, truncated by the int cast, then clamped between minProgress and maxProgress.
        if (this.leftScore != 0 || this.rightScore != 0) {
            float leftFloat = this.leftScore;
            float allFloat = this.rightScore + this.leftScore;
            progress = (int) ((leftFloat / allFloat) * 100);
        }
        if (progress <= minProgress) {
            progress = minProgress;
        } else if (progress >= maxProgress) {
            progress = maxProgress;
        }
        mPbar.setProgress(progress);
        mProgressStarIv.setTranslationX((screenWidth * (progress / 100f)) - UIUtil.dip2px(getContext(), 192) / 2);

        return deltaScore;
    }

    /**
     * Returns how far a new left score is above the stored one without storing it. Returns 0 for
     * non-positive input.
     */
    public long getLeftDelta(long leftScore) {
        if (leftScore > 0) {
            return leftScore - this.leftScore;
        }
        return 0;
    }

    /**
     * Same as getLeftDelta, but against the stored right total.
     */
    public long getRightDelta(long rightScore) {
        if (rightScore > 0) {
            return rightScore - this.rightScore;
        }
        return 0;
    }

    public void setThreshold(int left, int right) {
        this.minProgress = left;
        this.maxProgress = right;
    }
}
