/*
 * Draws a 0 to 100 slider and lets a touch on its lower half set the value. onTouchEvent turns the
 * touch x into a progress, reports it to the ProgressListener and sets touchActive.
 * handleTouchAction cancels or schedules resetRunnable, which 200 ms after release clears
 * touchActive and starts progressAnimator. Once the view has a size, onDraw draws the track and
 * thumb through drawTrack. It also draws the numbered bubble through drawLevel while touching or
 * while the animator fades it, reposting itself every 50 ms for as long as drawLevel returns true.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import chat.meme.china.R;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TimedAnimation;

public class BeautiProgressView extends View {

    private boolean touchActive = false;
    /**
     * Runs after a release. removeCallbacks(this) drops any other queued copy. Clearing
     * touchActive and starting the animator makes drawLevel fade the bubble out instead of hiding
     * it at once.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            touchActive = false;
            progressAnimator.startJustNow();
            invalidate();
        }
    };

    /**
     * Told of each touch in the active area, with -1 as the first argument; setProgress does not
     * call it.
     */
    private NetworkUtils.ProgressListener progressListener;
    // progress current value
    private int mProgress;
    private TimedAnimation progressAnimator;
    private Paint mPaint;
    private final Rect rect = new Rect();
    /**
     * Horizontal space kept out of the track, half on each side; it is also the bubble's width.
     */
    private final int sideMargin;
    private final int levelHeight;
    private final int controlSize;
    private final Drawable levelDrawable;
    private final Drawable controlDrawable;
    private final Drawable progressDrawable;

    public static final String MYTAG = "";

    public BeautiProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sideMargin = ScreenUtils.dpToPx(context, 60.0f);
        levelHeight = ScreenUtils.dpToPx(context, 35.0f);
        controlSize = ScreenUtils.dpToPx(context, 24.0f);
        levelDrawable = getResources().getDrawable(R.drawable.live_pop_level);
        controlDrawable = getResources().getDrawable(R.drawable.live_ic_control);
        progressDrawable = getResources().getDrawable(R.drawable.progress_beati1);
        init();
    }

    public void setListener(NetworkUtils.ProgressListener listener) {
        progressListener = listener;
    }

    public NetworkUtils.ProgressListener getListener() {
        return progressListener;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextSize(getContext().getResources().getDimension(R.dimen.count_down_text_size));
        progressAnimator = new TimedAnimation(600L);
    }

    /**
     * set progress number, clamped to 0..100
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, e.g. 150 becomes 100 and -5 becomes 0; postInvalidate
        // allows calls from other threads.
        mProgress = progress;
        if (mProgress >= 100) {
            mProgress = 100;
        } else if (mProgress < 0) {
            mProgress = 0;
        }
        postInvalidate();
    }

    /**
     * get progress value
     */
    public int getProgress() {
        return mProgress;
    }

    private boolean drawLevel(Canvas canvas, int width, int height) {
        // Returning false here is what ends the 50 ms redraw loop in onDraw.
        if (!touchActive && !progressAnimator.isAnimating()) {
            return false;
        }
        int sliderHeight = height/6;
        if (progressAnimator.isAnimating()) {
            float percent = progressAnimator.getInterpolatedProgress();
            // Alpha falls as the animation advances, e.g. interpolated progress 0.25 gives 191.
            // The same alpha goes into the top byte of the white text colour, so the number and
            // the bubble fade together.
            int alpha = (int) (255 * (1 - percent));
            levelDrawable.setAlpha(alpha);
            mPaint.setColor((alpha << 24) | 0x00FFFFFF);
        } else {
            levelDrawable.setAlpha(255);
            mPaint.setColor(Color.WHITE);
        }
        // Maps progress onto the track between the two half margins, e.g. width 1000, sideMargin
        // 180 and progress 50 give 90 + 410 = 500.
        int progressX = sideMargin/2 + (((width - sideMargin) * mProgress) / 100);
        // Clamped so the bubble, sideMargin wide and centred on progressX, stays inside the view.
        // For example, width 1000, sideMargin 180 and progress 5 give 90 + 41 = 131.
        if (progressX < sideMargin/2) {
            progressX = sideMargin/2;
        } else if (progressX > width - sideMargin/2) {
            progressX = width - sideMargin/2;
        }
        levelDrawable.setBounds(progressX - sideMargin / 2, 0, progressX + sideMargin / 2, levelHeight);
        levelDrawable.draw(canvas);

        // draw progress number
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(10);
        final String countDownText = String.valueOf(mProgress);
        mPaint.getTextBounds(countDownText, 0, countDownText.length(), rect);
        // Centres the number on progressX using its measured bounds, with the baseline at 55% of
        // the bubble height.
        canvas.drawText(countDownText,
                progressX - rect.width() / 2, levelHeight*0.55f, mPaint);
        return true;
    }

    private void drawTrack(Canvas canvas, int width, int height) {
        final int sliderHeight = height*2/3;
        final int arcHeight = height/6;
        // Same position formula and clamp as drawLevel, so the thumb and the bubble line up.
        int progressX = sideMargin/2 + (((width - sideMargin) * mProgress) / 100);
        if (progressX < sideMargin/2) {
            progressX = sideMargin/2;
        } else if (progressX > width - sideMargin/2) {
            progressX = width - sideMargin/2;
        }
        // The track sits 10/54 of the height above the bottom, e.g. 88 for a height of 108.
        final int progressY = height - (height*10/54);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(10);
        mPaint.setColor(0x4D000000);
        // A translucent black line covers the unfilled part from the thumb to the right end, and
        // progressDrawable, 10 px tall, covers the filled part from the left end. The thumb is
        // drawn last so it sits on top.
        canvas.drawLine(progressX, progressY, width - sideMargin/2, progressY, mPaint);
        progressDrawable.setBounds(sideMargin/2, progressY - 5, progressX, progressY + 5);
        progressDrawable.draw(canvas);
        controlDrawable.setBounds(progressX - controlSize/2, progressY - controlSize/2, progressX + controlSize/2, progressY + controlSize/2);
        controlDrawable.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        if (width > 0 && height > 0) {
            if (drawLevel(canvas, width, height)) {
                // Each frame that shows the bubble asks for another in 50 ms, which drives the
                // fade.
                postInvalidateDelayed(50);
            }
            drawTrack(canvas, width, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action;
        int x = (int) event.getX();
        int y = (int) event.getY();
        action = event.getAction();
        int width = getWidth();
        int height = getHeight();
        // Touches off to the side or in the upper half leave progress unchanged but still go
        // through handleTouchAction, so a release there still schedules the reset.
        if (x < 0 || x > width) {
            handleTouchAction(action);
            return true;
        }
        if (y < height/2) {
            handleTouchAction(action);
            return true;
        }
        int progress = 0;
        if (x < sideMargin/2) {
            progress = 0;
        } else if (x > width - sideMargin/2) {
            progress = 100;
        } else {
            // For example, width 1000, sideMargin 180 and x 500 give 100 * 410 / 820 = 50; the
            // clamp below keeps the result within 0 to 100.
            progress = (100 * (x - sideMargin/2)) / (width - sideMargin);
        }
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        if (progressListener != null) {
            progressListener.onProgress(-1, progress);
        }
        mProgress = progress;
        touchActive = true;
        postInvalidate();

        handleTouchAction(action);

        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void handleTouchAction(int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new press cancels a pending reset, so the bubble stays while the finger is
                // down.
                removeCallbacks(resetRunnable);
                progressAnimator.backdateStart();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(resetRunnable);
                // The 200 ms delay keeps the bubble fully visible briefly before resetRunnable
                // starts the fade.
                postDelayed(resetRunnable, 200);
                break;

            default:
                break;
        }
    }

}
