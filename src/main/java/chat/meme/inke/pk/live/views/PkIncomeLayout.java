/*
 * Floats "+N" income labels over a HeartLayout along animated paths. Each constructor reads the
 * HeartLayout styled attributes and builds a path animator from them through
 * HeartStyle.fromTypedArray. Every label added later by addIncome or addIncomeView is inflated,
 * colored and handed to that animator. setInitXAndY moves the start point for later labels, and
 * release cancels running animations before clearing the children.
 */
package chat.meme.inke.pk.live.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import chat.meme.china.R;

import tyrantgit.widget.HeartLayout;
import tyrantgit.widget.AbstractPathAnimator;
import tyrantgit.widget.PathAnimator;

public class PkIncomeLayout extends HeartLayout {

    public PkIncomeLayout(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public PkIncomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public PkIncomeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // With null attrs, values come only from the style or theme; otherwise each setting takes
        // its resource default.
        TypedArray a = getContext().obtainStyledAttributes(attrs, tyrantgit.widget.R.styleable.HeartLayout, defStyle, 0);
        setAnimator(new PathAnimator(HeartStyle.fromTypedArray(a)));
        // The TypedArray is recycled only after fromTypedArray has copied every value into the
        // config.
        a.recycle();
    }

    /**
     * Passes -1 so the label keeps the stroke color from its layout.
     */
    public void addIncome(int proportion) {
        addIncomeView(proportion, -1);
    }

    public void addIncomeView(long income, int strokeColor) {
        StrokeTextView textView = (StrokeTextView) LayoutInflater.from(getContext()).inflate(R.layout.item_pk_income, null);
        // The income is shown with a leading plus sign, for example 25 becomes "+25", in a fixed
        // yellow text color.
        textView.setText("+" + income);
        textView.setTextColor(Color.parseColor("#ffd220"));
        // -1 means no stroke override. It is also the int value of opaque white.
        if (strokeColor != -1) {
            textView.setStrokeTextColor(strokeColor);
        }
        // The inflated label has no parent yet; it is given to the animator together with this
        // layout.
        getAnimator().start(textView, this);
    }

    public void setInitXAndY(int initX, int initY) {
        // Does nothing while getAnimator().getConfig() returns null.
        if (getAnimator().getConfig() != null) {
            getAnimator().getConfig().initX = initX;
            getAnimator().getConfig().initY = initY;
        }
    }

    /**
     * Cancels the animator, then removes every child, so the layout ends up empty.
     */
    public void release() {
        getAnimator().cancel();
        removeAllViews();
    }

    /**
     * 样式
     */
    public static class HeartStyle extends AbstractPathAnimator.Config {

        /**
         * Builds a plain Config, not a HeartStyle. Each value is read by its index in the
         * HeartLayout styleable, with dimension and integer resources as fallbacks, and pixel
         * sizes are truncated to int.
         */
        static AbstractPathAnimator.Config fromTypedArray(TypedArray typedArray) {
            AbstractPathAnimator.Config persistentCoordinator = new AbstractPathAnimator.Config();
            Resources res = typedArray.getResources();

            persistentCoordinator.initX = (int) typedArray.getDimension(
                          6,
                          res.getDimensionPixelOffset(R.dimen.heart_anim_init_x));

            //底边
            persistentCoordinator.initY = (int) typedArray.getDimension(
                          7,
                          res.getDimensionPixelOffset(R.dimen.heart_anim_init_y));

            //水平位移
            persistentCoordinator.xRand = (int) typedArray.getDimension(
                          9,
                          res.getDimensionPixelOffset(R.dimen.heart_anim_bezier_x_rand));
            //动画高度
            persistentCoordinator.animLength = (int) typedArray.getDimension(
                          0,
                          res.getDimensionPixelOffset(R.dimen.heart_anim_length));

            persistentCoordinator.animLengthRand = (int) typedArray.getDimension(
                          1,
                          res.getDimensionPixelOffset(R.dimen.heart_anim_length_rand));

            //贝塞尔曲线浮动系数
            persistentCoordinator.bezierFactor = typedArray.getInteger(
                          3,
                          res.getInteger(R.integer.heart_anim_bezier_factor));

            persistentCoordinator.xPointFactor = (int) typedArray.getDimension(
                          8,
                          res.getDimensionPixelOffset(R.dimen.heart_anim_x_point_factor));

            // Width and height fall back to the WRAP_CONTENT constant, -2, which the int cast
            // keeps as -2.
            persistentCoordinator.heartWidth = (int) typedArray.getDimension(
                          5,
                          LayoutParams.WRAP_CONTENT);

            persistentCoordinator.heartHeight = (int) typedArray.getDimension(
                          4,
                          LayoutParams.WRAP_CONTENT);

            persistentCoordinator.animDuration = typedArray.getInteger(
                          2,
                          res.getInteger(R.integer.anim_duration));

            return persistentCoordinator;
        }
    }
}
