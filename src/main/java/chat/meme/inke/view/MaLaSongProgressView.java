/*
 * Draws an animated striped fill whose width is a percentage of the view width. It layers a base
 * drawable, moving stripes clipped to a pill shape, a glow at the leading edge and a front
 * drawable. onSizeChanged builds the clip path, setProgress clamps the value and requests a
 * redraw, and onDraw paints the layers and posts its own next redraw 200 ms later, shifting the
 * stripes 5 px each time. The loop stops while progress is 3 or less, because onDraw then returns
 * before posting.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import chat.meme.china.R;
import chat.meme.inke.utils.ScreenUtils;

public class MaLaSongProgressView extends View{

    private Drawable lightDrawable, frontDrawable, progressDrawable, stripeDrawable;

    private Paint paint;

    /**
     * 进度条显示比例。范围：0 ～ 100
     */
    private int progress = 0;

    int stripeWidth; // 条形宽度

    int lightWidth; // 光晕宽度

    private int offset = 0; // 偏移量

    private Path clipPath; // 剪切路径

    public MaLaSongProgressView(Context context) {
        super(context);

        init();
    }

    public MaLaSongProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MaLaSongProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        Resources res = getResources();

        paint = new Paint();
        paint.setAntiAlias(true);

        frontDrawable = res.getDrawable(R.drawable.mls_aaa);
        progressDrawable = res.getDrawable(R.drawable.mls_progress_main_bg2);
        stripeDrawable = res.getDrawable(R.drawable.mls_rectangle_8_copy_7);
        lightDrawable = res.getDrawable(R.drawable.mls_bg_light);

        lightWidth = ScreenUtils.dpToPx(getContext(), 70.0F);

        clipPath = new Path();

        stripeWidth = ScreenUtils.dpToPx(getContext(), 9.0F);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;

        clipPath.reset();

        // The path is a pill: two half circles of radius h/2 joined by straight edges. For a
        // 300×20 view the straight edges run from x 10 to x 290.
        int radius = h / 2;
        clipPath.moveTo(radius, 0);
        clipPath.lineTo(w - radius, 0);
        RectF oval = new RectF();
        oval.set(w - radius - radius, 0, w, h);
        clipPath.arcTo(oval, -90, 180);
        clipPath.lineTo(radius, h);
        oval.set(0, 0, radius * 2, h);
        clipPath.arcTo(oval, 90, 180);
        clipPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        // 如果控件实际宽高 小于等于 0，则不绘制
        if (w <= 0 || h <= 0) return;

        // 如果进度比例小于等于3，则不绘制
        if (progress <= 3) return;

        // Integer math: progress 50 on a 300 px view gives w2 = 150.
        int w2 = progress * w / 100;

        progressDrawable.setBounds(0, 0, w2, h);
        progressDrawable.draw(canvas);

        {
            // 条纹
            canvas.save();
            canvas.clipPath(clipPath);

            // Stripes start every stripeWidth*3/4 px, rounded down in two integer steps, so
            // neighbouring stripes overlap. A 27 px stripe gives 13*3/2 = 19.
            int pieceWidth = stripeWidth / 2 * 3 / 2;

            // The first stripe starts between -stripeWidth and 0, shifted by offset modulo
            // stripeWidth. The pattern therefore drifts right 5 px per frame and jumps back after
            // moving a full stripe.
            for (int i = offset % stripeWidth - stripeWidth; i < w2 - stripeWidth; i += pieceWidth) {
                stripeDrawable.setBounds(i, 0, i + stripeWidth, h);
                stripeDrawable.draw(canvas);
            }
            canvas.restore();
        }

        // 光条
        int bgLightWidth = w2 > lightWidth ? lightWidth : w2;
        // The glow is at most lightWidth wide, and capping it at w2 keeps it from starting left of
        // 0.
        lightDrawable.setBounds(w2 - bgLightWidth, 0, w2, h);
        lightDrawable.draw(canvas);

        frontDrawable.setBounds(0, 0, w2, h);
        frontDrawable.draw(canvas);

        // Resetting before offset + 5 could pass Integer.MAX_VALUE keeps offset from overflowing
        // to a negative value.
        if (offset >= Integer.MAX_VALUE - 5)
            offset = 0;
        else
            offset += 5;

        // 延迟 200 毫秒重新绘制
        postInvalidateDelayed(200);
    }

    /**
     * 设置进度
     * @param value 范围：0-100
     */
    public void setProgress(int value) {
        this.progress = value;

        // 做 0 - 100 处理
        if (this.progress < 0) {
            this.progress = 0;
        } else if (this.progress > 100) {
            this.progress = 100;
        }

        postInvalidate();
    }
}
