/*
 * Holds process-wide setup for the room SDK. A one-shot initialize stores the group id and
 * ndSelect into inherited static fields, then starts the native base, transcoder, device and
 * player layers. Setters change those static values afterwards. A nested abstract LayoutConfig and
 * its Builder describe how user windows are laid out, with builder() supplying drag and window
 * defaults.
 */
package com.ixnefen.pi_iroom;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.Keep;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ixnefen.pi_iroom.impl.PSLogger;
import com.ixnefen.pi_iroom.utils.LayoutUtils;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowUpdateListener;
import com.ixnefen.ps_native.PIiLiveBaseJNI;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.utils.DeviceUtil;

import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PIiRoom extends PIiRoomShared {

    /**
     * Set only after every native init call has returned; a call that throws part-way leaves it
     * false, so a later initialize repeats the whole sequence.
     */
    private static boolean initialized;

    /**
     * Defaults are an empty domain, an 8000 timeout threshold and an empty log directory name.
     */
    public static synchronized int initialize(Context context, String groupId, int ndSelect, int rsPort, int pisPort) {
        return initialize(context, groupId, ndSelect, rsPort, pisPort, "", 8000, "");
    }

    /**
     * Synchronized on the class, so concurrent callers are serialized and only the first succeeds;
     * every later call logs an error and returns -1 without touching any state.
     */
    public static synchronized int initialize(Context context, String groupId, int ndSelect, int rsPort, int pisPort, String domain, int timeoutThreshold, String logDirName) {
        if (initialized) {
            PSLogger.logError("PIiRoom", "iRoom initialize: already initialized!");
            return -1;
        }

        PIiRoom.groupId = groupId;
        PIiRoom.ndSelect = ndSelect;
        // A threshold of 0 or less keeps the current inherited value, while the log line below
        // still prints the argument as passed, e.g. 0.
        if (timeoutThreshold > 0) {
            PIiRoom.rsTimeoutThreshold = timeoutThreshold;
        }

        PIiLiveBaseJNI.Base_Init(ndSelect, rsPort, pisPort);
        PIiLiveBaseJNI.Base_Set_Domain(domain);
        Transcoder.globalInit(groupId, "1.8.0.1-20180402-1200R", ndSelect, logDirName, 0);
        DeviceUtil.setNdSelect(context, ndSelect);

        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        IjkMediaPlayer.psglobal_init(Environment.getExternalStorageDirectory().getPath());
        IjkMediaPlayer.psglobal_pdpinit(0);
        PIiLiveBaseJNI.Base_Set_Nd_Select(ndSelect);
        PIiLiveBaseJNI.Add_RS_Domain(ndSelect);

        PSLogger.logInfo("PIiRoom", "iRoom initialize: version 1.8.0.1-20180402-1200R, ndSelect " + ndSelect + ", groupId " + groupId + ", rsPort " + rsPort + ", pisPort " + pisPort + ", domain " + domain + ", rsTimeoutThreshold " + timeoutThreshold + ", logDirName " + logDirName);
        initialized = true;
        return 0;
    }

    /**
     * Unlike initialize, this accepts any value, including zero or negatives, and can be called
     * before or after initialization.
     */
    public static void setRSTimeout(int timeoutThreshold) {
        PSLogger.logInfo("PIiRoom", "timeoutThreshold : " + timeoutThreshold);
        PIiRoom.rsTimeoutThreshold = timeoutThreshold;
    }

    public static void setRsPostMaxTimes(int rsPostMaxTimes) {
        PSLogger.logInfo("PIiRoom", "rsPostMaxTimes : " + rsPostMaxTimes);
        PIiRoom.rsPostMaxTimes = rsPostMaxTimes;
    }

    public static void setGroupId(String groupId) {
        PIiRoom.groupId = groupId;
    }


    @Keep
    public abstract static class LayoutConfig {

        /**
         * Starts from the value implementation with dragging on, a 15 drag-distance threshold, the
         * system long-press timeout as press threshold and the default window list; activity,
         * rootLayout and the listener are left for the caller.
         */
        public static Builder builder() {
            return new LayoutConfigValue.LayoutConfigBuilderImpl()
                    .draggable(true)
                    .dragDistanceThreshold(15)
                    .pressTimeThreshold(ViewConfiguration.getLongPressTimeout())
                    .initWindows(LayoutUtils.defaultWindows());
        }

        public abstract Activity activity();

        public abstract ViewGroup rootLayout();

        public abstract boolean draggable();

        public abstract int dragDistanceThreshold();

        public abstract long pressTimeThreshold();

        public abstract List<UserWindow> initWindows();

        public abstract UserWindowUpdateListener userWindowUpdateListener();


        @Keep
        public abstract static class Builder {

            public abstract Builder activity(Activity activity);

            public abstract Builder rootLayout(ViewGroup viewGroup);

            public abstract Builder draggable(boolean draggable);

            public abstract Builder dragDistanceThreshold(int threshold);

            public abstract Builder pressTimeThreshold(long threshold);

            public abstract Builder initWindows(List<UserWindow> userWindows);

            public abstract Builder userWindowUpdateListener(UserWindowUpdateListener listener);

            public abstract LayoutConfig build();
        }
    }

}
