/*
 * Process-wide cache of up to ten message texts keyed by int message id. The least recently used
 * entry is dropped when an eleventh is added. release empties the cache and discards the instance,
 * so the next getInstance call builds a fresh one.
 */
package chat.meme.inke.rtm;

import android.support.v4.util.LruCache;

public class TextCache {
    private static TextCache instance = null;
    /**
     * LruCache counts each entry as size 1 by default, so 10 here means ten strings, whatever
     * their length.
     */
    private final LruStringCache cache = new LruStringCache(10);


    private TextCache() {

    }

    public static TextCache getInstance() {

        if (instance == null) {

            instance = new TextCache();
        }

        return instance;
    }

    /**
     * Android's LruCache rejects a null key or value with NullPointerException, so content must
     * not be null.
     */
    public void put(int messageId, String content) {
        if (cache != null) {
            cache.put(messageId, content);
        }
    }

    public String get(int messageId){
        if (cache != null) {
            return cache.get(messageId);
        }
        return null;
    }

    public void release(){
        if (cache != null) {
            cache.evictAll();
        }
        instance = null;
    }

    private class LruStringCache extends LruCache<Integer, String> {

        public LruStringCache(int maxSize) {
            super(maxSize);
        }
    }

}
