/*
 * Wraps a Rebound spring so callers animate between two floats instead of 0 and 1. An instance is
 * built with from/to values, given a SpringConfig (by bounciness/speed, by tension/friction, or
 * directly) and listeners. start() then creates a fresh Rebound spring on the shared SpringSystem,
 * places it at one end of the 0–1 range and sends it to the other. Each physics update is mapped
 * back onto from..to by mapProgress and handed to the ReboundListener. destroy() releases the
 * current Rebound spring and drops both listeners.
 */
package chat.meme.inke.animation.rebound;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

/**
 * @descp: 目前 Spring 是在定义valueFrom, valueTo及onSpringUpdate中获取rest到定义的两个值的映射关系的值
 * 即onSpringUpdate的结果为真实的过程效果，如果想拿到归一化之后的值，调用mapProgress方法，传入from and to即可
 * Rebound使用说明:
 *    1. 初始化, Spring.init(); 建议在Application中初始化
 *    2. 注意, 只要spring被创建, Spring.destroy()也应该要有
 */

@SuppressWarnings("unused")
public class Spring {

    /**
     * Shared by every instance and created once, lazily, by init(). start() needs it non-null,
     * which the constructor ensures by calling init().
     */
    private static SpringSystem springSystem;

    /**
     * Must be set before start(), otherwise start() throws NullPointerException.
     */
    private SpringConfig springConfig;

    private float fromValue;
    private float toValue;

    /**
     * Receives values already mapped into fromValue..toValue; while it is null, updates are
     * dropped.
     */
    private ReboundListener reboundListener;
    /**
     * Optional raw Rebound listener, attached to each new underlying spring next to the internal
     * one; it sees unmapped 0–1 values.
     */
    private SpringListener springListener;

    /**
     * The live Rebound spring: null until the first start(), and replaced by every later start().
     */
    private com.facebook.rebound.Spring spring;

    public static void init() {
        if (springSystem == null) {
            springSystem = SpringSystem.create();
        }
    }

    /**
     * Works before start() too: with no underlying spring it only clears the listeners. The spring
     * field keeps its reference afterwards.
     */
    public void destroy() {
        if (spring != null) {
            spring.destroy();
        }

        // Listener 置空
        reboundListener = null;
        springListener = null;
    }

    /**
     * Calling init() here means callers need not initialise the SpringSystem themselves before
     * start().
     */
    private Spring(float from, float to) {
        init();
        fromValue = from;
        toValue = to;
    }

    public static Spring create(float from, float to) {
        return new Spring(from, to);
    }

    public static Spring createWithBouncinessAndSpeed(float from, float to, double bounciness, double speed) {
        return new Spring(from, to).configBouncinessAndSpeed(bounciness, speed);
    }

    public static Spring createWithTensionAndFriction(float from, float to, double tension, double friction) {
        return new Spring(from, to).configTensionAndFriction(tension, friction);
    }

    /**
     * Same as create(from, to). The next overload and the double-argument config setters below
     * likewise just delegate.
     */
    public static Spring createSpring(float from, float to) {
        return create(from, to);
    }

    public static Spring create(float from, float to, double tension, double friction) {
        return createWithTensionAndFriction(from, to, tension, friction);
    }

    /**
     * The config is only stored here and takes effect at the next start().
     */
    public Spring configBouncinessAndSpeed(double bouncy, double speed) {
        springConfig = SpringConfig.fromBouncinessAndSpeed(bouncy, speed);
        return this;
    }

    /**
     * Takes Origami-style tension/friction values, converted by Rebound's SpringConfig. Like the
     * other config setters, it applies from the next start().
     */
    public Spring configTensionAndFriction(double tension, double friction) {
        springConfig = SpringConfig.fromOrigamiTensionAndFriction(tension, friction);
        return this;
    }

    public Spring setSpringConfig(double tension, double friction) {
        return configTensionAndFriction(tension, friction);
    }

    public Spring setTensionFriction(double tension, double friction) {
        return configTensionAndFriction(tension, friction);
    }

