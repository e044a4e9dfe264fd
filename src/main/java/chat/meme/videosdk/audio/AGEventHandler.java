package chat.meme.videosdk.audio;

/**
 * Events of the Agora engine, as EngineEventHandler passes them on. onExtraCallback carries the
 * other events by type: 8 speaker volumes (VoicerBean...), 9 error (code, description), 13
 * connection lost/interrupted, 18 audio route, 19 first local audio frame, 20 first remote video
 * (uid, width, height, elapsed), 21 RTC stats, 22 remote video muted (uid, muted), 23 remote
 * video enabled (uid, disabled).
 */
public interface AGEventHandler {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onExtraCallback(int type, Object... data);
}
