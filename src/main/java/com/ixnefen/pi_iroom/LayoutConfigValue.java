/*
 * Holds one immutable set of layout settings for PIiRoom, together with the builder that produces
 * it. Callers fill LayoutConfigBuilderImpl through its chained setters, each of which returns the
 * same builder, and then call build. build checks that all seven properties were given before
 * passing them to the private constructor. The resulting value exposes them only through the
 * LayoutConfig getters and toString.
 */
package com.ixnefen.pi_iroom;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowUpdateListener;

import java.util.List;

/**
 * Value class of PIiRoom.LayoutConfig (AutoValue style) and its builder. build() reports every
 * property that was never set; setters reject null.
 */
final class LayoutConfigValue extends PIiRoom.LayoutConfig {
    private final Activity activity;
    private final ViewGroup rootLayout;
    private final boolean draggable;
    private final int dragDistanceThreshold;
    private final long pressTimeThreshold;
    private final List<UserWindow> initWindows;
    /**
     * Fields are final and set once in the constructor. The windows list is kept as the same
     * object the builder received, so later changes the caller makes to it show through
     * initWindows().
     */
    private final UserWindowUpdateListener userWindowUpdateListener;

    /**
     * Private, so values come only from LayoutConfigBuilderImpl.build, which has already ruled out
     * nulls.
     */
    private LayoutConfigValue(Activity activity, ViewGroup rootLayout, boolean draggable, int dragDistanceThreshold,
                              long pressTimeThreshold, List<UserWindow> initWindows, UserWindowUpdateListener userWindowUpdateListener) {
        this.activity = activity;
        this.rootLayout = rootLayout;
        this.draggable = draggable;
        this.dragDistanceThreshold = dragDistanceThreshold;
        this.pressTimeThreshold = pressTimeThreshold;
        this.initWindows = initWindows;
        this.userWindowUpdateListener = userWindowUpdateListener;
    }

    @Override
    public Activity activity() {
        return activity;
    }

    @Override
    public ViewGroup rootLayout() {
        return rootLayout;
    }

    @Override
    public boolean draggable() {
        return draggable;
    }

    @Override
    public int dragDistanceThreshold() {
        return dragDistanceThreshold;
    }

    @Override
    public long pressTimeThreshold() {
        return pressTimeThreshold;
    }

    @Override
    public List<UserWindow> initWindows() {
        return initWindows;
    }

    @Override
    public UserWindowUpdateListener userWindowUpdateListener() {
        return userWindowUpdateListener;
    }

    @Override
    public String toString() {
        // All seven properties appear, in declaration order.
        return "LayoutConfig{activity=" + activity + ", rootLayout=" + rootLayout + ", draggable=" + draggable
                + ", dragDistanceThreshold=" + dragDistanceThreshold + ", pressTimeThreshold=" + pressTimeThreshold
                + ", initWindows=" + initWindows + ", userWindowUpdateListener=" + userWindowUpdateListener + "}";
    }

    /**
     * build can be called more than once, and each value shares the object references set so far.
     */
    static final class LayoutConfigBuilderImpl extends PIiRoom.LayoutConfig.Builder {
        private Activity activity;
        private ViewGroup rootLayout;
        /**
         * The three primitive properties are held boxed so that null can mean "never set"; a plain
         * boolean or int would default to false or 0, and build could not tell it was left out.
         */
        private Boolean draggable;
        private Integer dragDistanceThreshold;
        private Long pressTimeThreshold;
        private List<UserWindow> initWindows;
        private UserWindowUpdateListener userWindowUpdateListener;

        @Override
        public PIiRoom.LayoutConfig.Builder activity(Activity activity) {
            // Null is rejected at once, so in build a null here can only mean the setter was never
            // called.
            if (activity == null) {
                throw new NullPointerException("Null activity");
            }
            this.activity = activity;
            return this;
        }

        @Override
        public PIiRoom.LayoutConfig.Builder rootLayout(ViewGroup rootLayout) {
            if (rootLayout == null) {
                throw new NullPointerException("Null rootLayout");
            }
            this.rootLayout = rootLayout;
            return this;
        }

        @Override
        public PIiRoom.LayoutConfig.Builder draggable(boolean draggable) {
            // Autoboxed with no checks, so any value is accepted, including a negative threshold.
            this.draggable = draggable;
            return this;
        }

        @Override
        public PIiRoom.LayoutConfig.Builder dragDistanceThreshold(int threshold) {
            this.dragDistanceThreshold = threshold;
            return this;
        }

        @Override
        public PIiRoom.LayoutConfig.Builder pressTimeThreshold(long threshold) {
            this.pressTimeThreshold = threshold;
            return this;
        }

        @Override
        public PIiRoom.LayoutConfig.Builder initWindows(List<UserWindow> initWindows) {
            if (initWindows == null) {
                throw new NullPointerException("Null initWindows");
            }
            this.initWindows = initWindows;
            return this;
        }

        @Override
        public PIiRoom.LayoutConfig.Builder userWindowUpdateListener(UserWindowUpdateListener listener) {
            if (listener == null) {
                throw new NullPointerException("Null userWindowUpdateListener");
            }
            this.userWindowUpdateListener = listener;
            return this;
        }

        @Override
        public PIiRoom.LayoutConfig build() {
            // Collects the names of unset properties, each with a leading space. Example: if only
            // activity and draggable were set, the message reads "Missing required properties:
            // rootLayout dragDistanceThreshold pressTimeThreshold initWindows
            // userWindowUpdateListener".
            String missing = "";
            if (activity == null) {
                missing += " activity";
            }
            if (rootLayout == null) {
                missing += " rootLayout";
            }
            if (draggable == null) {
                missing += " draggable";
            }
            if (dragDistanceThreshold == null) {
                missing += " dragDistanceThreshold";
            }
            if (pressTimeThreshold == null) {
                missing += " pressTimeThreshold";
            }
            if (initWindows == null) {
                missing += " initWindows";
            }
            if (userWindowUpdateListener == null) {
                missing += " userWindowUpdateListener";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing the three wrappers here cannot throw, since the checks above proved them
            // non-null.
            return new LayoutConfigValue(activity, rootLayout, draggable, dragDistanceThreshold, pressTimeThreshold,
                    initWindows, userWindowUpdateListener);
        }
    }
}