    public Spring setConfig(double tension, double friction) {
        return configTensionAndFriction(tension, friction);
    }

    public Spring setSpringConfig(SpringConfig config) {
        springConfig = config;
        return this;
    }

    /**
     * The internal update listener reads this field on every tick, so replacing it takes effect
     * even on a running spring. The four alias methods that follow also keep only one listener,
     * replacing any earlier one rather than adding.
     */
    public Spring setReboundListener(ReboundListener listener) {
        reboundListener = listener;
        return this;
    }

    public Spring setListener(ReboundListener listener) {
        return setReboundListener(listener);
    }

    public Spring withListener(ReboundListener listener) {
        return setReboundListener(listener);
    }

    public Spring addListener(ReboundListener listener) {
        return setReboundListener(listener);
    }

    public Spring addSpringListener(ReboundListener listener) {
        return setReboundListener(listener);
    }

    /**
     * Read only inside start(), so it must be set before start() to be attached.
     */
    public Spring setSpringListener(SpringListener listener) {
        springListener = listener;
        return this;
    }

    /**
     * 创建并启动 spring, 未配置 config 时抛出异常
     */
    public Spring start() {
        if (springConfig == null) {
            throw new NullPointerException("Hi , You must call one of the method configBouncinessAndSpeed and configTensionAndFriction to make mConfig");
        }

        // Each start() destroys the previous underlying spring and creates a new one.
        if (spring != null) {
            spring.destroy();
        }
        spring = springSystem.createSpring();
        spring.setSpringConfig(springConfig);
        configureSpring(spring);
        return this;
    }

    private void configureSpring(com.facebook.rebound.Spring spring) {
        if (spring == null) {
            throw new NullPointerException("Spring should not be null");
        }

        // springListener 可以作为额外的监听器使用
        if (springListener != null) {
            spring.addListener(springListener);
        }

        // Example: from=100, to=200 gives getEndValue 0 and getStartValue 1, so the spring rests
        // at 0 and is sent to 1. With from=200, to=100 it runs from 1 to 0 instead.
        spring.setCurrentValue(getEndValue(fromValue, toValue));
        // The setEndValue at the end of this chain is what sets the spring moving, after both
        // listeners are attached.
        spring.addListener(new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(com.facebook.rebound.Spring spring) {
                // On the tick where the spring sits exactly on its target, onReboundEnd fires
                // before that tick's onReboundUpdate. Listeners therefore see the end callback
                // ahead of the final mapped value.
                if (spring.getCurrentValue() == spring.getEndValue() && reboundListener != null) {
                    reboundListener.onReboundEnd();
                }

                if (reboundListener != null) {
                    reboundListener.onReboundUpdate(mapProgress(spring.getCurrentValue(), fromValue, toValue));
                }
            }
        }).setEndValue(getStartValue(fromValue, toValue));
    }

    /**
     * 获取压缩映射的值 意思是根据spring的值来归一化处理你想要的值
     *
     * @param progress 0 ~1
     * @param from     源值
     * @param to       目的值
     * @return from ~ to
     */
    public float mapProgress(double progress, float from, float to) {
        // Uses the same rest/target ordering as configureSpring, so progress at the resting value
        // gives from and progress at the target gives to. Example: from=100, to=200, progress 0.5
        // maps 0..1 onto 100..200 and yields 150. Overshoot maps past the range, so 1.1 yields
        // 210.
        return (float) SpringUtil.mapValueFromRangeToRange(progress, getEndValue(from, to), getStartValue(from, to), from, to);
    }

    /**
     * Gives the value the spring is placed at in configureSpring: 0 when from < to, else 1, so
     * equal values give 1.
     */
    public int getEndValue(float from, float to) {
        return from < to ? 0 : 1;
    }

    /**
     * Gives the spring's target, the mirror of getEndValue: 1 when from < to, else 0.
     */
    public int getStartValue(float from, float to) {
        return from < to ? 1 : 0;
    }
}
