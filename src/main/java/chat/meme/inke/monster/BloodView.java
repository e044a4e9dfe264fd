/*
 * Draws a horizontal progress bar: a round-ended track in the view's paint, with the blood
 * drawable shown over it and clipped to the progress percentage. onSizeChanged sets the stroke
 * width from the height, setProgress stores a value and requests a redraw, and onDraw reads both.
 */
package chat.meme.inke.monster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import chat.meme.china.R;

public class BloodView extends View {
    final Paint paint = new Paint();
    protected int progress = 0;
    final Drawable bloodDrawable;

    public BloodView(Context context) {
        super(context);
        bloodDrawable = context.getResources().getDrawable(R.drawable.monster_blood);
        init();
    }

    public BloodView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bloodDrawable = context.getResources().getDrawable(R.drawable.monster_blood);
        init();
    }

    private void init() {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(-14339501);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setStrokeWidth(h);
    }

    protected void clipCanvas(Canvas canvas, int x1, int y1, int x2, int y2) {
        canvas.clipRect(x1, y1, x2, y2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        if (width <= 0 || height <= 0) return;

        final int r = height / 2;
        // With round caps each end reaches out by r, so a line from r to width - r fills the full
        // width; for example height 20 and width 200 give a line from 10 to 190.
        canvas.drawLine(r, r, width - r, r, paint);

        if (progress <= 0) return;
        canvas.save();
        // Progress is read as a percentage: width 200 and progress 40 clip at x = 80, so only the
        // left 40% of the drawable shows.
        clipCanvas(canvas, 0, 0, width * progress / 100, height);
        bloodDrawable.setBounds(0, 0, width, height);
        bloodDrawable.draw(canvas);
        canvas.restore();
    }

    public void setProgress(int progress) {
        // Repeating the same value skips the redraw; postInvalidate may be called from any thread.
        if (progress == this.progress) return;
        this.progress = progress;
        postInvalidate();
    }
}
