/*
 * Draws an eight-slot prize wheel made of a fixed outer ring, a rotating disc of slots and gift
 * icons, a ring of flashing lights, and two progress arcs outside the wheel. Callers supply the
 * gifts with setGifts and the arcs with setLeftProgress and setRightProgress. setTarget starts a
 * spin by arming two TimedAnimations that onDraw polls, and onDraw keeps requesting frames until
 * the spin animation ends. The targets, animators and arc values are the state that the setters
 * share with onDraw.
 */
package chat.meme.inke.manager.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import chat.meme.china.R;
import chat.meme.inke.utils.TimedAnimation;
import app.log.Logger2;

public class WheelView extends View {

    /**
     * Each slot spans SLOT_ANGLE, 360 / 8 = 45 degrees; targets, sectors, gifts and lights are all
     * laid out on this grid.
     */
    public static final int SLOT_COUNT = 8;
    public static final float SLOT_ANGLE = 360.0f / SLOT_COUNT;

    public static final long TICK_INTERVAL = 10;
    /**
     * Length of the spin animation; onDraw keeps redrawing and flashing the lights for this whole
     * span.
     */
    public static final long SPIN_DURATION = 10 * 1000;

    /**
     * Fraction of spin progress after which the lights switch to the red set and their flash
     * timing restarts from 0.
     */
    private static final float HIGHLIGHT_THRESHOLD = 0.80f;

    private Paint paint, textPaint;
    private SweepGradient ringGradientA, ringGradientB, leftGradient, rightGradient;
    private Drawable shadowDrawable;

    /**
     * Drawn in array order, gift i in slot i; when null, the slots are drawn without icons or
     * labels.
     */
    private WheelGift[] gifts;

    private TimedAnimation spinAnimator;
    private TimedAnimation decelAnimator;

    /**
     * 1-based slot numbers, with 0 meaning none; onDraw turns them into start and end rotation
     * angles.
     */
    private int previousTarget = 0;
    private int currentTarget = 0;

    /**
     * The setters clamp these to 0..100; 0 hides the filled arc and its label.
     */
    private int leftProgress = 0;
    private int rightProgress = 0;
    private String leftText;
    private String rightText;

    private RectF arcRect;
    private Rect rect;


    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        paint = new Paint();
        
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setShader(null);
        textPaint.setStyle(Paint.Style.FILL);
        // Size is in raw pixels, not scaled by screen density.
        textPaint.setTextSize(30);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setStrokeWidth(1);
        
        paint.setAntiAlias(true);
        
        arcRect = new RectF();
        rect = new Rect();

