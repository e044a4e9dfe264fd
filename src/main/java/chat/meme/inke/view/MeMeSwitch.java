/*
 * Draws an on/off switch: a thick track with round caps and a white knob, green with the knob on
 * the right when on, grey with the knob on the left when off. setStatus stores the state and calls
 * postInvalidate, so it can be called off the UI thread. The class has no touch handling; callers
 * change the state only through setStatus.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MeMeSwitch extends View {
    private Paint mPaint;
    private boolean on = false;

    public MeMeSwitch(Context context) {
        super(context);
        init();
    }

    public MeMeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MeMeSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setStatus(boolean isOn) {
        this.on = isOn;
        postInvalidate();
    }

    public boolean isOn() {
        return on;
    }

    /**
     * 初始化画笔相关
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * 根据控件宽高设置线宽
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With round caps the stroke extends half its width past each end of the line. For a 100 ×
        // 40 view the stroke is 40 and the line runs from x 20 to 80, so the caps reach from 0 to
        // 100 and form a full pill.
        mPaint.setStrokeWidth(Math.min(w, h));
    }

    /**
     * 绘制开关
     */
    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The knob is 2 px smaller than half the height, so a rim of track shows around it: a
        // height of 40 gives a radius of 20 and a knob radius of 18.
        int cylinderRadius = height / 2;
        int circleRadius = cylinderRadius - 2;
        // Nothing is drawn before the view has a size.
        if (width > 0 && height > 0) {
            if (isOn()) {
                mPaint.setColor(0xff71d46d);
                canvas.drawLine(cylinderRadius, cylinderRadius, width - cylinderRadius, cylinderRadius, mPaint);
                mPaint.setColor(0xffffffff);
                canvas.drawCircle(width - cylinderRadius, cylinderRadius, circleRadius, mPaint);
            } else {
                mPaint.setColor(0xff888888);
                canvas.drawLine(cylinderRadius, cylinderRadius, width - cylinderRadius, cylinderRadius, mPaint);
                mPaint.setColor(0xffffffff);
                canvas.drawCircle(cylinderRadius, cylinderRadius, circleRadius, mPaint);
            }
        }
    }
}
