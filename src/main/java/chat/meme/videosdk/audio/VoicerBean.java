package chat.meme.videosdk.audio;

/**
 * Volume of one speaker in a voice room. uid 0 is the local user.
 */
public class VoicerBean {
    public int uid;
    public int valume;

    public VoicerBean(int uid, int valume) {
        this.uid = uid;
        this.valume = valume;
    }

    @Override
    public String toString() {
        return "VoicerBean{uid=" + uid + ", valume=" + valume + "}";
    }
}
