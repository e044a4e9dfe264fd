package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixnefen.ps_native.PIiLiveBaseJNI;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for the iRoom room server that the absent base library (libpilivebase) posts to
 * (Room_Server_Post_With_Header; its default answer, null, reads as a failed post): registered for every run in
 * robolectric.properties. Rooms are kept in memory per peer uid, emptied when a test ends: a change's leave
 * commands take the peer out of those rooms, its other commands put it in; every answer names the rooms the
 * peer is in, and an empty list is how the peer learns it has left them all. The last foreground status that a
 * peer told the base library (1 in front, 0 in the background) is kept too.
 */
@Implements(value = PIiLiveBaseJNI.class, isInAndroidSdk = false)
public class ShadowRoomServer {
    private static final Map<String, Set<Long>> ROOMS = new ConcurrentHashMap<>();
    private static volatile int foreground = -1;

    /** The rooms the peer is in. */
    public static Set<Long> rooms(String uid) {
        return ROOMS.computeIfAbsent(uid, key -> new ConcurrentSkipListSet<>());
    }

    /** The last foreground status told (-1: none yet). */
    public static int foreground() {
        return foreground;
    }

    @Resetter
    public static void reset() {
        ROOMS.clear();
        foreground = -1;
    }

    @Implementation
    protected static void Base_Set_Foreground_Status(int status) {
        foreground = status;
    }

    @Implementation
    protected static String Room_Server_Post_With_Header(int ndSelect, String url, String body, String header, int timeoutMs) {
        JSONObject request = JSON.parseObject(body);
        Set<Long> rooms = rooms(request.getString("uid"));
        JSONArray cmds = request.getJSONArray("cmds");
        for (int i = 0; cmds != null && i < cmds.size(); i++) {
            JSONObject cmd = cmds.getJSONObject(i);
            if ("leave".equals(JSON.parseObject(cmd.getString("cmd")).getString("action"))) {
                rooms.remove(cmd.getLong("rid"));
            } else {
                rooms.add(cmd.getLong("rid"));
            }
        }
        return "{\"rs_result\":0,\"refresh\":0,\"joined_rooms\":" + JSON.toJSONString(rooms) + "}";
    }
}
