/*
 * Keeps the latest viewer-list JSON string. On the shared consumer thread it parses that string
 * into a ViewerListMessage, hands the message and a short list of flagged viewers to a weakly held
 * listener, then sleeps. submit stores the string through enqueue and add, poll re-parses whatever
 * string is stored, and consume dispatches and paces. The stored string is only replaced, never
 * cleared, so each cycle delivers the same snapshot again until a newer one arrives, with
 * computeDelay setting the pause.
 */
package chat.meme.inke.cache;

import android.text.TextUtils;

import chat.meme.inke.rtm.ViewerInfo;
import chat.meme.inke.rtm.ViewerListMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudienceListCache extends MessageQueueCache<String, ViewerListMessage> {

    private static final int BASE_DELAY = 3000;

    private static final int MAX_DELAY = 30000;

    private static final int TOP_COUNT = 3;

    private static final int MILLIS_PER_SECOND = 1000;

    private String json;

    /**
     * Multiplier used by computeDelay once the warm-up calls are spent; it stays 0 until
     * setLastDelay is called.
     */
    private long lastDelay;

    /**
     * Counts down the first three calls to computeDelay, and each of those returns BASE_DELAY
     * whatever lastDelay holds.
     */
    private int warmupCount = TOP_COUNT;

    /**
     * Set on each submit and read on the consumer thread during parsing, so the flag from the
     * latest submission applies to the next parse.
     */
    private boolean nobleOnly = false;

    /**
     * Refilled by each parse and handed to the listener as-is.
     */
    private List<ViewerInfo> top3Users = new ArrayList<>();

    /**
     * Held weakly so the cache does not keep the listener alive; once the listener is collected,
     * dispatch stops the consumer loop.
     */
    private WeakReference<AudienceListener> listenerRef;

    @Override
    public ViewerListMessage poll() {
        // Returns null only while no string is stored, which makes the consumer thread wait up to
        // getTimeout.
        return parseAudienceList();
    }

    @Override
    public void add(String json) {
        setJson(json);
    }

    @Override
    public void consume(ViewerListMessage message) {
        dispatchAudienceList(message);
    }

    public AudienceListCache(AudienceListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public interface AudienceListener {
        void updateAudienceList(ViewerListMessage message);

        void updateTop3UserList(List<ViewerInfo> userList);
    }

    public void setLastDelay(long delay) {
        lastDelay = delay;
    }

    public long getLastDelay() {
        return lastDelay;
    }

    public void submit(String json, boolean nobleOnly) {
        // Null or empty strings are dropped without changing nobleOnly.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        this.nobleOnly = nobleOnly;
        enqueue(json);
    }


    public void dispatchAudienceList(ViewerListMessage message) {

        if (message == null) {
            return;
        }

        AudienceListener listener = listenerRef.get();
        if (listener == null) {
            // stop only sets the flag, so the loop ends at its next check.
            stop();
            return;
        }

        listener.updateAudienceList(message);

        // This is the same list object that the next parse clears, so a listener that keeps it
        // must copy it.
        listener.updateTop3UserList(top3Users);

        try {
            // The sleep runs on the consumer thread outside the lock, so submits still go through
            // while it waits.
            long delay = computeDelay();
            TimeUnit.MILLISECONDS.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setJson(String json2) {
        this.json = json2;
    }

    public ViewerListMessage parseAudienceList() {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        if (top3Users == null) {
            top3Users = new ArrayList<>();
        }
        top3Users.clear();

        ViewerListMessage message = new ViewerListMessage();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject == null) {
                return null;
            }

            message.customId = jsonObject.optString("customId");
            message.liveId = jsonObject.optLong("liveId");
            message.flag = jsonObject.optLong("flag");
            message.uid = jsonObject.optLong("uid");
            message.userRole = jsonObject.optInt("userRole");

            JSONArray jArray = jsonObject.optJSONArray("viewerList");

            // When the array is missing or empty, the message keeps whatever viewer list it was
            // constructed with.
            if (jArray != null && jArray.length() > 0) {

                List<ViewerInfo> userSet = new ArrayList<>();
                for (int j = 0; j < jArray.length(); j++) {
                    JSONObject uJson = jArray.optJSONObject(j);
                    if (uJson != null) {

                        ViewerInfo user = new ViewerInfo();
                        user.setUid(uJson.optLong("uid"));
                        user.setPortraitUrl(uJson.optString("portraitUrl"));
                        user.setLevel(uJson.optInt("level"));
                        user.setFlag(uJson.optLong("flag"));
                        user.setFrameUrl(uJson.optString("frameUrl"));
                        user.setMedalId(uJson.optInt("medalId"));

                        // Bit 0 of the viewer flag selects entries, and only the first three in
                        // array order are kept; this runs before the noble filter, so a viewer
                        // left out of the list below can still appear here.
                        if ((user.flag & 1L) != 0L && top3Users.size() < TOP_COUNT) {
                            top3Users.add(user);
                        }
                        // With nobleOnly set, entries whose isNoble is 1 are left out of the
                        // viewer list; otherwise every non-null entry is kept.
                        if (!nobleOnly || uJson.optInt("isNoble") != 1) {
                            userSet.add(user);
                        }
                    }
                }

                if (message.getViewerList() != null) {
                    message.getViewerList().clear();
                    message.getViewerList().addAll(userSet);
                } else {
                    message.setViewerList(userSet);
                }
            }
        } catch (Exception e) {
            // A parse error is logged and the partly filled message is still returned.
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Example: after the three warm-up calls, lastDelay 5 gives 5*3000/1000 = 15000 ms, lastDelay
     * 0 gives 0 and is raised to 3000, and lastDelay 20 gives 60000 and is capped at 30000.
     */
    private long computeDelay() {
        long delay;

        if (warmupCount > 0) {
            warmupCount -= 1;
            delay = BASE_DELAY;
        } else {
            delay = lastDelay * BASE_DELAY / MILLIS_PER_SECOND;
            if (delay < BASE_DELAY) {
                delay = BASE_DELAY;
            } else if (delay > MAX_DELAY) {
                delay = MAX_DELAY;
            }
        }

        return delay;
    }

    @Override
    public int getTimeout() {
        return MAX_DELAY;
    }
}
