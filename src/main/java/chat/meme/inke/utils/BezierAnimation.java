/*
 * Moves a view along a quadratic Bezier curve from a start offset to an end offset. The
 * constructors store raw coordinates with their Animation dimension types. initialize resolves
 * them against the view and parent sizes into start, end and control points, and
 * applyTransformation evaluates the curve at each interpolated time as a translation. The control
 * point pairs the start x with the end y, so the path leaves the start moving only vertically and
 * reaches the end moving only horizontally.
 */
package chat.meme.inke.utils;

import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BezierAnimation extends Animation {
    private float startX;
    private float endX;
    private float startY;
    private float endY;
    private PointF startPoint;
    private PointF endPoint;
    private PointF controlPoint;

    private int startXType = ABSOLUTE;
    private int endXType = ABSOLUTE;
    private int startYType = ABSOLUTE;
    private int endYType = ABSOLUTE;

    private float startXValue = 0.0f;
    private float endXValue = 0.0f;
    private float startYValue = 0.0f;
    private float endYValue = 0.0f;
    /**
     * All four values are treated as absolute pixel offsets from the view's own position.
     */
    public BezierAnimation(float fromXValue, float toXValue, float fromYValue, float toYValue){
        this.startXValue = fromXValue;
        this.endXValue = toXValue;
        this.startYValue = fromYValue;
        this.endYValue = toYValue;

        startXType = Animation.ABSOLUTE;
        endXType = Animation.ABSOLUTE;
        startYType = Animation.ABSOLUTE;
        endYType = Animation.ABSOLUTE;
    }
    /**
     * Each type is an Animation constant such as ABSOLUTE, RELATIVE_TO_SELF or RELATIVE_TO_PARENT,
     * and each value is read in that unit when initialize runs.
     */
    public BezierAnimation(int fromXType, float fromXValue, int toXType, float toXValue,
                           int fromYType, float fromYValue, int toYType, float toYValue){
        this.startXValue = fromXValue;
        this.endXValue = toXValue;
        this.startYValue = fromYValue;
        this.endYValue = toYValue;

        startXType = fromXType;
        endXType = toXType;
        startYType = fromYType;
        endYType = toYType;
    }


    /**
     * Reads the points built in initialize, so initialize must run first; the rounded x and y
     * replace the whole matrix with a pure translation.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        long tempX = bezierPoint(interpolatedTime, startPoint.x, controlPoint.x, endPoint.x);
        long tempY = bezierPoint(interpolatedTime, startPoint.y, controlPoint.y, endPoint.y);
        t.getMatrix().setTranslate(tempX, tempY);
    }

    /**
     * resolveSize keeps ABSOLUTE values as they are, multiplies RELATIVE_TO_SELF values by the
     * view size, and multiplies RELATIVE_TO_PARENT values by the parent size.
     */
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        this.startX = resolveSize(startXType, startXValue, width, parentWidth);
        this.endX = resolveSize(endXType, endXValue, width, parentWidth);
        this.startY = resolveSize(startYType, startYValue, height, parentHeight);
        this.endY = resolveSize(endYType, endYValue, height, parentHeight);

        startPoint = new PointF(startX, startY);
        endPoint = new PointF(endX, endY);
        controlPoint = new PointF(startX, endY);
    }

    /**
     * point on the quadratic Bezier curve at t
     *
     * @param t         : t = [0, 1]
     * @param startPoint: start point of animation
     * @param control   : control point
     * @param end       : end point of animation
     */
    private long bezierPoint(float t, float startPoint, float control, float end) {
        // With start 0, control 100 and end 100 at t = 0.5, the weights are 0.25, 0.5 and 0.25,
        // giving 0 + 50 + 25 = 75.
        return Math.round(Math.pow(1 - t, 2) * startPoint
                + 2 * (1 - t) * t * control
                + Math.pow(t, 2) * end);
    }
}
