package chat.meme.videosdk.video;

import android.content.Context;

/**
 * Stand-in for the FaceUnity beauty/sticker engine (its native library is not part of this
 * build): it keeps the items it is given and hands every frame back unchanged, so capture and
 * push run without face effects.
 */
public class FaceUnityRenderer {
    private final Context context;
    private boolean initialized;
    private boolean mirror;
    private int beautyItem;
    private int stickerItem;
    private int magicItem;

    public FaceUnityRenderer(Context context) {
        this.context = context;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Takes the engine's base data (the tone table); after this frames can be rendered.
     */
    public void setup(boolean fastMode, byte[] baseData) {
        initialized = true;
    }

    public void release() {
        initialized = false;
        beautyItem = 0;
        stickerItem = 0;
        magicItem = 0;
    }

    public void setMirrorEnabled(boolean mirror) {
        this.mirror = mirror;
    }

    public void setBeautyItem(int item) {
        beautyItem = item;
    }

    public int getBeautyItem() {
        return beautyItem;
    }

    public void setStickerItem(int item, int index) {
        stickerItem = item;
    }

    public void setMagicItem(int item, int orientation, int facing) {
        magicItem = item;
    }

    /**
     * The texture to show for this frame: the input texture.
     */
    public int renderToTexture(int textureId, int width, int height, int frameId, int facing) {
        return textureId;
    }

    /**
     * Renders into the YUV frame in place; the frame stays as it is. Returns 0.
     */
    public int renderToImage(int format, byte[] data, int width, int height, int frameId, int facing) {
        return 0;
    }
}
