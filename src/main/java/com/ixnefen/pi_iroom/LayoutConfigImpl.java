/*
 * Holds the four required settings of a PSiRoom.LayoutConfig as an immutable value: an Activity, a
 * root ViewGroup, the initial UserWindow list and a UserWindowUpdateListener. The nested Builder
 * collects each setting through a setter that rejects null. build() checks that all four were set
 * before calling the private constructor, so every instance has non-null fields. equals and
 * hashCode work over those four fields through the LayoutConfig accessors.
 */
package com.ixnefen.pi_iroom;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowUpdateListener;

import java.util.List;

final class LayoutConfigImpl extends PSiRoom.LayoutConfig {
    private final Activity activity;
    private final ViewGroup rootLayout;
    private final List<UserWindow> initWindows;
    private final UserWindowUpdateListener userWindowUpdateListener;

    /**
     * Private, so instances come only from Builder.build(), which has already ensured that none of
     * the arguments is null.
     */
    private LayoutConfigImpl(Activity activity, ViewGroup rootLayout, List<UserWindow> initWindows, UserWindowUpdateListener userWindowUpdateListener) {
        this.activity = activity;
        this.rootLayout = rootLayout;
        // The list reference is stored as given, so later changes the caller makes to that list
        // show through initWindows().
        this.initWindows = initWindows;
        this.userWindowUpdateListener = userWindowUpdateListener;
    }

    @Override
    public Activity activity() {
        return this.activity;
    }

    @Override
    public ViewGroup rootLayout() {
        return this.rootLayout;
    }

    @Override
    public List<UserWindow> initWindows() {
        return this.initWindows;
    }

    @Override
    public UserWindowUpdateListener userWindowUpdateListener() {
        return this.userWindowUpdateListener;
    }

    @Override
    public String toString() {
        return "LayoutConfig{activity=" + this.activity + ", rootLayout=" + this.rootLayout + ", initWindows=" + this.initWindows + ", userWindowUpdateListener=" + this.userWindowUpdateListener + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof PSiRoom.LayoutConfig)) {
            return false;
        } else {
            PSiRoom.LayoutConfig that = (PSiRoom.LayoutConfig) o;
            return this.activity.equals(that.activity()) && this.rootLayout.equals(that.rootLayout()) && this.initWindows.equals(that.initWindows()) && this.userWindowUpdateListener.equals(that.userWindowUpdateListener());
        }
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.activity.hashCode();
        h *= 1000003;
        h ^= this.rootLayout.hashCode();
        h *= 1000003;
        h ^= this.initWindows.hashCode();
        h *= 1000003;
        h ^= this.userWindowUpdateListener.hashCode();
        return h;
    }

    /**
     * Mutable collector whose fields start null. Each setter returns this for chaining, and
     * calling a setter twice keeps the last value.
     */
    static final class Builder extends PSiRoom.LayoutConfig.Builder {
        private Activity activity;
        private ViewGroup rootLayout;
        private List<UserWindow> initWindows;
        private UserWindowUpdateListener userWindowUpdateListener;

        @Override
        public PSiRoom.LayoutConfig.Builder activity(Activity activity) {
            // Failing here on null lets build() treat null as meaning "never set".
            if (activity == null) {
                throw new NullPointerException("Null activity");
            } else {
                this.activity = activity;
                return this;
            }
        }

        @Override
        public PSiRoom.LayoutConfig.Builder rootLayout(ViewGroup rootLayout) {
            if (rootLayout == null) {
                throw new NullPointerException("Null rootLayout");
            } else {
                this.rootLayout = rootLayout;
                return this;
            }
        }

        @Override
        public PSiRoom.LayoutConfig.Builder initWindows(List<UserWindow> initWindows) {
            if (initWindows == null) {
                throw new NullPointerException("Null initWindows");
            } else {
                this.initWindows = initWindows;
                return this;
            }
        }

        @Override
        public PSiRoom.LayoutConfig.Builder userWindowUpdateListener(UserWindowUpdateListener userWindowUpdateListener) {
            if (userWindowUpdateListener == null) {
                throw new NullPointerException("Null userWindowUpdateListener");
            } else {
                this.userWindowUpdateListener = userWindowUpdateListener;
                return this;
            }
        }

        @Override
        public PSiRoom.LayoutConfig build() {
            // Appends the name of each unset property with a leading space. For example, with only
            // activity and rootLayout set, the exception reads "Missing required properties:
            // initWindows userWindowUpdateListener".
            String missing = "";
            if (this.activity == null) {
                missing = missing + " activity";
            }

            if (this.rootLayout == null) {
                missing = missing + " rootLayout";
            }

            if (this.initWindows == null) {
                missing = missing + " initWindows";
            }

            if (this.userWindowUpdateListener == null) {
                missing = missing + " userWindowUpdateListener";
            }

            // Nothing appended means all four properties were set.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            } else {
                return new LayoutConfigImpl(this.activity, this.rootLayout, this.initWindows, this.userWindowUpdateListener);
            }
        }
    }
}
