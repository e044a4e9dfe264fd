/*
 * Stand-in for the Agora RTC SDK 3.x (io.agora.rtc.live): the CDN transcoding layout. It only holds
 * the values that the app sets; the engine stand-in (RtcEngine) keeps the last layout it was given.
 */
package io.agora.rtc.live;

import java.util.ArrayList;

public class LiveTranscoding {

    public enum VideoCodecProfileType {
        BASELINE, MAIN, HIGH
    }

    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public float alpha = 1;
    }

    public int width = 360;
    public int height = 640;
    public int videoBitrate = 400;
    public int videoFramerate = 15;
    public boolean lowLatency;
    public int audioChannels = 1;
    public VideoCodecProfileType videoCodecProfile = VideoCodecProfileType.HIGH;

    private ArrayList<TranscodingUser> users = new ArrayList<>();

    public void setUsers(ArrayList<TranscodingUser> users) {
        this.users = users == null ? new ArrayList<TranscodingUser>() : new ArrayList<>(users);
    }

    public ArrayList<TranscodingUser> getUsers() {
        return users;
    }
}
