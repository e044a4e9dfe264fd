/*
 * Tracks a time-based animation by wall clock: a start time and duration give a progress value
 * from 0 to 1, optionally passed through an Interpolator. Callers poll getInterpolatedProgress and
 * isAnimating each frame. The static helper swaps a follow button between two drawables.
 */
package chat.meme.inke.utils;

import android.view.animation.Interpolator;

import chat.meme.china.R;

import com.airbnb.lottie.LottieAnimationView;

public class TimedAnimation {

    protected long duration;
    protected long startTime;
    protected Interpolator interpolator;

    public void backdateStart(){
        // Places the start more than one duration in the past, so isAnimating is false at once and
        // progress clamps to 1.
        startTime = System.currentTimeMillis() - duration - 10;
    }

    public long getDuration(){
        return duration;
    }

    public void startJustNow(){
        // One millisecond back keeps elapsed time above zero on the first read.
        startTime = System.currentTimeMillis() - 1;
    }

    public void setDuration(long duration){
        this.duration = duration;
    }

    public TimedAnimation(){
        this(300L);
    }

    public TimedAnimation(long duration){
        this.duration = duration;
        this.interpolator = null;
    }

    public void setInterpolator(Interpolator interpolator){
        this.interpolator = interpolator;
    }

    public TimedAnimation(long duration, Interpolator interpolator){
        this.interpolator = interpolator;
        this.duration = duration;
    }

    public float getInterpolatedProgress(){
        // Progress is truncated to whole percent: with duration 300 and 150 ms elapsed, 15000 /
        // 300 = 50 gives 0.5. Duration must be nonzero. The clamp runs before interpolation, so
        // the interpolator never sees more than 1.
        float progress = ((System.currentTimeMillis() - startTime) * 100L / duration) / 100f;
        if(progress > 1f)
            return 1f;

        if(interpolator == null)
            return progress;
        else
            return interpolator.getInterpolation(progress);
    }

    public boolean isAnimating(){
        return System.currentTimeMillis() - startTime < duration;
    }
    public static void setFollowButtonState(LottieAnimationView view, boolean followed){
        if (followed){
            view.setImageResource(R.drawable.follow_close);
        } else {
            view.setImageResource(R.drawable.follow_open);
        }
    }
}