        shadowDrawable = getContext().getResources().getDrawable(R.drawable.wheel_shadow_5);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The sweep gradients are centered on the view, so they are rebuilt on every size change;
        // until the first call they are null and onDraw skips both gradient rings.
        ringGradientA = new SweepGradient(w / 2, h / 2, new int[]{0xFFFF863B, 0xFFFFE862, 0xFFFF863B}, null);
        ringGradientB = new SweepGradient(w / 2, h / 2, new int[]{0xFFFFE862, 0xFFFF863B, 0xFFFFE862}, null);
        leftGradient = new SweepGradient (w / 2, h / 2, new int[]{0xFFFF282A, 0xFFFF64CC, 0xFFFF282A, 0xFFFF64CC, 0xFFFF282A}, new float[]{0, 0.25f, 0.5f, 0.75f, 1.0f});
        rightGradient = new SweepGradient(w / 2, h / 2, new int[]{0xFFC240F2, 0xFF5BE4FF, 0xFFC240F2, 0xFF5BE4FF, 0xFFC240F2}, new float[]{0, 0.25f, 0.5f, 0.75f, 1.0f});
    }


    /**
     * Zeroing both targets makes onDraw compute a rotation of 0 even in mid-animation, and the
     * next setTarget spins from the unrotated position.
     */
    public void reset() {
        currentTarget = 0;
        previousTarget = 0;
        postInvalidate();
    }


    public void setGifts(WheelGift[] gifts) {
        this.gifts = gifts;
        invalidate();
    }


    /**
     * Clamps first, so 130 becomes 100, then returns early when neither value changed, which
     * avoids a redraw; it uses invalidate, which Android allows only on the UI thread.
     */
    public void setLeftProgress(int progress, String text) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        if (leftProgress == progress && TextUtils.equals(text, leftText)) {
            return;
        }

        leftText = text;
        leftProgress = progress;
        invalidate();
    }


    public void setRightProgress(int progress, String text) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        if (rightProgress == progress && TextUtils.equals(text, rightText)) {
            return;
        }
        // Same as the left setter, except that postInvalidate lets it run from any thread.
        rightText = text;
        rightProgress = progress;
        postInvalidate();
    }


    /**
     * False before the first setTarget, since no animator exists until then.
     */
    public boolean isSpinning() {
        return (spinAnimator != null) && spinAnimator.isAnimating();
    }


    /**
     * Accepts 1..SLOT_COUNT; an out-of-range target is logged and returned unchanged without
     * spinning. Otherwise it returns the previous target, which is 0 after reset or on the first
     * spin.
     */
    public int setTarget(int target) {
        if (target <= 0 || target > SLOT_COUNT) {
            Logger2.tag("").e("bad target: " + target);
            return target;
        }
        // The old target becomes the start angle, so the new spin continues from where the wheel
        // rests.
        previousTarget = currentTarget;
        currentTarget = target;

        if (spinAnimator == null) {
            spinAnimator = new TimedAnimation(SPIN_DURATION);
        }
        if (decelAnimator == null) {
            // The 8 s rotation ends 2 s before the 10 s spin, so the wheel sits still on its
            // target while the lights keep flashing.
            decelAnimator = new TimedAnimation(8000L, new DecelerateInterpolator());
        }
        spinAnimator.startJustNow();
        decelAnimator.startJustNow();
        postInvalidate();

        return previousTarget;
    }


    private void drawProgressArcs(Canvas canvas, int cx, int cy, int radiusBase) {
        // The arcs sit 10% outside the wheel's outer radius.
        int radius = 11 * radiusBase / 10;
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(cx / 30);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(0xFF4B3B5B);
        // Arc angles start at 3 o'clock and grow clockwise. This track spans -67.5 to 67.5
        // degrees, the right side, and is drawn even at zero progress.
        canvas.drawArc(arcRect, -67.5f, 135, false, paint);
        if (leftProgress != 0) {
            paint.setColor(0xFF6C384B);
            // The left track, 112.5 to 247.5 degrees, is drawn only when left progress is
            // non-zero, and its fill grows clockwise from the lower left upward.
            canvas.drawArc(arcRect, 112.5f, 135, false, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setShader(leftGradient);
            arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float toSweep=(leftProgress*135f/100);
            canvas.drawArc(arcRect, 112.5f,toSweep, false, paint);
            if(leftText!=null){
                double drawRadius=radius;
                // The label goes at the fill's end point. At 50% the sweep is 67.5 and the end
                // angle is 180, so the point is (cx - radius, cy), then shifted 90 px to the left.
                double drawRadian = (toSweep+112.5f)*Math.PI/180;
                float drawX=(float) (Math.cos(drawRadian)*drawRadius);
                float drawY=(float)(Math.sin(drawRadian)*drawRadius);
                canvas.drawText(leftText,drawX+cx-90,drawY+cy,textPaint);
            }
        }

        if (rightProgress != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setShader(rightGradient);
            arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // The negative sweep fills counterclockwise from 67.5, so the right fill also grows
            // from the bottom upward.
            float toSweep=-(rightProgress*135f/100);
            canvas.drawArc(arcRect, 67.5f, toSweep, false, paint);
            if(rightText!=null){
                double drawRadius=radius;
                double drawRadian = (toSweep+67.5f)*Math.PI/180;
                float drawX=(float) (Math.cos(drawRadian)*drawRadius);
                float drawY=(float)(Math.sin(drawRadian)*drawRadius);
                // Offset 50 px right of the end point, in raw pixels like the left label's 90 px.
                canvas.drawText(rightText,drawX+cx+50,drawY+cy,textPaint);
            }

        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;

        // Example for a 400 x 400 view: cx = cy = 200, radius = 170, stroke = 24.
        int radius = 85 * Math.min(cx, cy) / 100;               // 轮盘外部半径
        int stroke = radius / 7;                                // 轮盘框宽度

        float from, to;
        // Rest angle of the previous target, so a new spin starts where the last one stopped; 0
        // when there was no previous target.
        if (previousTarget <= 0) {
            from = 0f;
        } else {
            from = -SLOT_ANGLE * (previousTarget - 1) - SLOT_ANGLE / 2f;
        }
        if (currentTarget <= 0) {
            to = 0f;
        } else {
            // Ten full turns plus the offset that brings gifts[target - 1] to the top. Gift i is
            // drawn at 45i + 22.5, so for target 3 the end angle is 3487.5 and gift 2 lands at 90
            // + 22.5 + 3487.5 = 3600, which is 12 o'clock.
            to = 360f * 10f - SLOT_ANGLE * (currentTarget - 1) - SLOT_ANGLE / 2f;
        }
        boolean spinning = spinAnimator != null && spinAnimator.isAnimating();
        boolean decelerating = decelAnimator != null && decelAnimator.isAnimating();
        // Once the decel animator ends, to is the final angle itself, so the wheel rests on the
        // target.
        if (spinning && decelerating) {
            // Interpolate the rotation.
            to = from + (to - from) * decelAnimator.getInterpolatedProgress();
        }

        paint.setShader(null);
        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFEC836);
        // Centering the stroke at radius - stroke / 2 makes the band cover radius - stroke to
        // radius.
        canvas.drawCircle(cx, cy, radius - (stroke / 2), paint);
        if (ringGradientB != null) {
            int subStroke = stroke / 7;
            paint.setStrokeWidth(subStroke+2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setShader(ringGradientB);
            canvas.save();
            // Rotating by -90 starts the sweep gradient at 12 o'clock; this ring is drawn before
            // the disc rotation, so it stays still.
            canvas.rotate(-90f, cx, cy);
            canvas.drawCircle(cx, cy, radius - (subStroke / 2), paint);
            canvas.restore();
        }

        canvas.save();
        // Everything up to the matching restore turns with the wheel.
        canvas.rotate(to, cx, cy);

        // With stroke 24 this gives subStroke = 28 and innerRadius = 146.
        int subStroke = 12 * stroke / 10;
        int innerRadius = radius - stroke;

        int[] colors = {0xFFFED4D9, 0xFFFFFFFF};
        
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);

        arcRect.set(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
        
        // Starts at -90, which is 12 o'clock, so sector 0 covers the same 45 degrees as gift 0;
        // sectors 0 and 3 get their own fill and the rest alternate by index parity.
        float roto = -SLOT_ANGLE * 2;
        for (int index = 0; index < SLOT_COUNT; ++index) {
            int color;
            if ((index == 0) || (index == 3)) {
                color = 0xFFD1E5FD;
            } else {
                color = colors[index % colors.length];
            }
            paint.setColor(color);
            canvas.drawArc(arcRect, roto, SLOT_ANGLE, true, paint);
            roto += SLOT_ANGLE;
        }
        paint.setColor(0xB3FFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(subStroke);
        canvas.drawCircle(cx, cy, innerRadius - (subStroke / 2), paint);


        // The shadow is inset by subStroke so it sits inside the translucent inner band.
        shadowDrawable.setBounds(cx - innerRadius + subStroke, cy - innerRadius + subStroke, cx + innerRadius - subStroke, cy + innerRadius - subStroke);
        shadowDrawable.draw(canvas);

        if (gifts != null) {
            // With radius 170, icons are 48 px wide and centered 79 px above the center.
            int size = 10 * radius / 35;
            int yGift = cy - 33 * size / 20;
            roto = 0;
            for (WheelGift gift : gifts) {
                Drawable icon;
                String desc;

                // createDisplay runs for every gift on every frame, including each frame of a
                // spin.
                Pair<Drawable, String> display = WheelGift.createDisplay(gift.type, gift.subtype);
                icon = display.first;
                desc = display.second;

                int save = canvas.save();
                // Each gift takes the next 45-degree slot, so a ninth gift would land on slot 0's
                // position.
                canvas.rotate(roto + SLOT_ANGLE / 2f, cx, cy);
                icon.setBounds(cx - (size / 2), yGift - (size / 2), cx + (size / 2), yGift + (size / 2));
                
                icon.draw(canvas);
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(25);
                paint.setColor(0xFFFF596A);
                paint.setStrokeWidth(3);
                paint.getTextBounds(desc, 0, desc.length(), rect);
                // The label is centered horizontally and placed just inside the inner band at the
                // top of its slot.
                canvas.drawText(desc, cx - rect.width() / 2, cy - radius + stroke + (subStroke / 2) + rect.height()/2, paint);
                canvas.restoreToCount(save);
                roto += SLOT_ANGLE;
            }
        }

        // This line sits on the disc's edge and turns with it, unlike the gradient ring drawn
        // before the rotation.
        if (ringGradientA != null) {
            int substroke = stroke / 7;
            paint.setStrokeWidth(substroke+2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setShader(ringGradientA);
            canvas.drawCircle(cx, cy, innerRadius, paint);
        }
        canvas.restore();

        // Requests the next frame for as long as the spin animator runs, which keeps both the
        // rotation and the lights moving.
        if (spinning) {
            postInvalidate();
        }

        int sizeCircle = stroke * 2 / 3;
        Drawable[] lights;
        float progress;
        // Past 80% of the spin the lights use the red set and progress is rescaled to 0..1, so 0.9
        // becomes 0.5.
        if ((spinAnimator != null) && spinning && (spinAnimator.getInterpolatedProgress() > HIGHLIGHT_THRESHOLD)) {
            lights = new Drawable[] {
                    getContext().getResources().getDrawable(R.drawable.ic_wheel_light_red),
                    getContext().getResources().getDrawable(R.drawable.ic_wheel_light_white)
            };
            progress = (spinAnimator.getInterpolatedProgress() - HIGHLIGHT_THRESHOLD) / (1 - HIGHLIGHT_THRESHOLD);
        } else {
            lights = new Drawable[] {
                    getContext().getResources().getDrawable(R.drawable.ic_wheel_light_yellow),
                    getContext().getResources().getDrawable(R.drawable.ic_wheel_light_white)
            };
            progress = (spinAnimator == null) ? 0 : spinAnimator.getInterpolatedProgress() / HIGHLIGHT_THRESHOLD;
        }
        // This is the parity of progress in hundredths: each 0.01 step swaps which light comes
        // first, so neighboring lights alternate and flash.
        int base = (int) (100 * progress) % 2;
        int xCircle = cx - (sizeCircle / 2);
        int yCircle = cy - radius + (sizeCircle / 3);
        // Lights are drawn after restore, so they stay fixed at 22.5 + 45i degrees on the outer
        // ring.
        roto = SLOT_ANGLE / 2f;
        for (int index = 0; index < SLOT_COUNT; ++index) {
            canvas.save();
            canvas.rotate(roto, cx, cy);
            Drawable light = lights[(base++) % lights.length];
            light.setBounds(xCircle, yCircle, xCircle + sizeCircle, yCircle + sizeCircle);
            light.draw(canvas);
            canvas.restore();
            roto += SLOT_ANGLE;
        }
        
        
        // Drawn last, so the arcs paint over anything beneath them.
        drawProgressArcs(canvas, cx, cy, radius);
    }
}
