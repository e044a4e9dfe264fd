/*
 * Shows a level badge that flips between two faces: the level number, and the progress toward the
 * next level as a percentage and a bar. setLevel and setStreamerLevel store the level, the
 * percentage and the user or streamer type, reset to the level face and request a layout.
 * onMeasure then sizes the progress bar to that percentage of the view's width. A click on the
 * background runs a 300 ms rotation about the X axis. When it ends, the face flag flips and
 * updateLevelViews swaps the background icon and the visible texts.
 */
package chat.meme.inke.view;

import app.log.Logger2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.LevelIcons;

/**
 * 用户Level和主播level大view
 */
public class LargeLevelView extends RelativeLayout {
    /**
     * Values for type, which stays -1 until one of the setters runs; with -1, updateLevelViews
     * still toggles visibility but loads no background icon.
     */
    static final int TYPE_USER_LEVEL = 0;
    static final int TYPE_STREAMER_LEVEL = 1;
    @BindView(R.id.background) MeMeDraweeView background;
    @BindView(R.id.level_title) TextView levelTitle;
    @BindView(R.id.level_process_title) TextView levelProcessTitle;
    @BindView(R.id.level_num) TextView levelNum;
    @BindView(R.id.level_process_num) TextView levelProcessNum;
    @BindView(R.id.progress_iv) ImageView progressIv;

    private boolean levelShowing = true; //true 表示等级，false 表示等级进度
    private long level;
    /**
     * Percentage from calculateProgress, kept between 0 and 99, read by onMeasure for the bar
     * width.
     */
    private int levelProgress;
    private int type = -1;
    private Animator.AnimatorListener animatorListener;

    private ObjectAnimator rotateAnimator;


    public LargeLevelView(Context context) {
        this(context, null, 0);
    }

    public LargeLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.view_large_level,this,true);
        ButterKnife.bind(this, view);
    }

    /**
     * The animator and its listener are built once and reused, so repeated clicks add no further
     * listeners; each click starts the turn from 180 to 0 degrees about the X axis.
     */
    private void startFlipAnimation() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(this, "rotationX", 180.0F, 0.0F);
            rotateAnimator.setDuration(300);
            animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The face changes when the rotation ends, not when it starts.
                    levelShowing = !levelShowing;
                    updateLevelViews();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };
            rotateAnimator.addListener(animatorListener);
        }
        rotateAnimator.start();
    }

    /**
     * The level face shows its title and number; the progress face shows its title, the percentage
     * and the bar. The background icon is reloaded to match the current type and face.
     */
    private void updateLevelViews() {
        switch (type) {
            case TYPE_USER_LEVEL:
                ImageLoader.with(background).load(LevelIcons.getLivePopIcon(level, levelShowing));
                break;
            case TYPE_STREAMER_LEVEL:
                ImageLoader.with(background).load(LevelIcons.getAnchorPopIcon(level, levelShowing));
                break;
            default:
                break;
        }
        levelTitle.setVisibility(levelShowing ? VISIBLE : GONE);
        levelProcessTitle.setVisibility(levelShowing ? GONE : VISIBLE);
        levelNum.setVisibility(levelShowing ? VISIBLE : GONE);
        levelProcessNum.setVisibility(levelShowing ? GONE : VISIBLE);
        progressIv.setVisibility(levelShowing ? GONE : VISIBLE);
    }

    @OnClick(R.id.background)
    public void onClick() {
        Logger2.e("bosbha onClick");
        startFlipAnimation();
    }

    /**
     * Lets the parent measure first, then settles the size and sets the progress bar to
     * levelProgress percent of the width. For example, width 400 and progress 25 give a 100 pixel
     * bar. The bar is resized only when both dimensions are positive.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureSize(widthMeasureSpec, getMeasuredWidth());
        int height = measureSize(heightMeasureSpec, getMeasuredHeight());

        if (height > 0 && width > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressIv.getLayoutParams();
            params.width = (levelProgress * width) / 100;
            progressIv.setLayoutParams(params);
        }

        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps the size measured by super at the given limit, and
     * UNSPECIFIED keeps the measured size.
     */
    private int measureSize(int measureSpec, int defaultSize) {
        int size = View.MeasureSpec.getSize(measureSpec);
        int mode = View.MeasureSpec.getMode(measureSpec);
        int result = defaultSize;
        switch (mode) {
            case View.MeasureSpec.EXACTLY:
                result = size;
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, size);
                break;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                break;
        }
        return result;
    }

    /**
     *  显示当前用户的等级和等级进度
     */
    public void setLevel(long level, long userExp, long levelStartExp, long levelDetaExp) {
        this.level = level;
        this.levelProgress = calculateProgress(userExp, levelStartExp, levelDetaExp);
        this.type = TYPE_USER_LEVEL;
        // Every new value starts on the level face, even if the progress face was showing.
        this.levelShowing = true;

        ImageLoader.with(background).load(LevelIcons.getLivePopIcon(level, levelShowing));
        levelTitle.setText(getContext().getString(R.string.user_level));
        levelProcessTitle.setText(getContext().getString(R.string.user_level_process));
        levelNum.setText(String.valueOf(this.level));
        levelProcessNum.setText(levelProgress + "%");
        updateLevelViews();

        // requestLayout makes onMeasure run again, so the bar width follows the new percentage.
        requestLayout();
        postInvalidate();
    }

    /**
     *  显示当前主播的等级和等级进度
     */
    public void setStreamerLevel(long level, long anchorLevel, long levelStartExp, long levelDetaExp) {
        this.level = level;
        this.levelProgress = calculateProgress(anchorLevel, levelStartExp, levelDetaExp);
        this.type = TYPE_STREAMER_LEVEL;
        this.levelShowing = true;

        ImageLoader.with(background).load(LevelIcons.getAnchorPopIcon(level, levelShowing));
        levelTitle.setText(getContext().getString(R.string.broadcast_level));
        levelProcessTitle.setText(getContext().getString(R.string.broadcast_level_process));
        levelNum.setText(String.valueOf(this.level));
        levelProcessNum.setText(levelProgress + "%");
        updateLevelViews();

        requestLayout();
        postInvalidate();
    }

    /**
     * Returns how far exp lies from startExp toward detaExp, as a whole percent. At or below 0 it
     * returns 0, a positive value under 1.5 returns 1, and over 98.5 returns 99, so it never reads
     * 100. For example, exp 150, start 100 and deta 300 give 50 * 100 / 200 = 25. If deta equals
     * start, exp above start yields 99, and exp equal to start yields NaN, which Math.round turns
     * into 0.
     */
    private int calculateProgress(float exp, float startExp, float detaExp) {
        float progress= (exp - startExp)* 100/(detaExp - startExp);
        if(progress<=0) {
            return 0;
        }

        if(progress<1.5) {
            return 1;
        }

        if (progress > 98.5) {
            return 99;
        }

        return Math.round(progress);
    }
}
