/*
 * Keeps per-user, per-stream HQ quiz flags in one process-wide instance. The late-tips and
 * eliminated flags go into a private SharedPreferences file, under keys that join the logged-in
 * uid and the stream id, so they outlive the process. The suppressed flag lives only in an
 * in-memory LongSparseArray keyed by stream id. The event dispatcher checks a flag before a
 * one-time dialog and marks it right after, and the presenter clears the in-memory state when it
 * is destroyed.
 */
package chat.meme.inke.hq;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.LongSparseArray;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.LoginSession;

public class HQCache {

    private SharedPreferences sharedPreferences;
    private LongSparseArray<StreamState> stateByStream;

    /**
     * A mutable holder, so setSuppressed can update an existing entry in place.
     */
    class StreamState {

        public boolean suppressed;
    }

    private HQCache() {
        initPreferences();
    }

    private void initPreferences() {
        sharedPreferences = StreamingApplication.getContext().getSharedPreferences("MeMe-HQ-Cache", Context.MODE_PRIVATE);
        stateByStream = new LongSparseArray<>();
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, under the JVM's
     * class-initialization locking.
     */
    public static class SingletonHolder {
        private static final HQCache INSTANCE = new HQCache();
    }

    public static HQCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public SharedPreferences getSharedPreferences() {
        // This runs after a null was passed to setSharedPreferences. initPreferences also replaces
        // stateByStream, so it drops every suppressed flag as well.
        if (sharedPreferences == null) {
            initPreferences();
        }

        return sharedPreferences;
    }

    /**
     * Check if given stream is already eliminated.
     *
     * @param streamId
     *
     * @return true if eliminated.
     */
    public boolean hasEliminated(long streamId) {
        String key = eliminateKey(streamId, LoginSession.getUid());

        return getSharedPreferences().getBoolean(key, false);
    }

    /**
     * Called by client which indicated the given stream is already eliminated.
     * Using key value store to log the state.
     *
     * @param streamId
     */
    public void markEliminated(long streamId) {
        String key = eliminateKey(streamId, LoginSession.getUid());

        sharedPreferences.edit().putBoolean(key, true).apply();
    }

    public boolean hasLateTips(long streamId) {
        String key = lateTipsKey(streamId, LoginSession.getUid());

        return getSharedPreferences().getBoolean(key, false);
    }

    /**
     * For uid 42 and stream 7 this gives "42_hq_eliminate_7"; the late-tips key differs only in
     * its middle part.
     */
    private String eliminateKey(long streamId, long uid) {
        return uid + "_hq_eliminate_" + streamId;
    }

    @NonNull
    private String lateTipsKey(long streamId, long uid) {
        return uid + "_hq_late_tips_" + streamId;
    }

    public void markLateTips(long streamId) {
        String key = lateTipsKey(streamId, LoginSession.getUid());

        sharedPreferences.edit().putBoolean(key, true).apply();
    }

    /**
     * Unknown streams and entries nulled by clearState both read as not suppressed.
     */
    public boolean isSuppressed(long streamId) {
        int index = stateByStream.indexOfKey(streamId);
        if (index >= 0) {
            StreamState state = stateByStream.get(streamId);

            if (state != null) {
                return state.suppressed;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void setSuppressed(long streamId, boolean suppressed) {
        // Ids of zero or below are never stored, so they always read as not suppressed.
        if (streamId <= 0) {
            return;
        }

        if (stateByStream.indexOfKey(streamId) >= 0 && stateByStream.get(streamId) != null) {
            StreamState state = stateByStream.get(streamId);
            state.suppressed = suppressed;
        } else {
            StreamState state = new StreamState();
            state.suppressed = suppressed;
            stateByStream.put(streamId, state);
        }
    }

    public void clearState(long streamId) {
        // Stores null rather than removing the key; isSuppressed and setSuppressed both treat a
        // null entry as absent.
        if (stateByStream.indexOfKey(streamId) >= 0) {
            stateByStream.put(streamId, null);
        }
    }
}
