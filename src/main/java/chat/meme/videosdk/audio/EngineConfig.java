/*
 * Holds channel, uid and client role; reset clears only the channel.
 */
package chat.meme.videosdk.audio;

public class EngineConfig {
    public String mChannel;
    public int mUid;
    public int mClientRole;

    EngineConfig() {
    }

    public void reset() {
        mChannel = null;
    }
}
