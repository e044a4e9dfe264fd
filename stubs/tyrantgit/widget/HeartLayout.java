// Stand-in for HeartLayout (tyrantgit.widget, the floating-hearts view), which no registry serves:
// a layout that floats hearts upwards. The sizes come from the app's heart_anim_* dimens and
// anim_duration integer when it has them, else from built-in defaults; no styleable is read here.
package tyrantgit.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class HeartLayout extends RelativeLayout {
    /** The heart style used when no style is given. */
    public static final int DEFAULT_STYLE = 1;

    private static final int[] COLORS = {
            0xFFFF4081, 0xFFFF1E76, 0xFFFFC107, 0xFF7C4DFF, 0xFF40C4FF, 0xFF69F0AE, 0xFFFF6E40, 0xFFE040FB
    };

    private AbstractPathAnimator mAnimator;

    public HeartLayout(Context context) {
        this(context, null);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAnimator = new PathAnimator(defaultConfig());
    }

    private AbstractPathAnimator.Config defaultConfig() {
        AbstractPathAnimator.Config config = new AbstractPathAnimator.Config();
        config.initX = dimen("heart_anim_init_x", 50);
        config.initY = dimen("heart_anim_init_y", 25);
        config.xRand = dimen("heart_anim_bezier_x_rand", 50);
        config.animLength = dimen("heart_anim_length", 250);
        config.animLengthRand = dimen("heart_anim_length_rand", 100);
        config.xPointFactor = dimen("heart_anim_x_point_factor", 30);
        config.bezierFactor = integer("heart_anim_bezier_factor", 6);
        config.animDuration = integer("anim_duration", 3000);
        config.heartWidth = LayoutParams.WRAP_CONTENT;
        config.heartHeight = LayoutParams.WRAP_CONTENT;
        return config;
    }

    private int dimen(String name, int defaultDp) {
        Resources res = getResources();
        int id = res.getIdentifier(name, "dimen", getContext().getPackageName());
        if (id != 0) {
            return res.getDimensionPixelOffset(id);
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultDp, res.getDisplayMetrics());
    }

    private int integer(String name, int defaultValue) {
        Resources res = getResources();
        int id = res.getIdentifier(name, "integer", getContext().getPackageName());
        return id != 0 ? res.getInteger(id) : defaultValue;
    }

    public AbstractPathAnimator getAnimator() {
        return mAnimator;
    }

    public void setAnimator(AbstractPathAnimator animator) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = animator;
    }

    /** Floats one heart in the given colour. */
    public void addHeartColor(int color) {
        HeartView heartView = new HeartView(getContext());
        heartView.setColor(color);
        mAnimator.start(heartView, this);
    }

    /** Floats one heart for a user: the same id always gets the same colour. */
    public void addHeart(int id) {
        addHeartColor(COLORS[(id & 0x7fffffff) % COLORS.length]);
    }

    /** Floats a heart of a style; styles below 1 fall back to DEFAULT_STYLE. */
    public void addHeartStyle(int style) {
        int s = style <= 0 ? DEFAULT_STYLE : style;
        addHeartColor(COLORS[(s - 1) % COLORS.length]);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
