/*
 * Switches a Fresco drawee hierarchy between circle rounding and no rounding. Each constructor and
 * each setter ends by calling applyRounding, which rebuilds the rounding from both fields, so the
 * latest values win whatever order the setters were called in.
 */
package chat.meme.infrastructure.wiget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;

import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.ScreenUtils;

/**
 * A round image with a coloured ring; setActAsNormalImageView(true) shows the image plain, neither
 * round nor ringed.
 */
public class CircularImageView extends MeMeDraweeView {
    /**
     * Ring thickness in dp; it is converted to pixels on every applyRounding.
     */
    private static final float BORDER_WIDTH_DP = 2f;

    /**
     * A value of 0, the default and also fully transparent black, draws no ring.
     */
    private int borderColor;
    private boolean actAsNormalImageView;

    public CircularImageView(Context context) {
        super(context);
        applyRounding();
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRounding();
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRounding();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        applyRounding();
    }

    public void setActAsNormalImageView(boolean normal) {
        actAsNormalImageView = normal;
        applyRounding();
    }

    private void applyRounding() {
        if (actAsNormalImageView) {
            // Null rounding params turn rounding off entirely, which also drops any ring.
            getHierarchy().setRoundingParams(null);
            return;
        }
        // Fresh params are built on each call, so an earlier border does not linger:
        // setBorderColor(0) removes the ring.
        RoundingParams params = RoundingParams.asCircle();
        if (borderColor != 0) {
            params.setBorder(borderColor, ScreenUtils.dpToPx(getContext(), BORDER_WIDTH_DP));
        }
        getHierarchy().setRoundingParams(params);
    }
}
