/*
 * Slowly pans and zooms the displayed image by animating a crop rectangle and turning it into an
 * image matrix on each frame. A TransitionGenerator supplies KenBurnsTransitions between two crop
 * rects. onDraw advances elapsed time from wall-clock deltas, asks the transition for the rect at
 * that time, sets the matrix and reposts itself about every 16 ms, starting the next transition
 * once the duration is reached. Image and size changes refresh imageBounds and viewBounds and
 * start a new transition, while visibility changes and the first layout pause or resume it. The
 * default generator chains transitions so that each one starts where the previous one ended.
 */
package chat.meme.infrastructure.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import chat.meme.inke.image.MeMeDraweeView;

import java.util.Random;

public class MeMeKenBurnsView extends MeMeDraweeView {
    /**
     * Delay between frames, which gives roughly 60 frames per second.
     */
    private static final long FRAME_DELAY_MS = 16;

    private final Matrix mMatrix = new Matrix();

    private long mLastFrameTime;

    private TransitionGenerator transitionGenerator;

    private KenBurnsTransition currentTransition;

    private final RectF viewBounds = new RectF();

    /**
     * Intrinsic size of the drawable; it stays empty until the drawable reports positive
     * dimensions.
     */
    private RectF imageBounds;

    /**
     * Milliseconds spent in the current transition; only frames drawn while not paused add to it.
     */
    private long elapsedTime;

    private boolean mInitialized = true;

    private boolean mPaused;

    private TransitionListener transitionListener;

    public MeMeKenBurnsView(Context context) {
        this(context, null);
    }

    public MeMeKenBurnsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeMeKenBurnsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        transitionGenerator = new RandomTransitionGenerator();
        super.setScaleType(ImageView.ScaleType.MATRIX);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only wide views animate: 1080×600 gives 1080 > 1020 and resumes, while 1080×640
                // gives 1080 < 1088 and pauses.
                if (getWidth() > getHeight() * 1.7f) {
                    resume();
                } else {
                    pause();
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            pause();
        } else {
            resume();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        onImageChanged();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        onImageChanged();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        onImageChanged();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        onImageChanged();
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Ignored, this is always MATRIX
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        restart();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Drawable drawable = getDrawable();

        // Paused views and views without a drawable draw once and post no further frames; resume
        // invalidates to restart the loop.
        if (mPaused || drawable == null) {
        } else {
            // If the drawable had no size yet, its size is read again and this frame is not
            // animated.
            if (imageBounds.isEmpty()) {
                updateImageBounds();
            } else if (hasViewBounds()) {

                if (currentTransition == null) {
                    startNextTransition();
                }

                // A transition built from rects of different aspect has a null endRect and is
                // never animated; its end is reported on each frame instead.
                if (currentTransition.getEndRect() != null) {
                    elapsedTime += System.currentTimeMillis() - mLastFrameTime;

                    RectF transitionRect = currentTransition.getRectAtTime(elapsedTime);
                    // Scales the crop rect to fill the view. With the image and the view both
                    // 1000×500 and a full 1000×500 crop, scale is 1, dx is 500 and dy is 250, so
                    // the matrix built below is the identity.
                    float scale = Math.min(imageBounds.width() / transitionRect.width(), imageBounds.height() / transitionRect.height())
                            * Math.min(viewBounds.width() / transitionRect.width(), viewBounds.height() / transitionRect.height());
                    float dx = (imageBounds.centerX() - transitionRect.left) * scale;
                    float dy = (imageBounds.centerY() - transitionRect.top) * scale;

                    // Moves the image centre to the origin, scales it, then shifts it by dx and
                    // dy.
                    mMatrix.reset();
                    mMatrix.postTranslate(-imageBounds
                            .width() / 2f, -imageBounds.height() / 2f);
                    mMatrix.postScale(scale, scale);
                    mMatrix.postTranslate(dx, dy);

                    setImageMatrix(mMatrix);

                    if (elapsedTime >= currentTransition.getDuration()) {
                        notifyTransitionEnd(currentTransition);
                        startNextTransition();
                    }
                } else {
                    notifyTransitionEnd(currentTransition);
                }

            }
            // Stamped after the frame so that the next frame adds only the time between the two.
            mLastFrameTime = System.currentTimeMillis();
            postInvalidateDelayed(FRAME_DELAY_MS);
        }

        super.onDraw(canvas);
    }

