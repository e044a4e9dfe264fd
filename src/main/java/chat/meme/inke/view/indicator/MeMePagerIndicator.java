/*
 * Draws a rounded bar under the selected pager title and slides it between titles as the pager
 * scrolls. The navigator supplies title bounds through onPositionDataProvide. Each onPageScrolled
 * call works out the bar's edges for the current and next page, blends them with separate
 * interpolators, stores the result in a shared rectangle and requests a redraw, which onDraw
 * paints. The bar has no meaningful position until position data has arrived and a scroll callback
 * has run.
 */
package chat.meme.inke.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import chat.meme.inke.utils.ScreenUtils;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class MeMePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 0;
    public static final int MODE_MATCH_EDGE = 1;
    public static final int MODE_WRAP_CONTENT = 2;

    /**
     * Pixel offsets. yOffset lifts the bar above the view's bottom edge; xOffset insets both ends
     * in the two edge-following modes.
     */
    private float yOffset;
    private float xOffset;
    /**
     * Used only in MODE_WRAP_CONTENT, where the bar keeps this fixed width centred on the title.
     */
    private float mLineWidth;
    private float lineHeight;
    private float roundRadius;
    private int mMode;

    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();

    protected Paint mPaint;
    private List<PositionData> positionData;
    private RectF indicatorRect = new RectF();
    private List<Integer> colors;

    public MeMePagerIndicator(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xffff1e76);
        lineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 24);
        // Defaults give a 3 dp tall bar, 24 dp wide in wrap mode, sitting 7 dp above the bottom.
        // With an accelerating start and a decelerating end, the right edge leads and the left
        // edge trails when moving forward, so the bar stretches mid-scroll.
        setYOffset(ScreenUtils.dpToPx(context,7));
        setRoundRadius(UIUtil.dip2px(context, 3));
        setStartInterpolator(new AccelerateInterpolator());
        setEndInterpolator(new DecelerateInterpolator(2f));
        setMode(MODE_WRAP_CONTENT);
        // Called last from the constructor so subclasses can change these defaults. Subclass field
        // initializers have not run yet at this point.
        onInit();
    }

    protected void onInit() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(indicatorRect, roundRadius, roundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionData == null || positionData.isEmpty()) {
            return;
        }

        // 计算锚点位置
        PositionData current = FragmentContainerHelper.getImitativePositionData(positionData, position);
        // The library helper is used instead of a plain list lookup so that position + 1 past the
        // last title still yields bounds.
        PositionData next = FragmentContainerHelper.getImitativePositionData(positionData, position + 1);
        float leftX;
        float nextLeftX;
        float rightX;
        float nextRightX;
        // MODE_EXACTLY follows the title's full bounds and MODE_MATCH_EDGE follows its text
        // bounds; both are inset by xOffset at each end.
        if (mMode == MODE_EXACTLY) {
            leftX = current.mLeft + xOffset;
            nextLeftX = next.mLeft + xOffset;
            rightX = current.mRight - xOffset;
            nextRightX = next.mRight - xOffset;
        } else if(mMode == MODE_MATCH_EDGE){
            leftX = current.mContentLeft + xOffset;
            nextLeftX = next.mContentLeft + xOffset;
            rightX = current.mContentRight - xOffset;
            nextRightX = next.mContentRight - xOffset;
        } else { // MODE_WRAP_CONTENT
            // Centres a bar of mLineWidth on the title. For example, mLeft 100, width 80 and a 24
            // px line give left 128 and right 152.
            leftX = current.mLeft + (current.width() - mLineWidth) / 2;
            nextLeftX = next.mLeft + (next.width() - mLineWidth) / 2;
            rightX = current.mLeft + (current.width() + mLineWidth) / 2;
            nextRightX = next.mLeft + (next.width() + mLineWidth) / 2;
        }
        // Each edge moves from the current title's value toward the next title's by its own
        // interpolated fraction. At positionOffset 0 the bar sits exactly on the current title.
        indicatorRect.left = leftX + (nextLeftX - leftX) * startInterpolator.getInterpolation(positionOffset);
        indicatorRect.right = rightX + (nextRightX - rightX) * endInterpolator.getInterpolation(positionOffset);
        // The bar is lineHeight tall and ends yOffset above the bottom. For example, height 48,
        // lineHeight 9 and yOffset 21 put it from 18 to 27.
        indicatorRect.top = getHeight() - lineHeight-yOffset;
        indicatorRect.bottom = getHeight()-yOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionData = dataList;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        // Any other value throws, so mMode only ever holds one of the three constants.
        if (mode == MODE_EXACTLY || mode == MODE_MATCH_EDGE || mode == MODE_WRAP_CONTENT) {
            mMode = mode;
        } else {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
    }

    public Paint getPaint() {
        return mPaint;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
        // Null falls back to linear, so onPageScrolled can call the interpolator without a check.
        if (this.startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
        if (this.endInterpolator == null) {
            this.endInterpolator = new LinearInterpolator();
        }
    }
}
