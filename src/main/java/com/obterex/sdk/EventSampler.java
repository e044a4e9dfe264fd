package com.obterex.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link EventSampler} determines whether a specific event should be reported or not.
 * It contains sample rate, allowed events and whitelist.
 *
 */

class EventSampler {
    /**
     * Compared with hashRatio in shouldReport; 1.0 or above reports every event, since hashRatio
     * never exceeds 1.0.
     */
    private final double sampleRate;
    /**
     * Fixed per instance, from the constructor uid rather than each event's user_id, so a user is
     * either always or never sampled in.
     */
    private final double hashRatio;
    @NonNull
    private final List<String> allowedEvents;
    @NonNull
    private final List<String> whitelistUsers;
    @NonNull
    private final List<String> blockedUsers;

    /**
     * Constructor for {@link EventSampler}.
     *
     * @param uid the user id
     * @param sampleRate the sample rate to determine whether an event should be reported
     * @param allowedEvents list of allowed events
     */
    EventSampler(@NonNull final String uid,
                 final double sampleRate,
                 @NonNull final List<String> allowedEvents,
                 @NonNull final List<String> whitelistUsers,
                 @NonNull final List<String> blockedUsers) {
        final String md5Uid = SdkUtils.MD5(uid);
        this.hashRatio = hashToRatio(md5Uid);
        this.sampleRate = sampleRate;
        this.allowedEvents = allowedEvents;
        this.whitelistUsers = whitelistUsers;
        this.blockedUsers = blockedUsers;
    }

    /**
     * Determines whether an event should be reported or not.
     *
     * @param event the event wants to report
     * @return return true if the event wants to report
     */
    boolean shouldReport(@NonNull final JSONObject event) {
        try {
            String event_name = event.getString("event");
            String user_id = event.getString("user_id");

            // Blocked is checked before the whitelist, so a user on both lists is dropped.
            if ( blockedUsers.contains(user_id) ) {
                return false;
            }

            // Whitelisted users and allowed events bypass the sample rate.
            if ( whitelistUsers.contains(user_id) ) {
                return true;
            }

            if ( allowedEvents.contains(event_name) ) {
                return true;
            }
        } catch ( JSONException e ) {
            e.printStackTrace();
        }

        return hashRatio <= sampleRate;
    }

    static double hashToRatio(@Nullable String md5Uid) {
        if (md5Uid == null) {
            return 0.0;
        }
        md5Uid = md5Uid.toLowerCase();

        // Reads the hex digest as a fraction, digit by digit, so the ratio is spread evenly
        // within 0.0 to 1.0. For example, "f3" gives 15/16 + 3/256.
        double total = 0.0;
        double scale = 1.0;
        for (char c: md5Uid.toCharArray()) {
            scale /= 16;
            if (c >= '0' && c <= '9') {
                total += (c - '0') * scale;
            } else {
                total += (c - 'a' + 10) * scale;
            }
        }
        return total;
    }
}