    /**
     * Does nothing until view bounds exist; otherwise it resets the clock so the new transition
     * starts at time 0.
     */
    private void startNextTransition() {
        if (!hasViewBounds()) {
            return;
        }
        currentTransition = transitionGenerator.generateNextTransition(imageBounds, viewBounds);
        elapsedTime = 0;
        mLastFrameTime = System.currentTimeMillis();
        notifyTransitionStart(currentTransition);
    }

    /**
     * Recomputes the view and image bounds and starts a new transition.
     */
    public void restart() {
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();

        // Before layout the size is 0, so nothing is set; onSizeChanged calls this again once the
        // view has a size.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        setViewBounds(viewWidth, viewHeight);

        updateImageBounds();

        startNextTransition();
    }

    private boolean hasViewBounds() {
        return !viewBounds.isEmpty();
    }

    private void notifyTransitionStart(KenBurnsTransition transition) {
        if (transitionListener != null && transition != null) {
            transitionListener.onTransitionStart(transition);
        }
    }

    private void notifyTransitionEnd(KenBurnsTransition transition) {
        if (transitionListener != null && transition != null) {
            transitionListener.onTransitionEnd(transition);
        }
    }

    public void setTransitionGenerator(TransitionGenerator generator) {
        transitionGenerator = generator;
        startNextTransition();
    }

    private void setViewBounds(float width, float height) {
        viewBounds.set(0, 0, width, height);
    }

    /**
     * Creates imageBounds on first use; a drawable without a positive intrinsic size leaves the
     * previous bounds unchanged.
     */
    private void updateImageBounds() {
        if (imageBounds == null) {
            imageBounds = new RectF();
        }

        final Drawable drawable = getDrawable();

        if (drawable != null) {
            final int dWidth = drawable.getIntrinsicWidth();
            final int dHeight = drawable.getIntrinsicHeight();

            if (dHeight > 0 && dWidth > 0) {
                imageBounds.set(0, 0, dWidth, dHeight);
            }
        }
    }

    /**
     * Each new image refreshes its bounds and starts a fresh transition.
     */
    private void onImageChanged() {
        updateImageBounds();
        if (mInitialized) {
            startNextTransition();
        }
    }

    public void setTransitionListener(TransitionListener listener) {
        transitionListener = listener;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        mLastFrameTime = System.currentTimeMillis();
        invalidate();
    }

    /**
     * Compares width/height ratios rounded to three decimals, within 0.01; for example, 1.778 and
     * 1.770 differ by 0.008 and count as the same aspect.
     */
    protected boolean isSameAspect(RectF rectA, RectF rectB) {
        final float epsilon = 0.01f;
        return Math.abs(roundToPrecision(getAspectRatio(rectA), 3) - roundToPrecision(getAspectRatio(rectB), 3)) <= epsilon;
    }

    /**
     * Example: 1.23456 with 3 decimals becomes 1234.56, rounds to 1235 and returns 1.235.
     */
    protected float roundToPrecision(float value, int numberOfDecimal) {
        final float precision = (float) Math.pow(10, numberOfDecimal);
        value *= precision;
        value = Math.round(value);
        return value / precision;
    }

    protected float getAspectRatio(RectF rect) {
        return rect.width() / rect.height();
    }

    /**
     * An inner class, so that its constructor can use the view's isSameAspect; it caches the size
     * and centre deltas between the two rects.
     */
    public class KenBurnsTransition {
        private long mDuration;
        private RectF startRect;
        private RectF endRect;
        private Interpolator mInterpolator;
        private final RectF interpolatedRect = new RectF();
        private float widthDelta, heightDelta;
        private float centerXDelta, centerYDelta;

        public KenBurnsTransition(RectF srcRect, RectF dstRect, long duration, Interpolator transitionInterpolator) {
            if (!isSameAspect(srcRect, dstRect)) {
                return;
            }

            startRect = srcRect;
            endRect = dstRect;
            mDuration = duration;
            mInterpolator = transitionInterpolator;

            widthDelta = dstRect.width() - srcRect.width();
            heightDelta = dstRect.height() - srcRect.height();
            centerXDelta = dstRect.centerX() - srcRect.centerX();
            centerYDelta = dstRect.centerY() - srcRect.centerY();
        }

        public RectF getStartRect() {
            return startRect;
        }

        public RectF getEndRect() {
            return endRect;
        }

