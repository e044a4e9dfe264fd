/*
 * Draws a horizontal progress chart: an up-pointing and a right-pointing triangle with thin strips
 * form the axes, a gradient bar grows from the origin to the current value, markers with text sit
 * along the horizontal axis, and legends, axis names and an optional text plus indicator drawable
 * sit around it. Styled attributes are read once in the constructors. onMeasure then measures
 * texts and drawables, re-measuring legends and points only when their dirty flags are set.
 * onLayout turns those sizes into the coordinates held in the float fields, and onDraw only reads
 * them, so every setter that changes sizes requests a layout before the next draw. The largest
 * point value is full scale, and the bar may overshoot it by a margin taken from the end padding;
 * setValueAnimated tweens the bar, and a tap on the bar reports to the click listener.
 */
package chat.meme.inke.nobility.detail.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;

import chat.meme.inke.AppResources;

import java.util.Arrays;

public class NobilityAxisView extends View {
  /**
   * Drawn under the origin as the first tick, and measured at labelTextSize to give
   * labelTextHeight, the height used for the whole tick-text row.
   */
  private static final String ZERO_LABEL = "0";
  /**
   * Marks a legend item with no colour of its own, which then draws in defaultLegendColor; also
   * the fallback handed to getColor for the axis-name and value-label colours.
   */
  private static final int DEFAULT_COLOR = -1;

  @ColorInt
  private int yAxisNameColor;
  private float yAxisNameTextSize;
  private float triangleWidth;
  private float triangleHeight;
  private float yAxisStrokeWidth;
  @ColorInt
  private int triangleColor;
  private float barHeight;
  private float cornerRadius;
  private int chartStartColor;
  @ColorInt
  private int chartEndColor;
  private float chartCornerRadius;
  @ColorInt
  private int chartTextColor;
  private float chartTextSize;
  private float chartTextGap;
  private float defaultTextSize;
  /**
   * Largest amount currentValue may exceed maxValue; recomputed on each layout by
   * getOverFlowValue, so it is zero until the first layout.
   */
  private double overflowValue;
  @ColorInt
  private int valueLabelColor;
  private float valueLabelTextSize;
  private Drawable indicatorDrawable;
  private int indicatorWidth;

  /**
   * Full-scale value, taken from the largest point in measurePoints; it maps to chartLeftX +
   * chartPlotWidth. It stays zero until points are set, and while it is zero valueToX puts every
   * value at the origin.
   */
  private double maxValue;
  private float chartPlotWidth;
  /**
   * Value the bar currently shows; it is written only through setValueClamped, including on every
   * animation frame.
   */
  private double currentValue;

  private int mPaddingLeft;
  private int mPaddingTop;
  private int mPaddingRight;
  private int mPaddingBottom;

  private int mWidth;
  private int mHeight;
  private int mIndicatorHeight;
  private final RectF mRectF = new RectF();
  private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private LinearGradient chartGradient;

  private float chartLeftEdgeX;
  private float axisBottomY;
  private float yAxisRectLeft;
  private float yAxisRectTop;
  private float xAxisLineTop;
  private float chartLeftX;
  private float chartRightEdge;
  private float chartBottomY;

  private float xAxisY;
  private float contentLeft;
  private float contentRight;
  private float contentBottom;

  private float yAxisX;
  private float yAxisArrowCenterX;
  private float yAxisArrowTopY;
  private float yAxisArrowRightX;
  private float yAxisArrowBottomY;
  /**
   * Holds the top Y coordinate of the horizontal-axis arrow (xAxisY - triangleWidth), not an X
   * position; drawAxisNames places the x-axis name above it.
   */
  private float xAxisArrowLeftX;
  private float xAxisArrowCenterY;
  private float xAxisArrowEndX;
  private float xAxisArrowRightX;
  private float xAxisArrowStartX;

  private final Path mPath = new Path();
  /**
   * Radii for addRoundRect as (x, y) pairs per corner; only indices 2 to 5, the two right-hand
   * corners, are ever set, so the bar's left end stays square.
   */
  private final float[] cornerRadii = new float[8];
  private float yAxisLineX;
  private float yAxisNameMarginLeft;
  private float xAxisLineY;
  private float bottomMargin;

  private float legendWidth;

  private float legendTextHeight;

  private float labelY;
  private float valueLabelY;
  private float labelTextSize;

  private final Rect mTextBounds = new Rect();
  private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Width, height and centring offset of chartText at chartTextSize; null until chartText is set
   * and measured.
   */
  private LabelSize chartTextBounds;
  private int defaultLegendColor;
  private float legendTextSize;
  private float legendSpacing;
  private float legendX;
  private float legendY;
  private float legendEndX;
  private float legendBottomY;
  private float halfTriangleWidth;
  private float halfYAxisStroke;
  /**
   * Half the tallest legend text; the y-axis arrow tip is pushed down by it so the tip lines up
   * with the legend row. It is only updated when some legend text has height, so otherwise it
   * keeps its last value.
   */
  private float legendHalfHeight;

  /**
   * Set by setLegends and cleared by measureLegends only after a pass finishes without an
   * exception, so a failed pass is retried on the next measure.
   */
  private boolean legendsDirty = true;
  /**
   * Maps legend index to {text width, text height} at legendTextSize; drawLegends reads the width
   * to place each label and the next item.
   */
  private final SparseArray<float[]> legendSizes = new SparseArray<>();
  /**
   * Maps a point's index in the sorted array to the {width, height} of its bottom label; only
   * bottom-positioned points with a label get an entry.
   */
  private final SparseArray<float[]> pointLabelSizes = new SparseArray<>();
  private boolean pointsDirty = true;
  private int labelTextHeight;
  private float valueLabelMaxHeight;

