package chat.meme.videosdk.video;

/**
 * Post-processing of the camera texture before it is sent. No effect is configured in this build,
 * so the texture passes through.
 */
public class TextureHelper {
    private int width;
    private int height;

    public void allocate(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int render(int textureId, int facing) {
        return textureId;
    }

    public void release() {
        width = 0;
        height = 0;
    }
}
