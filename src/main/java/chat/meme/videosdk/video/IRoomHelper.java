/*
 * Builds behavior-change requests for a PIiRoomPeer: each affected user gets a Cmd whose payload
 * is a LegacyCmd serialized to JSON with fastjson, and the list goes to changeBehavior. startPk
 * and startMerge send one command per user and attach a MergeInfo as stage info only when
 * isMaster. stopPk instead sends leave commands built by LegacyCmd and passes a SplitInfo in the
 * fourth argument. No state is kept between calls.
 */
package chat.meme.videosdk.video;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixnefen.pi_iroom.PIiRoomPeer;
import com.ixnefen.pi_iroom.data.Cmd;
import com.ixnefen.pi_iroom.data.LegacyCmd;
import com.ixnefen.pi_iroom.data.MergeInfo;
import com.ixnefen.pi_iroom.data.SplitInfo;
import com.ixnefen.pi_iroom.impl.AndroidJsonConverter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class IRoomHelper {
    private final static String TAG = "iRoomHelperLB";

    private IRoomHelper() {
    }

    /**
     * Only isMaster sets leave_origin_behavior; otherwise it keeps the LegacyCmd default.
     */
    private static LegacyCmd createLegacyCmd(long uid, boolean isMaster, String pushUrl) {
        LegacyCmd legacyCmd = new LegacyCmd();
        if (isMaster) {
            legacyCmd.setLeave_origin_behavior(1);
        }

        legacyCmd.setPush_mode(2);
        legacyCmd.setPlay_mode(2);

        // set stream mode
        legacyCmd.setPlay_stream_mode(2);

        try {
            Log.i(TAG, "createLegacyCmd: url: " + pushUrl);

            if (pushUrl != null) {
                legacyCmd.setPush_url_turnp(URLEncoder.encode(pushUrl, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return legacyCmd;
    }

    public static void setSingleBehavior(PIiRoomPeer iRoomPeer, long uid, boolean isMaster, String pushUrl) {
        List<Cmd> cmds = new ArrayList<>();
        cmds.add(new Cmd(uid, JSON.toJSONString(createLegacyCmd(uid, isMaster, pushUrl))));

        iRoomPeer.changeBehavior(false, cmds);
    }

    public static void startPk(PIiRoomPeer iRoomPeer, long myUid, long friendUid, long pkId, boolean isMaster, String pushUrl) {
        Log.i(TAG, "startPK: " + myUid + ", " + friendUid + ", " + pkId);
        // all cmds
        List<Cmd> cmds = new ArrayList<>();
        // The user whose uid equals pkId gets the master command and the other user a non-master
        // one, e.g. myUid 10, friendUid 20, pkId 20 gives commands for 20 (master) then 10. If
        // pkId matches neither uid, the second command still targets myUid.
        cmds.add(new Cmd(pkId, JSON.toJSONString(createLegacyCmd(pkId, true, pushUrl))));
        long friend = pkId == myUid ? friendUid : myUid;
        cmds.add(new Cmd(friend, JSON.toJSONString(createLegacyCmd(friend, false, pushUrl))));

        String stageInfo = null;
        if (isMaster) {
            // Only the master side supplies stage info, keyed by myUid and listing myUid first;
            // other callers pass null.
            MergeInfo mergeInfo = new MergeInfo(myUid, Arrays.asList(myUid, friendUid));
            stageInfo = JSON.toJSONString(mergeInfo);
        }
        iRoomPeer.changeBehavior(true, cmds, stageInfo, null);
    }

    public static void startMerge(PIiRoomPeer iRoomPeer, long myUid, long friendUid, boolean isMaster, String pushUrl) {
        // all cmds
        List<Cmd> cmds = new ArrayList<>();
        // Unlike startPk, both users get non-master commands, so neither sets
        // leave_origin_behavior.
        cmds.add(new Cmd(myUid, JSON.toJSONString(createLegacyCmd(myUid, false, pushUrl))));
        cmds.add(new Cmd(friendUid, JSON.toJSONString(createLegacyCmd(friendUid, false, pushUrl))));

        String stageInfo = null;
        if (isMaster) {
            MergeInfo mergeInfo = new MergeInfo(myUid, Arrays.asList(myUid, friendUid));
            stageInfo = JSON.toJSONString(mergeInfo);
        }
        iRoomPeer.changeBehavior(true, cmds, stageInfo, null);
    }

    public static void setNormalMode(PIiRoomPeer iRoomPeer, long uid) {
        // Built directly, not through createLegacyCmd, so only push and play modes are set: no
        // stream mode, push URL or leave behavior.
        LegacyCmd legacyCmd = new LegacyCmd();
        legacyCmd.setPush_mode(1);
        legacyCmd.setPlay_mode(1);

        List<Cmd> cmds = Collections.singletonList(new Cmd(uid, JSON.toJSONString(legacyCmd)));

        iRoomPeer.changeBehavior(true, cmds);
    }

    // split all users into single
    public static void stopPk(PIiRoomPeer iRoomPeer, long myUid, long friendUid, long pkId) {
        Log.i(TAG, "stopPK: " + myUid + ", " + friendUid + ", " + pkId);
        List<Long> users = new ArrayList<>();
        users.add(myUid);
        users.add(friendUid);
        // Both users are listed under pkId, and the split goes in the fourth argument with the
        // third left null, the reverse of the merge calls.
        SplitInfo splitInfo = SplitInfo.getDiscreteSplitInfo(pkId, users);
        String stageInfo = JSON.toJSONString(splitInfo);
        iRoomPeer.changeBehavior(true, LegacyCmd.createLeaveCmds(new long[]{myUid, friendUid}, new AndroidJsonConverter()), null, stageInfo);
    }
}
