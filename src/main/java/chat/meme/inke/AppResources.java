/*
 * Holds int arrays of attribute ids, one array per custom view, in the shape that
 * obtainStyledAttributes takes. The TypedArray it returns is indexed by position in the array
 * passed in, so the order inside each array is the contract with the view's reader. Inserting or
 * moving an attribute shifts every later index.
 */
package chat.meme.inke;

import chat.meme.china.R;

/**
 * The attribute arrays that custom views read their layout attributes with, by index: each lists
 * the view's attributes (declared by the view's owner) in the order of the indices the view reads.
 */
public final class AppResources {

    private AppResources() {
    }

    /**
     * The arrays are static fields; the instance below reads the same arrays.
     */
    public static final class Styleable {
        /**
         * Single-attribute arrays: the attribute is read at index 0.
         */
        public static final int[] PkProgressBar = {R.attr.ppb_strokeWidth};
        public static final int[] StrokeTextView = {R.attr.stv_strokeColor};
        public static final int[] CastButton = {R.attr.cb_title};
        /**
         * Index 0 is cp_backgroundColor, 5 is cp_maxProgress and 9 is cp_strokeWidth.
         */
        public static final int[] CircleProgress = {
                R.attr.cp_backgroundColor, R.attr.cp_circleColor, R.attr.cp_unread, R.attr.cp_reverse,
                R.attr.cp_roundCap, R.attr.cp_maxProgress, R.attr.cp_progressColor,
                R.attr.cp_progressTextColor, R.attr.cp_progressTextSize, R.attr.cp_strokeWidth};
        /**
         * Seven entries, indices 0 to 6; grp_colorCount is at index 1, ahead of the colours it
         * counts.
         */
        public static final int[] GradientRampProgressBar = {
                R.attr.grp_bgColor, R.attr.grp_colorCount, R.attr.grp_firstColor, R.attr.grp_fourthColor,
                R.attr.grp_secondColor, R.attr.grp_squareColor, R.attr.grp_thirdColor};
        public static final int[] RedEnvelopeTextView = {
                R.attr.ret_glowColor, R.attr.ret_glowOffset, R.attr.ret_shadowColor, R.attr.ret_shadowRadius,
                R.attr.ret_shadowDx, R.attr.ret_shadowDy, R.attr.ret_outlineWidth, R.attr.ret_strokeColor,
                R.attr.ret_strokeWidth};
        /**
         * Thirty entries, indices 0 to 29: nav_cornerRadius is at 0, nav_chartTextSize at 10 and
         * nav_yAxisNameTextSize at 29. The order is not alphabetical, so look up indices here
         * rather than by name.
         */
        public static final int[] NobilityAxisView = {
                R.attr.nav_cornerRadius, R.attr.nav_triangleHeight, R.attr.nav_triangleWidth,
                R.attr.nav_chartEndColor, R.attr.nav_barHeight, R.attr.nav_indicator, R.attr.nav_chartCornerRadius,
                R.attr.nav_chartStartColor, R.attr.nav_chartTextColor, R.attr.nav_chartTextGap,
                R.attr.nav_chartTextSize, R.attr.nav_triangleColor, R.attr.nav_xLabelOffset, R.attr.nav_legendColor,
                R.attr.nav_legendSpacing, R.attr.nav_legendTextSize, R.attr.nav_yAxisStrokeWidth,
                R.attr.nav_valueLabelColor, R.attr.nav_bottomMargin, R.attr.nav_valueLabelTextSize,
                R.attr.nav_xAxisNameColor, R.attr.nav_xAxisNameWidth, R.attr.nav_xAxisNameTextSize,
                R.attr.nav_chartEndPadding, R.attr.nav_labelColor, R.attr.nav_labelTextSize,
                R.attr.nav_yAxisNameColor, R.attr.nav_yAxisNameMarginLeft, R.attr.nav_yAxisNameWidth,
                R.attr.nav_yAxisNameTextSize};

        /**
         * Package-visible rather than private, so AppResources can create the shared instance.
         */
        Styleable() {
        }
    }

    /**
     * The same arrays, under the lower-case name some views use.
     */
    public static final Styleable styleable = new Styleable();
}
