/*
 * Factory helpers for SpringAnimation from the support dynamic-animation library. createSpring
 * sets the target value and the spring's damping ratio and stiffness. The other creators build on
 * it for scale, alpha, horizontal slide and rotation, and set a start value. Animations are
 * returned unstarted, and startAnimations starts a batch of them together.
 */
package chat.meme.inke.utils;

import android.support.animation.DynamicAnimation;
import android.support.animation.FloatPropertyCompat;
import android.support.animation.SpringAnimation;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * 基于物理模型的动画工具库
 */
public class DynamicAnimUtils {
    /**
     * @param target                view，需设置view.post()后
     * @param property              动画属性
     * @param dampingRatio          回弹幅度
     * @param stiffness             刚度，费力程度，刚度越大，加速度越大
     * @param to                    结束刻度
     */
    public static SpringAnimation createSpring(@NonNull View target, FloatPropertyCompat property, float dampingRatio,
                                               float stiffness, float to) {
        // The final position goes to the constructor; the spring settles at that value.
        SpringAnimation spring = new SpringAnimation(target, property, to);
        spring.getSpring().setDampingRatio(dampingRatio);
        spring.getSpring().setStiffness(stiffness);
        return spring;
    }

    /**
     * x和y方向各一个spring
     */
    public static DynamicAnimation[] createScaleSprings(@NonNull View target, float dampingRatio,
                                                        float stiffness, float from, float to) {
        // Both axes share damping, stiffness and range, so they move in step when started
        // together.
        SpringAnimation x = createSpring(target, DynamicAnimation.SCALE_X, dampingRatio, stiffness, to);
        x.setStartValue(from);

        SpringAnimation y = createSpring(target, DynamicAnimation.SCALE_Y, dampingRatio, stiffness, to);
        y.setStartValue(from);

        return new DynamicAnimation[]{x, y};
    }

    /**
     * alpha范围[0,1]
     */
    public static DynamicAnimation createAlphaSpring(@NonNull View target, float dampingRatio,
                                                     float stiffness, float from, float to) {
        SpringAnimation a = createSpring(target, DynamicAnimation.ALPHA, dampingRatio, stiffness, to);
        a.setStartValue(from);
        return a;
    }

    public static DynamicAnimation createSlideSpring(@NonNull View target, DynamicAnimUtils.Direction direction,
                                                     float stiffness, int to) {
        // A damping ratio of 1 is critically damped, so the slide settles without overshoot.
        SpringAnimation spring = createSpring(target, DynamicAnimation.TRANSLATION_X, 1f, stiffness, to);
        // Starts one view width to the side: with width 300, LEFT_TO_RIGHT begins at -300 and
        // RIGHT_TO_LEFT at 300; getWidth() is 0 before layout, which would make the start 0.
        spring.setStartValue(target.getWidth() * direction.getValue());
        return spring;
    }

    public static DynamicAnimation createSlideSpringWithStiffness(@NonNull View target, DynamicAnimUtils.Direction direction,
                                                                  float dampingRatio, float stiffness, int to) {
        SpringAnimation spring = createSpring(target, DynamicAnimation.TRANSLATION_X, dampingRatio, stiffness, to);
        // Same start as createSlideSpring, but the damping ratio is chosen by the caller, so the
        // slide may overshoot.
        spring.setStartValue(target.getWidth() * direction.getValue());
        return spring;
    }

    public static DynamicAnimation createSlideSpringWithFraction(@NonNull View target, DynamicAnimUtils.Direction direction,
                                                                 @FloatRange(from = 0.0, to = 1.0) float fraction, float dampingRatio,
                                                                 float stiffness, int to) {
        SpringAnimation spring = createSpring(target, DynamicAnimation.TRANSLATION_X, dampingRatio, stiffness, to);
        // Starts at a fraction of the width, e.g. width 300, RIGHT_TO_LEFT and fraction 0.5 give
        // 150.
        spring.setStartValue(target.getWidth() * direction.getValue() * fraction);
        return spring;
    }

    public static DynamicAnimation createRotationSpring(@NonNull View target, float dampingRatio, float stiffness,
                                                        float from, float to) {
        SpringAnimation a = createSpring(target, DynamicAnimation.ROTATION, dampingRatio, stiffness, to);
        a.setStartValue(from);
        return a;
    }

    public static void startAnimations(DynamicAnimation... dynamicAnimations) {
        // A null or empty array does nothing.
        if (dynamicAnimations != null && dynamicAnimations.length > 0) {
            for (DynamicAnimation dynamicAnimation : dynamicAnimations) {
                dynamicAnimation.start();
            }
        }
    }

    /**
     * Sign applied to the view width for the slide start: -1 places the view to the left of its
     * resting position, 1 to the right.
     */
    public enum Direction {
        LEFT_TO_RIGHT(-1),
        RIGHT_TO_LEFT(1);

        private int value;

        Direction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