  private LegendItem[] legends;
  private ValuePoint[] points;
  private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
  private float xLabelOffset;
  @ColorInt
  private int labelColor;
  private float chartEndPadding;
  /**
   * True from ACTION_DOWN until the finger moves farther than the touch slop outside the view or
   * the gesture is cancelled; an ACTION_UP reports a click only while it is set.
   */
  private boolean pressed;
  private int mTouchSlop;
  @ColorInt
  private int xAxisNameColor;
  private String xAxisName;
  private ValueAnimator valueAnimator;
  private float xAxisNameWidth;
  private float yAxisNameWidth;
  private float xAxisNameTextSize;
  private CornerPathEffect cornerEffect;
  private StaticLayout xAxisNameLayout;
  private StaticLayout yAxisNameLayout;
  private String yAxisName;
  private String chartText;
  private float xAxisNameGap;
  private OnAxisClickListener clickListener;
  /**
   * Vertical centre shared by the bar, the chart text and the indicator: midway between the top of
   * the y-axis strip and the top of the x-axis strip.
   */
  private float chartCenterY;
  /**
   * Tip of the horizontal arrow and right end of the legend row; the space between it and
   * contentRight is kept for the x-axis name or the chart text.
   */
  private float chartEndX;


  public NobilityAxisView(Context context) {
    super(context);
    readAttributes(context, null);
  }

