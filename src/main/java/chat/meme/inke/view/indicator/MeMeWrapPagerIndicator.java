/*
 * Draws a filled rounded rectangle behind the selected title and slides it across the strip as
 * pages scroll. Its horizontal bounds come from splitting the view's width equally among count
 * titles. Its vertical bounds come from the current title's text bounds, padded by
 * verticalPadding. onPageScrolled fills the shared rectangle, and onDraw paints it in whatever
 * fill colour is set at that moment.
 */
package chat.meme.inke.view.indicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

@SuppressLint("ViewConstructor")
public class MeMeWrapPagerIndicator extends View implements IPagerIndicator {
    private int verticalPadding;
    private int horizontalPadding;
    private float roundRadius;
    private boolean hasRoundRadius;

    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();

    private Paint mPaint;
    private List<PositionData> positionData;
    private RectF indicatorRect = new RectF();
    /**
     * Zero until setFillColor is called, and zero is a fully transparent colour.
     */
    private int mFillColor;

    /**
     * Number of titles, given at construction; the width split assumes every title gets an equal
     * share.
     */
    private int count;

    public MeMeWrapPagerIndicator(Context context, int count) {
        super(context);
        this.count=count;
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        verticalPadding = UIUtil.dip2px(context, 6);
        horizontalPadding = UIUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The colour is applied on every draw, so setFillColor takes effect on the next redraw.
        mPaint.setColor(mFillColor);
        canvas.drawRoundRect(indicatorRect, roundRadius, roundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionData == null || positionData.isEmpty()) {
            return;
        }

        // 计算锚点位置
        PositionData current = FragmentContainerHelper.getImitativePositionData(positionData, position);
        // Here the end interpolator moves the left edge and the start interpolator moves the right
        // edge.
        float endOffset = endInterpolator.getInterpolation(positionOffset);
        float startOffset = startInterpolator.getInterpolation(positionOffset);
        // 每个标题所占的宽度
        float itemWidth = (float) getWidth() / count;
        float left;
        float right;
            // Worked case with linear interpolators, width 300 and count 3 (itemWidth 100), at
            // position 0: offset 0 gives 0 to 100, offset 0.5 gives 50 to 175, and offset 1 gives
            // 100 to 200. The extra s(1-s) times itemWidth term on the right peaks at a quarter
            // item mid-scroll, so the shape stretches ahead and settles back to one item wide at
            // each end.
            left = position*itemWidth + endOffset*itemWidth;
            right = (position+1)*itemWidth + itemWidth*startOffset+Math.abs(1.0f-startOffset)*itemWidth*startOffset;
        indicatorRect.left = left;
        indicatorRect.right = right;
        // Height follows only the current title's content bounds, with verticalPadding added above
        // and below.
        indicatorRect.top = current.mContentTop - verticalPadding;
        indicatorRect.bottom = current.mContentBottom + verticalPadding;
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

    public Paint getPaint() {
        return mPaint;
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }

    public void setVerticalPadding(int yOffset) {
        verticalPadding = yOffset;
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public void setHorizontalPadding(int xOffset) {
        horizontalPadding = xOffset;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        hasRoundRadius = true;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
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
