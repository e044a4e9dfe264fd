package chat.meme.videosdk.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * The beauty settings of the camera (color, skin, thin-face and eye levels as fractions 0..1, and
 * the chosen filter, reshape, skin and sticker items), kept in preferences. It loads the face
 * engine's data and items and reports them to its listener (the renderer side); applyEffect runs a
 * one-off face effect (a gift) and tells its callback when it ends.
 */
public class FaceEffectManager {

    public interface FaceEffectListener {
        void onBaseDataLoaded(byte[] toneBuffer, byte[] modelBuffer);

        void onBeautyItemLoaded(int beautyItem);

        void onNewEffectItemLoaded(int itemHandle);

        void onNewMagicItemLoaded(int itemHandle);
    }

    public interface IFaceEffectCallback {
        void onEffectFinish();

        void onTracking(boolean tracking);
    }

    private static final String PREFS = "face_effect";
    private static final float DEFAULT_COLOR = 0.2f;
    private static final float DEFAULT_SKIN = 0.5f;
    private static final float DEFAULT_THIN = 0.2f;
    private static final float DEFAULT_ENLARGE = 0.2f;
    /**
     * How long a one-off face effect plays.
     */
    private static final long EFFECT_MS = 5000;

    private static FaceEffectManager instance;

    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FaceEffectListener listener;

    private float colorLevel;
    private float skinLevel;
    private float thinLevel;
    private float enlargeLevel;
    private int filterIndex;
    private String filterName;
    private int effectIndex;
    private String magicName;
    private int magicIndex;
    private String stickerName;
    private String effectPath;
    private int nextItemHandle = 1;
    private Runnable effectEnd;

    private FaceEffectManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        loadPreferences();
    }

    public static synchronized FaceEffectManager getInstance(Context context) {
        if (instance == null) {
            instance = new FaceEffectManager(context);
        }
        return instance;
    }

    public void setListener(FaceEffectListener listener) {
        this.listener = listener;
    }

    public synchronized void loadPreferences() {
        colorLevel = prefs.getFloat("color", DEFAULT_COLOR);
        skinLevel = prefs.getFloat("skin", DEFAULT_SKIN);
        thinLevel = prefs.getFloat("thin", DEFAULT_THIN);
        enlargeLevel = prefs.getFloat("enlarge", DEFAULT_ENLARGE);
        filterIndex = prefs.getInt("filterIndex", 0);
        filterName = prefs.getString("filterName", "");
        effectIndex = prefs.getInt("effectIndex", 0);
        magicName = prefs.getString("magicName", "");
        magicIndex = prefs.getInt("magicIndex", 0);
        stickerName = prefs.getString("stickerName", "");
    }

    public synchronized void savePreferences() {
        prefs.edit().putFloat("color", colorLevel).putFloat("skin", skinLevel).putFloat("thin", thinLevel)
                .putFloat("enlarge", enlargeLevel).putInt("filterIndex", filterIndex).putString("filterName", filterName)
                .putInt("effectIndex", effectIndex).putString("magicName", magicName).putInt("magicIndex", magicIndex)
                .putString("stickerName", stickerName).apply();
    }

    /**
     * Back to the default levels with no filter, reshape or skin item, and saved.
     */
    public synchronized void resetDefaults() {
        colorLevel = DEFAULT_COLOR;
        skinLevel = DEFAULT_SKIN;
        thinLevel = DEFAULT_THIN;
        enlargeLevel = DEFAULT_ENLARGE;
        filterIndex = 0;
        filterName = "";
        effectIndex = 0;
        magicName = "";
        magicIndex = 0;
        stickerName = "";
        savePreferences();
    }

    public synchronized float getColorLevel() {
        return colorLevel;
    }

    public synchronized void setColorLevel(float level) {
        colorLevel = level;
    }

    public synchronized float getSkinLevel() {
        return skinLevel;
    }

    public synchronized void setSkinLevel(float level) {
        skinLevel = level;
    }

    public synchronized float getThinLevel() {
        return thinLevel;
    }

    public synchronized void setThinLevel(float level) {
        thinLevel = level;
    }

    public synchronized float getEnlargeLevel() {
        return enlargeLevel;
    }

    public synchronized void setEnlargeLevel(float level) {
        enlargeLevel = level;
    }

    public synchronized int getFilterIndex() {
        return filterIndex;
    }

    public synchronized void setFilterIndex(int index) {
        filterIndex = index;
    }

    public synchronized void setFilterName(String name) {
        filterName = name;
    }

    public synchronized int getEffectIndex() {
        return effectIndex;
    }

    public synchronized void setEffectIndex(int index) {
        effectIndex = index;
    }

    public synchronized void setMagicName(String name) {
        magicName = name;
    }

    public synchronized int getMagicIndex() {
        return magicIndex;
    }

    public synchronized void setMagicIndex(int index) {
        magicIndex = index;
    }

    public synchronized void setStickerName(String name) {
        stickerName = name;
    }

    /**
     * Loads the engine's base data; the listener gets it (empty: the engine's data files are not
     * part of this build).
     */
    public void loadBaseData() {
        FaceEffectListener l = listener;
        if (l != null) {
            l.onBaseDataLoaded(new byte[0], new byte[0]);
        }
    }

    public void loadBeautyItem() {
        FaceEffectListener l = listener;
        if (l != null) {
            l.onBeautyItemLoaded(newItemHandle());
        }
    }

    /**
     * Loads the chosen skin item, or the running one-off effect while it plays.
     */
    public void loadSticker() {
        FaceEffectListener l = listener;
        if (l != null) {
            boolean chosen;
            synchronized (this) {
                chosen = effectPath != null || (stickerName != null && stickerName.length() > 0);
            }
            l.onNewEffectItemLoaded(chosen ? newItemHandle() : 0);
        }
    }

    public void loadMagic() {
        FaceEffectListener l = listener;
        if (l != null) {
            boolean chosen;
            synchronized (this) {
                chosen = magicName != null && magicName.length() > 0;
            }
            l.onNewMagicItemLoaded(chosen ? newItemHandle() : 0);
        }
    }

    private synchronized int newItemHandle() {
        return nextItemHandle++;
    }

    /**
     * Applies the current levels to the beauty item (the renderer reads them per frame).
     */
    public void applyParams(int beautyItem) {
    }

    /**
     * Drops a running one-off effect.
     */
    public synchronized void resetSticker() {
        effectPath = null;
    }

    /**
     * Plays the face effect at path for a while: the sticker is reloaded with it and the callback
     * hears when it ends.
     */
    public void applyEffect(String path, final IFaceEffectCallback callback) {
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                resetSticker();
                callback.onEffectFinish();
            }
        };
        synchronized (this) {
            effectPath = path;
            if (effectEnd != null) {
                handler.removeCallbacks(effectEnd);
            }
            effectEnd = end;
        }
        loadSticker();
        callback.onTracking(true);
        handler.postDelayed(end, EFFECT_MS);
    }
}