  public NobilityAxisView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public NobilityAxisView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
  }

  /**
   * Each attribute is applied only when present, so absent ones leave their field at the Java
   * default of zero or null, except xAxisNameWidth, which starts at 25dp. The TypedArray is
   * recycled in finally even when reading fails; if obtainStyledAttributes itself throws, array
   * stays null, which the finally block checks.
   */
  private void readAttributes(Context context, AttributeSet attrs) {
    mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    TypedArray array = null;
    try {
      array = context.obtainStyledAttributes(attrs, AppResources.Styleable.NobilityAxisView);
      try {
        // 10sp serves only as the fallback handed to getDimension for text sizes, after hasValue
        // has already confirmed the attribute exists.
        defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        xAxisNameGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4, getResources().getDisplayMetrics());
        xAxisNameWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (array.hasValue(4)) {
        barHeight = array.getDimension(4, barHeight);
      }
      if (array.hasValue(11)) {
        triangleColor = array.getColor(11, triangleColor);
      }
      if (array.hasValue(16)) {
        yAxisStrokeWidth = array.getDimension(16, yAxisStrokeWidth);
      }
      if (array.hasValue(2)) {
        triangleWidth = array.getDimension(2, triangleWidth);
      }
      if (array.hasValue(1)) {
        triangleHeight = array.getDimension(1, triangleHeight);
      }
      if (array.hasValue(0)) {
        cornerRadius = array.getDimension(0, cornerRadius);
      }
      if (array.hasValue(6)) {
        chartCornerRadius = array.getDimension(6, chartCornerRadius);
      }
      if (array.hasValue(7)) {
        chartStartColor = array.getColor(7, chartStartColor);
      }
      if (array.hasValue(3)) {
        chartEndColor = array.getColor(3, chartEndColor);
      }
      if (array.hasValue(26)) {
        yAxisNameColor = array.getColor(26, DEFAULT_COLOR);
      }
      if (array.hasValue(29)) {
        yAxisNameTextSize = array.getDimension(29, defaultTextSize);
      }
      if (array.hasValue(19)) {
        valueLabelTextSize = array.getDimension(19, defaultTextSize);
      }
      if (array.hasValue(13)) {
        defaultLegendColor = array.getColor(13, defaultLegendColor);
      }
      if (array.hasValue(15)) {
        legendTextSize = array.getDimension(15, defaultTextSize);
      }
      if (array.hasValue(14)) {
        legendSpacing = array.getDimension(14, legendSpacing);
      }
      if (array.hasValue(23)) {
        chartEndPadding = array.getDimension(23, chartEndPadding);
      }
      if (array.hasValue(25)) {
        labelTextSize = array.getDimension(25, defaultTextSize);
      }
      if (array.hasValue(24)) {
        labelColor = array.getColor(24, labelColor);
      }
      if (array.hasValue(12)) {
        xLabelOffset = array.getDimension(12, xLabelOffset);
      }
      if (array.hasValue(27)) {
        yAxisNameMarginLeft = array.getDimension(27, yAxisNameMarginLeft);
      }
      if (array.hasValue(18)) {
        bottomMargin = array.getDimension(18, bottomMargin);
      }
      if (array.hasValue(10)) {
        chartTextSize = array.getDimension(10, defaultTextSize);
      }
      if (array.hasValue(9)) {
        chartTextGap = array.getDimension(9, chartTextGap);
      }
      if (array.hasValue(8)) {
        chartTextColor = array.getColor(8, chartTextColor);
      }
      if (array.hasValue(5)) {
        indicatorDrawable = array.getDrawable(5);
      }
      if (array.hasValue(17)) {
        valueLabelColor = array.getColor(17, DEFAULT_COLOR);
      }
      if (array.hasValue(21)) {
        xAxisNameWidth = array.getDimension(21, xAxisNameWidth);
      }
      if (array.hasValue(28)) {
        yAxisNameWidth = array.getDimension(28, yAxisNameWidth);
      }
      if (array.hasValue(22)) {
        xAxisNameTextSize = array.getDimension(22, xAxisNameTextSize);
      }
      if (array.hasValue(20)) {
        xAxisNameColor = array.getColor(20, DEFAULT_COLOR);
      }
      // Built after cornerRadius is read so the axis arrows get rounded tips of that radius; if an
      // earlier read throws, cornerEffect stays null and drawTriangle draws sharp corners.
      cornerEffect = new CornerPathEffect(cornerRadius);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (array != null) {
        array.recycle();
      }
    }

  }


  /**
   * Texts are measured before the minimum height is asked for, because getSuggestedMinimumHeight
   * reads labelTextHeight and valueLabelMaxHeight from measurePoints. Under AT_MOST the height is
   * exactly that minimum rather than the full available height getDefaultSize would return.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    measureLegends();
    layoutYAxisName();
    layoutXAxisName();
    measurePoints();
    measureChartText();
    measureIndicator();
    int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
    int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? getSuggestedMinimumHeight() : getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
    setMeasuredDimension(w, h);
  }

  private void layoutXAxisName() {
    xAxisNameLayout = createTextLayout(xAxisNameTextSize, xAxisNameColor, xAxisName, (int) xAxisNameWidth);
  }


  /**
   * Rebuilt on every measure, not only when the name changes.
   */
  private void layoutYAxisName() {
    yAxisNameLayout = createTextLayout(yAxisNameTextSize, yAxisNameColor, yAxisName, (int) yAxisNameWidth);
  }

  /**
   * Returns a StaticLayout wrapped to maxWidth, or null when text is null or empty or building
   * fails; callers treat null as zero width and skip drawing.
   */
  private StaticLayout createTextLayout(float textSize, @ColorInt int textColor, String text, int maxWidth) {
    try {
      if (text != null) {
        setupLabelPaint(textSize, textColor);
        try {
          if (text.length() > 0) {
            // labelPaint is copied because setupLabelPaint resets it for the next name, which
            // would otherwise restyle this layout.
            return new StaticLayout(text, new TextPaint(labelPaint), maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private void setupLabelPaint(float textSize, @ColorInt int textColor) {
    labelPaint.reset();
    labelPaint.setAntiAlias(true);
    labelPaint.setTextSize(textSize);
    labelPaint.setColor(textColor);
  }

  /**
   * Without a drawable the previous sizes are kept, and they start at zero, so no space is
   * reserved for an indicator.
   */
  private void measureIndicator() {
    if (indicatorDrawable != null) {
      mIndicatorHeight = indicatorDrawable.getIntrinsicHeight();
      indicatorWidth = indicatorDrawable.getIntrinsicWidth();
    }
  }

  /**
   * Stores advance width, bounds height and bounds bottom; LabelSize turns the last two into the
   * offset that centres the glyphs on a line. A null chartText leaves the previous chartTextBounds
   * in place.
   */
  private void measureChartText() {
    if (chartText != null) {
      mTextPaint.setTextSize(chartTextSize);
      mTextPaint.getTextBounds(chartText, 0, chartText.length(), mTextBounds);
      float width = mTextPaint.measureText(chartText);
      float height = mTextBounds.height();
      int baseline = mTextBounds.bottom;
      chartTextBounds = new LabelSize(width, height, baseline);
    }
  }

  /**
   * Sorts points by value in place, so the array passed to setPoints is reordered too, then takes
   * the last value as maxValue and records bottom-label sizes. Example: values 30, 100, 60 sort to
   * 30, 60, 100 and maxValue becomes 100. With null or empty points maxValue keeps its previous
   * value.
   */
  private void measurePoints() {
    if (!pointsDirty) {
      return;
    }
    pointsDirty = false;
    pointLabelSizes.clear();
    valueLabelMaxHeight = 0;
    mTextPaint.setTextSize(labelTextSize);
    float width = mTextPaint.measureText(ZERO_LABEL);
    mTextPaint.getTextBounds(ZERO_LABEL, 0, ZERO_LABEL.length(), mTextBounds);
    // 刻度文字高
    labelTextHeight = mTextBounds.height();
    try {
      if (points != null && points.length > 0) {
        Arrays.sort(points);
        // 最大值
        maxValue = points[points.length - 1].value;
        // 找出label最大高度
        int length = points.length;
        for (int i = 0; i < length; i++) {
          ValuePoint point = points[i];
          String label = point.label;
          if (point.position == ValuePoint.POSITION_BOTTOM && label != null) {
            // The paint switches to valueLabelTextSize here, after the tick height above was
            // measured at labelTextSize.
            mTextPaint.setTextSize(valueLabelTextSize);
            mTextPaint.getTextBounds(label, 0, label.length(), mTextBounds);
            width = mTextPaint.measureText(label);
            int height = mTextBounds.height();
            pointLabelSizes.put(i, new float[]{width, height});
            if (height > valueLabelMaxHeight) {
              valueLabelMaxHeight = height;
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sums each item's marker size, text width, item spacing and the shared legendSpacing into
   * legendWidth, the same amount drawLegends advances per item, and keeps the tallest text as
   * legendTextHeight. Example: two items of size 10 and spacing 4 with text widths 30 and 20, and
   * legendSpacing 6, give 50 + 40 = 90. A null label throws inside the try and ends the pass
   * early.
   */
  private void measureLegends() {
    try {
      if (!legendsDirty) {
        return;
      }
      legendSizes.clear();
      legendWidth = 0;
      legendTextHeight = 0;
      if (legends != null && legends.length > 0) {
        int length = legends.length;
        for (int i = 0; i < length; i++) {
          LegendItem item = legends[i];
          mTextPaint.setTextSize(legendTextSize);
          mTextPaint.getTextBounds(item.label, 0, item.label.length(), mTextBounds);
          float labelWidth = mTextPaint.measureText(item.label);
          int labelHeight = mTextBounds.height();
          legendWidth += item.size + labelWidth + item.spacing + legendSpacing;
          if (labelHeight > legendTextHeight) {
            legendTextHeight = labelHeight;
          }
          legendSizes.put(i, new float[]{labelWidth, labelHeight});
        }
      }
      legendsDirty = false;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected int getSuggestedMinimumHeight() {
    // Three bar heights, the arrow height, and the rows below the axis. Example: barHeight 10,
    // triangleHeight 8, tick height 12, offset 4, margin 6 and tallest label 10 give 30 + 8 + 12 +
    // 4 + 6 + 10 = 70 pixels, truncated to int.
    return (int) (barHeight * 3 + triangleHeight + labelTextHeight + xLabelOffset + bottomMargin + valueLabelMaxHeight);
  }

  /**
   * The helper calls must run in this order: the arrow helpers fill the fields getYAxisOffset
   * reads, getXAxisOffset reads what getYAxisOffset sets, and chartPlotWidth must be set before
   * getOverFlowValue reads it.
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    mPaddingLeft = getPaddingLeft();
    mPaddingTop = getPaddingTop();
    mPaddingRight = getPaddingRight();
    mPaddingBottom = getPaddingBottom();
    mHeight = getHeight();
    mWidth = getWidth();

    halfTriangleWidth = triangleWidth / 2;
    halfYAxisStroke = yAxisStrokeWidth / 2;
    if (legendTextHeight > 0) {
      legendHalfHeight = legendTextHeight / 2;
    }
    contentLeft = mPaddingLeft;
    contentRight = mWidth - mPaddingRight;
    contentBottom = mHeight - mPaddingBottom;

    // The y axis starts right after the y-axis name and its left margin.
    yAxisLineX = contentLeft + yAxisNameMarginLeft + getLayoutWidth(yAxisNameLayout);
    // Reserves space right of the axis: normally xAxisNameWidth, but while the value exceeds
    // maxValue the bar runs past full scale, so the larger of that width and text width + gap +
    // indicator width is kept. Example: text 30, gap 4 and indicator 16 need 50, which replaces a
    // 25-pixel name width only in the overflow case.
    float val = getChartTextWidth(chartTextBounds) + chartTextGap + indicatorWidth;
    if (currentValue > maxValue) {
      if (!(val > xAxisNameWidth)) {
        val = xAxisNameWidth;
      }
    } else {
      val = xAxisNameWidth;
    }
    chartEndX = contentRight - val;
    // Leaves room under the axis for the same rows getSuggestedMinimumHeight adds: tick offset,
    // tick text, tallest value label and bottom margin.
    xAxisLineY = contentBottom - xLabelOffset - labelTextHeight - valueLabelMaxHeight - bottomMargin;
    getLegendOffset();
    getYAxisTriangleOffset();
    getXAxisTriangleOffset();
    getYAxisOffset();
    getXAxisOffset();

    // Example: yAxisRectTop 20, axisBottomY 120 and stroke 4 leave 96 pixels, giving chartCenterY
    // 68.
    float xAxisAdd = axisBottomY - yAxisRectTop - yAxisStrokeWidth;
    float center = xAxisAdd / 2;
    chartCenterY = yAxisRectTop + center;
    // chartEndPadding keeps maxValue short of the arrow, leaving room for the overshoot.
    chartPlotWidth = chartRightEdge - chartLeftX - chartEndPadding;
    // Tick text baseline sits xLabelOffset plus its own height below the axis, and value labels go
    // a further tallest-label height plus bottomMargin down.
    labelY = chartBottomY + xLabelOffset + labelTextHeight;
    valueLabelY = labelY + valueLabelMaxHeight + bottomMargin;
    overflowValue = getOverFlowValue();
    // Re-clamps now that overflowValue is known, since a value set before layout, or while
    // maxValue was zero, was stored unclamped.
    clampValue();
  }

  private void clampValue() {
    if (currentValue > maxValue) {
      setValueClamped(currentValue);
    }
  }



  /**
   * Null-safe sizes, so text that is missing adds no space.
   */
  private float getChartTextWidth(LabelSize size) {
    return size != null ? size.width : 0;
  }

  private float getLayoutWidth(StaticLayout layout) {
    return layout == null ? 0 : layout.getWidth();
  }

  private float getChartTextOffset(LabelSize size) {
    return size != null ? size.baseline : 0;
  }

  /**
   * Linear map: chartLeftX at zero, chartLeftX + chartPlotWidth at maxValue, and values above
   * maxValue run into the end padding. Example: chartLeftX 50, width 200, maxValue 100 and value
   * 25 give 100. A zero maxValue returns the origin instead of dividing by zero.
   */
  private float valueToX(double value) {
    if (maxValue == 0) {
      return chartLeftX;
    }
    return chartLeftX + chartPlotWidth * (float) (value / maxValue);
  }

  /**
   * Right-aligns the legend row so it ends at chartEndX, on the top padding.
   */
  private void getLegendOffset() {
    legendX = chartEndX - legendWidth;
    legendY = mPaddingTop;
    legendEndX = chartEndX;
    legendBottomY = legendY + legendTextHeight;
  }

  /**
   * The horizontal strip runs from the vertical strip's right edge to the base of the x arrow and
   * shares its bottom edge with the vertical strip.
   */
  private void getXAxisOffset() {
    chartLeftX = chartLeftEdgeX;
    xAxisLineTop = axisBottomY - yAxisStrokeWidth;
    chartRightEdge = xAxisArrowEndX;
    chartBottomY = axisBottomY;
  }

  /**
   * Centres a strip yAxisStrokeWidth wide under the y arrow tip, so its right edge becomes the
   * chart's left edge, and centres the horizontal strip on the x arrow's middle line.
   */
  private void getYAxisOffset() {
    yAxisRectLeft = yAxisX + halfTriangleWidth - halfYAxisStroke;
    chartLeftEdgeX = yAxisArrowCenterX + halfYAxisStroke;
    axisBottomY = xAxisArrowCenterY + halfYAxisStroke;
    yAxisRectTop = yAxisArrowBottomY;
  }

  /**
   * The up arrow's base lies on yAxisArrowBottomY from yAxisX to yAxisX + triangleWidth, with the
   * tip triangleHeight higher at its middle.
   */
  private void getYAxisTriangleOffset() {
    yAxisX = yAxisLineX;
    yAxisArrowCenterX = yAxisX + halfTriangleWidth;
    yAxisArrowTopY = mPaddingTop + legendHalfHeight;
    yAxisArrowRightX = yAxisX + triangleWidth;
    yAxisArrowBottomY = yAxisArrowTopY + triangleHeight;
  }

  /**
   * The right arrow's base is a vertical edge triangleWidth tall with its bottom on xAxisLineY,
   * placed triangleHeight left of chartEndX; the tip sits at chartEndX halfway up the base.
   */
  private void getXAxisTriangleOffset() {
    xAxisY = xAxisLineY;
    xAxisArrowLeftX = xAxisY - triangleWidth;
    xAxisArrowRightX = chartEndX;
    xAxisArrowCenterY = xAxisY - halfTriangleWidth;
    float height = triangleHeight;
    xAxisArrowEndX = xAxisArrowRightX - height;

    xAxisArrowStartX = xAxisArrowEndX;
  }


  /**
   * Layers run arrows, axis strips, bar, then legends, points, names and chart text, so markers
   * and text land on top. The strips reuse the paint left by drawXAxisArrow, so they share
   * triangleColor and its corner effect.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    resetPaint();
    drawYAxisArrow(canvas);
    drawXAxisArrow(canvas);

    drawRect(canvas, yAxisRectLeft, yAxisRectTop, chartLeftEdgeX, axisBottomY);
    drawRect(canvas, chartLeftX, xAxisLineTop, chartRightEdge, chartBottomY);

    float chartRightOffsetX = getChartRightOffsetX();
    drawChartBar(canvas, chartRightOffsetX);

    drawLegends(canvas);
    drawPoints(canvas);
    drawAxisNames(canvas);
    drawChartText(canvas, chartRightOffsetX);
  }

  private void drawPlaceholder(Canvas canvas) {
  }

  private void drawAxisNames(Canvas canvas) {
    try {
      if (yAxisNameLayout != null) {
        // Centres the y-axis name vertically on the bar, at the left content edge.
        float y = chartCenterY - yAxisNameLayout.getHeight() / 2;
        drawLayout(canvas, yAxisNameLayout, contentLeft, y);
      }
      if (xAxisNameLayout != null) {
        float x = xAxisArrowStartX;
        // Puts the x-axis name above the right arrow, starting at its base, raised by xAxisNameGap
        // plus the layout's height.
        float y = xAxisArrowLeftX - xAxisNameGap - xAxisNameLayout.getHeight();
        drawLayout(canvas, xAxisNameLayout, x, y);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each axis-name layout keeps its own paint, built with its colour.
   */
  private void drawLayout(Canvas canvas, StaticLayout layout, float x, float y) {
    if (layout != null) {
      canvas.save();
      canvas.translate(x, y);
      layout.draw(canvas);
      canvas.restore();
    }
  }

  /**
   * Draws chartText just past the bar end and the indicator right after it, both centred on
   * chartCenterY. For a height of 10 and a bottom of 2 the baseline lands 3 pixels below centre,
   * so the glyphs span centre - 5 to centre + 5.
   */
  private void drawChartText(Canvas canvas, float chartRightOffsetX) {
    if (chartText != null && chartTextBounds != null) {
      resetTextPaint();
      float widthHalf = chartTextBounds.width / 2;

      // drawText centres on x, so adding half the width puts the text's left edge chartTextGap
      // past the bar.
      float chartOffsetX = chartRightOffsetX + chartTextGap + widthHalf;
      drawText(canvas, chartOffsetX, chartCenterY + chartTextBounds.baseline, chartTextColor, chartTextSize, chartText);
      if (indicatorDrawable != null) {
        float indicatorHeightHalf = mIndicatorHeight / 2;
        float chartOffsetIndicatorX = chartOffsetX + widthHalf;
        // These bounds also set the right edge of the clickable area in isTouchOnChart.
        indicatorDrawable.setBounds((int) (chartOffsetIndicatorX), (int) (chartCenterY - indicatorHeightHalf), (int) (chartOffsetIndicatorX + indicatorWidth), (int) (chartCenterY + indicatorHeightHalf));
        indicatorDrawable.draw(canvas);
      }
    }
  }

  /**
   * Draws the origin tick, then for each point a marker centred on the horizontal strip at the
   * point's X, plus its text above or below the axis. A type other than CIRCLE or DIAMOND draws no
   * marker, and a position other than TOP or BOTTOM draws no text.
   */
  private void drawPoints(Canvas canvas) {
    resetTextPaint();
    drawText(canvas, yAxisArrowCenterX, labelY, labelColor, labelTextSize, ZERO_LABEL);
    if (points != null && points.length > 0) {
      resetPaint();
      for (ValuePoint point : points) {
        mPaint.setColor(point.color);
        float px = valueToX(point.value);
        float h = point.size / 2;
        if (point.mType == LegendItem.DIAMOND) {
          drawDiamond(canvas, px - h, xAxisArrowCenterY - h, point.size, point.size);
        } else if (point.mType == LegendItem.CIRCLE) {
          drawCircle(canvas, px, xAxisArrowCenterY, h);
        }
        // 文字在轴上方或下方
        if (point.position == ValuePoint.POSITION_TOP) {
          // Baseline sits xLabelOffset above the top of the horizontal strip.
          drawText(canvas, px, xAxisLineTop - xLabelOffset, labelColor, labelTextSize, point.text);
        } else if (point.position == ValuePoint.POSITION_BOTTOM) {
          drawText(canvas, px, labelY, labelColor, labelTextSize, point.text);
          if (point.label != null) {
            resetTextPaint();
            drawText(canvas, px, valueLabelY, valueLabelColor, valueLabelTextSize, point.label);
            resetTextPaint();
          }
        }
      }
    }
  }

  /**
   * Walks right from legendX; each item advances by legendSpacing, then marker size plus item
   * spacing, then text width, the same sum measureLegends used, so the last text ends at
   * chartEndX. Marker colour comes from the item unless it is DEFAULT_COLOR, while text always
   * uses defaultLegendColor.
   */
  private void drawLegends(Canvas canvas) {
    try {
      if (legends != null && legends.length > 0) {
        float offsetX = legendX;
        float offsetY = legendY;
        int length = legends.length;
        for (int i = 0; i < length; i++) {
          // x keeps the position after the shared spacing, where the diamond starts, while offsetX
          // goes on advancing.
          float x = offsetX += legendSpacing;
          LegendItem item = legends[i];
          resetPaint();
          int color = item.color != NobilityAxisView.DEFAULT_COLOR ? item.color : defaultLegendColor;
          mPaint.setColor(color);
          float[] sizes = legendSizes.get(i);
          float isize = item.size;
          float ispace = item.spacing;
          if (item.mType == LegendItem.DIAMOND) {
            drawDiamond(canvas, x, offsetY, isize, isize);
          } else if (item.mType == LegendItem.CIRCLE) {
            // 圆形左上角
            float offset = legendTextHeight - isize;
            float half = isize / 2;
            // When the text is taller than the circle, the circle moves down so its bottom meets
            // the text baseline; otherwise its top sits on the row top.
            drawCornerCircle(canvas, offsetX, offset > 0 ? offset + offsetY : 0 + offsetY, half);
          }
          // 文字
          offsetX += ispace + isize;
          resetTextPaint();
          float width = sizes[0];
          // Text is centred, so its centre is half its measured width past the current x, with its
          // baseline on the bottom of the legend row.
          drawText(canvas, offsetX + width / 2, offsetY + legendTextHeight, defaultLegendColor, legendTextSize, item.label);
          offsetX += width;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Centres horizontally on x; y is the baseline.
   */
  private void drawText(Canvas canvas, float x, float y, int color, float textSize, String text) {
    mTextPaint.setColor(color);
    mTextPaint.setTextAlign(Paint.Align.CENTER);
    mTextPaint.setTextSize(textSize);
    canvas.drawText(text, x, y, mTextPaint);
  }

  /**
   * Joins the midpoints of the box's edges: top, left, bottom, right.
   */
  private void drawDiamond(Canvas canvas, float left, float top, float width, float height) {
    mPath.reset();
    float h = width / 2, v = height / 2;
    float x = left + h;
    float y = top + v;
    mPath.moveTo(x, top);

    mPath.lineTo(left, y);
    mPath.lineTo(x, top + height);
    mPath.lineTo(left + width, y);
    mPath.lineTo(x, top);
    mPath.close();
    canvas.drawPath(mPath, mPaint);
  }


  /**
   * Takes the top-left of the circle's bounding box rather than its centre.
   */
  private void drawCornerCircle(Canvas canvas, float left, float top, float radius) {
    mPath.reset();
    mPath.addCircle(left + radius, top + radius, radius, Path.Direction.CCW);
    canvas.drawPath(mPath, mPaint);
  }

  private void drawCircle(Canvas canvas, float x, float y, float radius) {
    mPath.reset();
    mPath.addCircle(x, y, radius, Path.Direction.CCW);
    canvas.drawPath(mPath, mPaint);
  }

  private void drawRect(Canvas canvas, float left, float top, float right, float bottom) {
    mRectF.left = left;
    mRectF.top = top;
    mRectF.right = right;
    mRectF.bottom = bottom;
    canvas.drawRect(mRectF, mPaint);
  }

  /**
   * The bar is barHeight tall, centred on chartCenterY, and runs from the chart's left edge to the
   * value's X. The gradient is rebuilt on every draw because its end follows the bar length, which
   * changes during animation.
   */
  private void drawChartBar(Canvas canvas, float chartRightX) {
    float half = barHeight / 2;
    mRectF.left = chartLeftEdgeX;
    mRectF.top = chartCenterY - half;
    mRectF.bottom = chartCenterY + half;
    mRectF.right = chartRightX;
    resetPaint();
    mPaint.setColor(chartEndColor);
    chartGradient = new LinearGradient(mRectF.left, mRectF.top, mRectF.right, mRectF.top, chartStartColor, chartEndColor, Shader.TileMode.CLAMP);
    mPaint.setShader(chartGradient);
    cornerRadii[2] = chartCornerRadius;
    cornerRadii[3] = chartCornerRadius;
    cornerRadii[4] = chartCornerRadius;
    cornerRadii[5] = chartCornerRadius;
    mPath.reset();
    mPath.addRoundRect(mRectF, cornerRadii, Path.Direction.CCW);
    canvas.drawPath(mPath, mPaint);
  }

  /**
   * Also serves as the click area's right edge when no indicator has been placed.
   */
  private float getChartRightOffsetX() {
    return valueToX(currentValue);
  }

  /**
   * Clears the shader, path effect and style left by earlier drawing, then restores the
   * antialiasing that reset removes.
   */
  private void resetPaint() {
    mPaint.reset();
    mPaint.setAntiAlias(true);
  }

  private void resetTextPaint() {
    mTextPaint.reset();
    mTextPaint.setAntiAlias(true);
  }

  private void drawXAxisArrow(Canvas canvas) {
    drawTriangle(canvas, xAxisArrowStartX, xAxisArrowLeftX, xAxisArrowRightX, xAxisArrowCenterY, xAxisArrowEndX, xAxisY);
  }

  private void drawYAxisArrow(Canvas canvas) {
    drawTriangle(canvas, yAxisArrowCenterX, yAxisArrowTopY, yAxisX, yAxisArrowBottomY, yAxisArrowRightX, yAxisArrowBottomY);
  }


  /**
   * Fills the three given points with triangleColor and rounds the corners when cornerEffect
   * exists; colour, style and effect stay on the paint afterwards.
   */
  private void drawTriangle(Canvas canvas, float offsetX, float offsetY, float startX, float startY, float endX, float endY) {
    mPaint.setColor(triangleColor);
    mPath.reset();
    mPath.moveTo(offsetX, offsetY);
    mPath.lineTo(startX, startY);
    mPath.lineTo(endX, endY);
    mPath.lineTo(offsetX, offsetY);
    mPath.close();
    if (cornerEffect != null) {
      mPaint.setPathEffect(cornerEffect);
    }
    mPaint.setStyle(Paint.Style.FILL);
    canvas.drawPath(mPath, mPaint);
  }

  /**
   * Returning true on ACTION_DOWN claims the gesture, so MOVE and UP arrive here. A move beyond
   * the slop outside the view drops the press; on UP, a press still held reports onChartClick only
   * if the point lies in the area isTouchOnChart defines.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    final int action = event.getAction();
    float x = event.getX();
    float y = event.getY();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        pressed = true;
        break;
      case MotionEvent.ACTION_MOVE:
        if (!isTouchInBounds(x, y, mTouchSlop)) {
          pressed = false;
        }
        break;
      case MotionEvent.ACTION_UP:
        if (pressed) {
          boolean chartTouched = isTouchOnChart(x, y);
          if (clickListener != null && chartTouched) {
            clickListener.onChartClick();
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        pressed = false;
        break;
    }
    return pressed || super.onTouchEvent(event);
  }

  /**
   * Hit area runs from just right of the chart's left edge to the indicator's right edge, or to
   * the bar end when the indicator has no bounds yet, and spans the bar's height. A non-positive
   * value or barHeight is never hit. Example: centre 68 and barHeight 10 accept y from 63 to 73.
   */
  private boolean isTouchOnChart(float x, float y) {
    int right = indicatorDrawable != null ? indicatorDrawable.getBounds().right : 0;
    if (right <= 0) {
      right = (int) getChartRightOffsetX();
    }
    if (barHeight <= 0 || currentValue <= 0) {
      return false;
    }
    float half = barHeight / 2;
    if (x > chartLeftEdgeX
        && x <= right
        && y >= chartCenterY - half && y <= chartCenterY + half) {
      return true;
    }
    return false;
  }

  /**
   * Coordinates are view-local, so the view spans zero to its width and height, and slop widens
   * each side.
   */
  private boolean isTouchInBounds(float x, float y, float slop) {
    return x >= -slop
        && y >= -slop
        && x < (getRight() - getLeft()) + slop
        && y < (getBottom() - getTop()) + slop;
  }

  /**
   * Marks legend sizes for remeasuring; layout is requested because the legend row's height moves
   * the y-axis arrow and its width moves the row.
   */
  public void setLegends(LegendItem... legends) {
    this.legends = legends;
    legendsDirty = true;
    requestLayout();
    invalidate();
  }

  /**
   * Keeps the array itself, which measurePoints sorts in place; the new maxValue changes every
   * marker's X and the bar length.
   */
  public void setPoints(ValuePoint... points) {
    this.points = points;
    pointsDirty = true;
    requestLayout();
    invalidate();
  }

  /**
   * One legend entry: marker type CIRCLE or DIAMOND, marker size, gap between marker and text,
   * colour and label.
   */
  public static class LegendItem {
    public static final int CIRCLE = 0x1;
    public static final int DIAMOND = 0x2;

    private String label;
    @ColorInt
    private int color = DEFAULT_COLOR;
    /**
     * Marker side or diameter in pixels, also counted into the legend row width.
     */
    private float size = 10;
    private float spacing;
    private int mType;

    public int getType() {
      return mType;
    }

    public void setType(int mType) {
      this.mType = mType;
    }


    public String getLabel() {
      return label;
    }

    public void setLabel(String label) {
      this.label = label;
    }

    public int getColor() {
      return color;
    }

    public void setColor(int color) {
      this.color = color;
    }

    public float getSize() {
      return size;
    }

    public void setSize(float size) {
      this.size = size;
    }

    public float getSpacing() {
      return spacing;
    }

    public void setSpacing(float spacing) {
      this.spacing = spacing;
    }

  }


  /**
   * Jumps to the value without animation.
   */
  public void setValue(double value) {
    setValueAnimated(value, false);
  }

  /**
   * Clamps the target first so the tween ends on the clamped value, then requests layout because
   * the space reserved right of the axis depends on whether the value exceeds maxValue.
   */
  public void setValueAnimated(double value, boolean animated) {
    double old = currentValue;
    setValueClamped(value);
    requestLayout();
    if (animated) {
      animateValue(old);
    } else {
      invalidate();
    }
  }

  private void setValueAndInvalidate(double val) {
    setValueClamped(val);
    invalidate();
  }

  // Values above the maximum may overshoot it by at most overflowValue.
  private void setValueClamped(double value) {
    // Example: with maxValue 100 and overflowValue 5, 110 becomes 105 while 103 and 50 stay; with
    // maxValue zero nothing is clamped.
    this.currentValue = value > maxValue && maxValue > 0 ? value - maxValue > overflowValue ? maxValue + overflowValue : value : value;
  }

  /**
   * Tweens from startValue to the already clamped currentValue over 800 ms with ease-in-out,
   * re-clamping each frame's value and posting a redraw for the next frame. A failure while
   * building or on a frame redraws with the value last stored.
   */
  private void animateValue(double startValue) {
    try {
      valueAnimator = ValueAnimator.ofObject(new TypeEvaluator<Double>() {
        @Override
        public Double evaluate(float fraction, Double startValue, Double endValue) {
          try {
            return startValue + fraction * (endValue - startValue);
          } catch (Exception e) {
            e.printStackTrace();
          }
          return currentValue;
        }
      }, startValue, currentValue);
      valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          try {
            Double value = (Double) animation.getAnimatedValue();
            setValueClamped(value);
            postInvalidateOnAnimation();
          } catch (Exception e) {
            setValueAndInvalidate(currentValue);
          }
        }
      });
      valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
      valueAnimator.setDuration(800).start();
    } catch (Exception e) {
      setValueAndInvalidate(currentValue);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Drops the listener and cancels the tween so no frames keep writing currentValue or posting
    // redraws after the view leaves the window.
    super.onDetachedFromWindow();
    try {
      if (valueAnimator != null) {
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.cancel();
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Converts half the end padding from pixels into value units. Example: maxValue 100,
   * chartEndPadding 20 and chartPlotWidth 200 give 100 * 10 / 200 = 5, an overshoot of at most 10
   * pixels. Zero padding or width disables overshoot.
   */
  private double getOverFlowValue() {
    if (chartEndPadding > 0 && chartPlotWidth > 0) {
      return maxValue * ((chartEndPadding / 2) / chartPlotWidth);
    }
    return 0;
  }

  /**
   * A marker on the horizontal axis: value, type using LegendItem's CIRCLE and DIAMOND, size,
   * colour, text above or below the axis by position, and an optional label on a second row below.
   */
  public static class ValuePoint implements Comparable {
    public static final int POSITION_TOP = 0x1;
    public static final int POSITION_BOTTOM = -0x1;

    private double value;
    private int position;
    private String text;
    private String label;
    private int color;
    private float size = 10;
    private int mType;

    @Override
    public int compareTo(@NonNull Object another) {
      return compareValue((ValuePoint) another);
    }

    public void setType(int type) {
      this.mType = type;
    }

    public void setPosition(int position) {
      this.position = position;
    }

    public void setValue(double value) {
      this.value = value;
    }

    public void setText(String text) {
      this.text = text;
    }

    public void setColor(int color) {
      this.color = color;
    }

    public void setSize(float size) {
      this.size = size;
    }

    public void setLabel(String label) {
      this.label = label;
    }

    /**
     * Values are compared numerically, so only equal values compare equal and keep their input
     * order under the stable object sort.
     */
    public int compareValue(@NonNull ValuePoint another) {
      return Double.compare(value, another.value);
    }
  }

  /**
   * A text's measured width and bounds height, plus the baseline offset from a vertical centre
   * line that setMetrics derives.
   */
  private static class LabelSize {
    private float width;
    private float height;
    private float baseline;
    private int bottom;

    private LabelSize() {
    }

    private LabelSize(float width, float height, int bottom) {
      setMetrics(width, height, bottom);
    }

    public void setMetrics(float w, float h, int b) {
      width = w;
      height = h;
      bottom = b;
      if (height > 0) {
        // height / 2 - bottom puts the glyph box's middle on the target line; with zero height the
        // offset stays zero.
        baseline = height / 2 - b;
      }
    }
  }

  /**
   * Receives onChartClick when a tap lifts inside the bar's hit area.
   */
  public interface OnAxisClickListener {
    void onChartClick();
  }

  /**
   * The name's layout width shifts the y axis, so a new measure and layout are needed.
   */
  public void setYAxisName(String yAxisName) {
    this.yAxisName = yAxisName;
    requestLayout();
    invalidate();
  }

  /**
   * Rebuilt as a StaticLayout wrapped to xAxisNameWidth on the next measure.
   */
  public void setXAxisName(String xAxisName) {
    this.xAxisName = xAxisName;
    requestLayout();
    invalidate();
  }

  /**
   * The text width can widen the reserved right-hand space while the value overflows, so layout is
   * requested.
   */
  public void setChartText(String chartText) {
    this.chartText = chartText;
    requestLayout();
    invalidate();
  }

  public void setOnAxisClickListener(OnAxisClickListener clickListener) {
    this.clickListener = clickListener;
  }

}
