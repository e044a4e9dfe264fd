/*
 * Declares the layout settings of the previous room API: an abstract value with four getters and a
 * chained abstract builder, whose concrete class, LayoutConfigImpl.Builder, is chosen in
 * builder().
 */
package com.ixnefen.pi_iroom;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowUpdateListener;

import java.util.List;

/**
 * The previous room API's layout settings (PIiRoom.LayoutConfig adds dragging and press times).
 */
public class PSiRoom {

    public abstract static class LayoutConfig {

        /**
         * Returns a new builder on every call, so settings never carry over from one build to the
         * next.
         */
        public static Builder builder() {
            return new LayoutConfigImpl.Builder();
        }

        public abstract Activity activity();

        public abstract ViewGroup rootLayout();

        public abstract List<UserWindow> initWindows();

        public abstract UserWindowUpdateListener userWindowUpdateListener();

        public abstract static class Builder {
            public abstract Builder activity(Activity activity);

            public abstract Builder rootLayout(ViewGroup rootLayout);

            public abstract Builder initWindows(List<UserWindow> initWindows);

            public abstract Builder userWindowUpdateListener(UserWindowUpdateListener listener);

            public abstract LayoutConfig build();
        }
    }
}
