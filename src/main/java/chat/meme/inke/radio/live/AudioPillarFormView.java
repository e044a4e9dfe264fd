/*
 * Draws ten dashed vertical bars that grow up from the bottom edge, shaded by a gradient, with
 * random heights bounded by a maximum volume. setMaxVolume clamps the volume to 0..255 and has
 * updateBars give each bar a new random target height. invalidateIfChanged then redraws only when
 * a bar changed or has not been drawn since it changed. Bar size, height step, x positions and the
 * shader are worked out once, on the first onDraw, from the measured size. Heights are stored as
 * negative y offsets because onDraw moves the canvas origin to the bottom edge before drawing.
 */
package chat.meme.inke.radio.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import chat.meme.inke.utils.ScreenUtils;

import java.util.Random;

public class AudioPillarFormView extends View {

    /**
     * Ten bars plus nine equal gaps give the nineteen width units used in onDraw.
     */
    private static final int BAR_COUNT = 10;

    private Paint barPaint;

    private int[] barX;
    private int barWidth;
    private int barUnit;

    private PillarBar[] bars;
    private Random random = new Random();
    private int[] gradientColors;

    private int maxVolume = 10;

    public AudioPillarFormView(Context context) {
        this(context, null);
    }

    public AudioPillarFormView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPillarFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(Color.parseColor("#ccffffff"));
        // barWidth is still 0 here; the real stroke width is set in onDraw once the measured width
        // is known.
        barPaint.setStrokeWidth(barWidth);
        int dashWidth = ScreenUtils.dpToPxWithAppContext(2.0f);
        // The dash effect splits each bar into 2dp segments separated by 2dp gaps.
        barPaint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashWidth}, 0));

        gradientColors = new int[]{Color.parseColor("#77ffba"), Color.parseColor("#ffe01f"),
            Color.parseColor("#ff6000")};

        setLayerType(View.LAYER_TYPE_SOFTWARE, barPaint);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int defaultWidth = ScreenUtils.dpToPxWithAppContext(152.0f);
        int defaultHeight = ScreenUtils.dpToPxWithAppContext(38.0f);
        // For wrap_content (AT_MOST) the view falls back to 152x38dp on that axis; other modes
        // keep the size from the spec.
        if (widthModel == MeasureSpec.AT_MOST && heightModel == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, defaultHeight);
        } else if (widthModel == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, heightSize);
        } else if (heightModel == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, defaultHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // barX is null only before the first draw, so the geometry from the first measured size is
        // kept from then on.
        if (barX == null) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();

            // Example: w=152 gives barWidth=8 and bars at x=4, 20, ... 148, so the last bar ends
            // at 152. With h=38, barUnit=2 is the height step.
            barWidth = w / 19;
            barUnit = h / 19;

            // The gradient runs from y=0 to y=-h because bars are drawn upward from the translated
            // bottom edge, so the first color sits at the bottom and the last at the top.
            LinearGradient gradient = new LinearGradient(w / 2, 0, w / 2, -h, gradientColors, null,
                Shader.TileMode.CLAMP);
            barPaint.setShader(gradient);
            barPaint.setStrokeWidth(barWidth);

            barX = new int[BAR_COUNT];
            barX[0] = barWidth / 2;
            for (int i = 1; i < barX.length; i++) {
                barX[i] = barX[i - 1] + barWidth * 2;
            }
        }
        // bars is still null here if setMaxVolume was never called.
        if (bars == null) {
            updateBars();
        }
        // The origin moves to the bottom edge, so a negative offsetY draws the bar upward.
        canvas.translate(0, getMeasuredHeight());
        for (int i = 0; i < bars.length; i++) {
            // Marks the bar as drawn so invalidateIfChanged can skip redraws that bring nothing
            // new.
            bars[i].drawn = true;
            canvas.drawLine(barX[i], 0, barX[i], bars[i].offsetY, barPaint);
        }
    }

    public void setMaxVolume(int maxVolume) {
        // Example: 300 becomes 255 and -5 becomes 0.
        this.maxVolume = Math.max(0, Math.min(maxVolume, 255));
        updateBars();
    }

    /**
     * 刷新，注意这里的invalidate会收到ui主线程vsync时序的影响，所以这里产生的音频波形图并不能保证在一个vsync周期内的效果（比如：当前音频刷新很快，而ui一直是60帧）
     */
    public void invalidateIfChanged() {
        boolean shouldInvalidate = false;
        for (PillarBar bar : bars) {
            // The flag is reassigned on each pass, so the break is what keeps a true from being
            // overwritten by a later bar.
            shouldInvalidate = bar.changed || !bar.drawn;
            if (shouldInvalidate) {
                break;
            }
        }
        if (shouldInvalidate) {
            invalidate();
        }
    }

    private void updateBars() {
        if (bars == null) {
            bars = new PillarBar[BAR_COUNT];
            for (int i = 0; i < bars.length; i++) {
                bars[i] = new PillarBar(barUnit);
            }
        }

        // This guard is needed because Random.nextInt(0) throws; with zero volume every bar drops
        // to one height unit.
        if (maxVolume == 0) {
            for (PillarBar bar : bars) {
                bar.setTargetHeight(barUnit);
            }
            return;
        }

        // 增加随机性
        for (PillarBar bar : bars) {
            // nextInt returns 0..maxVolume-1, so the top bar never reaches the full maximum.
            int targetHeight = volumeToHeight(random.nextInt(maxVolume));
            bar.setTargetHeight(targetHeight);
        }
    }

    private int volumeToHeight(int volume) {
        // Returning early avoids a modulo by zero before onDraw has set barUnit.
        if (barUnit == 0) {
            return 0;
        }
        // Scales volume/255 to the view height, rounds it down to a whole number of units and
        // keeps at least one unit. Example: height 38, barUnit 2, volume 120 gives 17.88,
        // truncated to 17, then 16; volume 5 gives 0, which becomes 2.
        int ratio = (int) (volume * 1.0f / 255.0f * getHeight());
        ratio = ratio - ratio % barUnit;
        return ratio == 0 ? barUnit : ratio;
    }

    /**
     * One bar's current height, stored as a negative y offset, plus flags that decide whether a
     * redraw is needed.
     */
    class PillarBar {

        /**
         * 上一帧和当前帧的单位高度不同才需要重画
         */
        boolean changed;

        /**
         * 默认false，当draw该条目时设置为true。来记录是否真正被draw，以免因view发生改变但没有为改变后的view坐标重设高度
         */
        boolean drawn;
        /**
         * 波形条目y轴偏移量
         */
        int offsetY;

        PillarBar(int defaultOffsetY) {
            this.offsetY = -defaultOffsetY;
            // Starts as changed so the first invalidateIfChanged always redraws.
            changed = true;
        }

        void setTargetHeight(int targetHeight) {
            targetHeight = -targetHeight;
            // Only a different whole-unit height counts as a change.
            changed = offsetY != targetHeight;
            if (changed) {
                offsetY = targetHeight;
            }
        }
    }
}
