package chat.meme.inke;

import chat.meme.china.R;

/**
 * The attribute arrays that custom views read their layout attributes with, by index: each lists
 * the view's attributes (declared by the view's owner) in the order of the indices the view reads.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Styleable {
        public static final int[] PkProgressBar = {R.attr.ppb_strokeWidth};
        public static final int[] StrokeTextView = {R.attr.stv_strokeColor};
        public static final int[] CastButton = {R.attr.cb_title};
        public static final int[] CircleProgress = {
                R.attr.cp_backgroundColor, R.attr.cp_circleColor, R.attr.cp_unread, R.attr.cp_reverse,
                R.attr.cp_roundCap, R.attr.cp_maxProgress, R.attr.cp_progressColor,
                R.attr.cp_progressTextColor, R.attr.cp_progressTextSize, R.attr.cp_strokeWidth};
        public static final int[] GradientRampProgressBar = {
                R.attr.grp_bgColor, R.attr.grp_colorCount, R.attr.grp_firstColor, R.attr.grp_fourthColor,
                R.attr.grp_secondColor, R.attr.grp_squareColor, R.attr.grp_thirdColor};
        public static final int[] RedEnvelopeTextView = {
                R.attr.ret_glowColor, R.attr.ret_glowOffset, R.attr.ret_shadowColor, R.attr.ret_shadowRadius,
                R.attr.ret_shadowDx, R.attr.ret_shadowDy, R.attr.ret_outlineWidth, R.attr.ret_strokeColor,
                R.attr.ret_strokeWidth};

        Styleable() {
        }
    }

    /**
     * The same arrays, under the lower-case name some views use.
     */
    public static final Styleable styleable = new Styleable();
}
