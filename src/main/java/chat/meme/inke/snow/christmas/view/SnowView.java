/*
 * Draws a field of 50 snowflakes and keeps them falling by reposting an invalidate after each
 * frame. The flakes are rebuilt whenever the view's size changes, each with a Paint of its own.
 * setRunning(false) stops the repost loop and hides the view.
 */
package chat.meme.inke.snow.christmas.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import chat.meme.inke.snow.christmas.particle.Snowflake;

public class SnowView extends View {

    /**
     * onDraw checks this after each frame; false stops the next invalidate from being posted.
     */
    private boolean running = true;

    private static final int FLAKE_COUNT = 50;

    /**
     * This is a delay in milliseconds between a frame and the request for the next one.
     */
    private static final int FRAME_DELAY = 10;

    private Snowflake[] snowflakes;

    public SnowView(Context context) {
        super(context);
    }

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SnowView.this.invalidate();
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The first layout goes from 0×0 to the real size, so flakes are created then, and again
        // on any resize.
        if (w != oldw || h != oldh) {
            createSnowflakes(w, h);
        }
    }

    private void createSnowflakes(int width, int height) {
        snowflakes = new Snowflake[FLAKE_COUNT];
        for (int i = 0; i < FLAKE_COUNT; i++) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            snowflakes[i] = Snowflake.create(width, height, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Snowflake flake : snowflakes) {
            flake.draw(canvas);
        }
        // Each frame schedules the next invalidate, which runs onDraw again and keeps the loop
        // going while running is true.
        if (running)
            getHandler().postDelayed(runnable, FRAME_DELAY);
    }

    public void setRunning(boolean running) {
        this.running = running;
        // Running also sets visibility, so a stopped view is GONE and takes no space.
        setVisibility(running ? VISIBLE : GONE);
    }
}