        /**
         * Interpolates width, height and centre, clamping time at the duration. A start of
         * 0,0,400,200 and an end of 100,50,300,150 at 2500 of 5000 ms give a fraction of 0.5 and a
         * 300×150 rect centred at 200,100, that is 50,25,350,175. The same RectF is overwritten on
         * every call.
         */
        public RectF getRectAtTime(long time) {
            final float interpolation = Math.min((float) time / mDuration, 1);
            final float fraction = mInterpolator.getInterpolation(interpolation);

            final float currentWidth = startRect.width() + (widthDelta * fraction);
            final float currentHeight = startRect.height() + (heightDelta * fraction);
            final float cx = startRect.centerX() + (centerXDelta * fraction);
            final float cy = startRect.centerY() + (centerYDelta * fraction);
            final float x = cx - currentWidth / 2;
            final float y = cy - currentHeight / 2;
            interpolatedRect.set(x, y, x + currentWidth, y + currentHeight);

            return interpolatedRect;
        }

        public long getDuration() {
            return mDuration;
        }
    }

    public interface TransitionListener {
        void onTransitionEnd(KenBurnsTransition transition);

        void onTransitionStart(KenBurnsTransition transition);
    }

    public interface TransitionGenerator {
        KenBurnsTransition generateNextTransition(RectF drawableBounds, RectF viewport);
    }

    public class RandomTransitionGenerator implements TransitionGenerator {
        public static final int DEFAULT_DURATION_MS = 5000;
        private static final float MAX_SCALE_JITTER = 1.0f;

        private long duration;
        private final Random random;
        private Interpolator interpolator;
        private KenBurnsTransition lastTransition;
        private RectF lastBounds;

        public RandomTransitionGenerator(long duration, Interpolator interpolator) {
            // Seeded with the current time, so each generator produces a different sequence.
            random = new Random(System.currentTimeMillis());
            setDuration(duration);
            setInterpolator(interpolator);
        }

        public RandomTransitionGenerator() {
            this(DEFAULT_DURATION_MS, new LinearInterpolator());
        }

        @Override
        public KenBurnsTransition generateNextTransition(RectF drawableBounds, RectF viewBounds) {
            RectF startRect, endRect;

            final KenBurnsTransition lastTransition = this.lastTransition;
            // A fresh start rect is chosen on the first call, when the drawable size has changed,
            // or when the previous end rect no longer matches the view's aspect; otherwise the new
            // transition continues from the previous end rect.
            boolean boundsChanged = lastTransition == null ? true : !drawableBounds.equals(lastBounds);
            boolean aspectChanged = lastTransition == null ? true : !isSameAspect(lastTransition.getEndRect(), viewBounds);

            if (lastTransition == null || boundsChanged || aspectChanged) {
                startRect = createRandomTransition(drawableBounds, viewBounds);
            } else {
                startRect = lastTransition.getEndRect();
            }

            endRect = createRandomTransition(drawableBounds, viewBounds);
            this.lastTransition = new KenBurnsTransition(startRect, endRect, duration, interpolator);
            lastBounds = new RectF(drawableBounds);

            return this.lastTransition;
        }

        private RectF createRandomTransition(RectF imageBounds, RectF viewBounds) {
            RectF maxCrop;
            float scale;
            // Picks the largest crop with the view's aspect: an image of 2000×1000 and a view of
            // 1080×600 give 1800×1000, using the full height.
            if (getAspectRatio(imageBounds) > getAspectRatio(viewBounds)) {
                final float maxImageWidth = (imageBounds.height() / viewBounds.height()) * viewBounds.width();
                final float maxImageHeight = imageBounds.height();
                maxCrop = new RectF(0, 0, maxImageWidth, maxImageHeight);
            } else {
                final float maxCropWidth = imageBounds.width();
                final float maxCropHeight = (imageBounds.width() / viewBounds.width()) * viewBounds.height();
                maxCrop = new RectF(0, 0, maxCropWidth, maxCropHeight);
            }
            // The random term is multiplied by zero, so scale is 1 and every crop has the full
            // maxCrop size.
            scale = 1f + 0f * MeMeKenBurnsView.this.roundToPrecision(random.nextFloat(), 2);
            final float cropWidth = maxCrop.width() * scale;
            final float cropHeight = maxCrop.height() * scale;

            final int xOffset = (int) (imageBounds.width() - cropWidth);
            final int yOffset = (int) (imageBounds.height() - cropHeight);

            // The leftover space positions the crop at random; with 2000 - 1800 = 200 to spare, x
            // falls in 0..199 and y is 0.
            final int x = xOffset > 0 ? random.nextInt(xOffset) : 0;
            final int y = yOffset > 0 ? random.nextInt(yOffset) : 0;

            return new RectF(x, y, x + cropWidth, y + cropHeight);
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
        }
    }
}
