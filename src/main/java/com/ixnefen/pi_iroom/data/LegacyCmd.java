/*
 * Builds per-room commands for the room server. Each factory makes one LegacyCmd per room id,
 * serializes it with the given JsonConverter, and wraps the JSON in a Cmd with that room id. Join
 * commands carry the role and first-join flag, change-role commands carry the role, and leave
 * commands carry only the action. Every other field stays at its default.
 */
package com.ixnefen.pi_iroom.data;

import android.support.annotation.Keep;

import com.ixnefen.pi_iroom.api.JsonConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-room behaviour command (serialized to JSON inside a Cmd): the action (join, leave or change
 * role), the role, and the push/play modes. Unset ints are 0 and are left to the room server.
 */
@Keep
public class LegacyCmd {
    /**
     * Values written into the action field that the server reads.
     */
    public static final String ACTION_JOIN = "join";
    public static final String ACTION_LEAVE = "leave";
    public static final String ACTION_CHANGE_ROLE = "change_role";

    private String action;
    private int role;
    /**
     * 1 for a first join and 0 otherwise; only createJoinCmds sets it.
     */
    private int first_join;
    private int push_mode;
    private int play_mode;
    private int play_stream_mode;
    private int leave_origin_behavior;
    /**
     * Left null by every factory here; only the setter fills it.
     */
    private String push_url_turnp;

    /**
     * Each call returns a fresh command carrying only the leave action.
     */
    public static LegacyCmd leaveiRoomCmd() {
        LegacyCmd cmd = new LegacyCmd();
        cmd.setAction(ACTION_LEAVE);
        return cmd;
    }

    /**
     * Input order is kept and duplicates are not removed, so rooms {7, 7} give two join Cmds for
     * room 7 and an empty array gives an empty list. firstJoin true becomes first_join 1.
     */
    public static List<Cmd> createJoinCmds(long[] roomIds, int role, boolean firstJoin, JsonConverter converter) {
        List<Cmd> cmds = new ArrayList<Cmd>();
        for (long rid : roomIds) {
            LegacyCmd cmd = new LegacyCmd();
            cmd.setAction(ACTION_JOIN);
            cmd.setRole(role);
            cmd.setFirst_join(firstJoin ? 1 : 0);
            cmds.add(new Cmd(rid, converter.legacyCmdToJson(cmd)));
        }
        return cmds;
    }

    /**
     * Each Long is unboxed to long in the loop, so a null element throws NullPointerException
     * before anything is returned.
     */
    public static List<Cmd> createChangeRoleCmds(List<Long> roomIds, int role, JsonConverter converter) {
        List<Cmd> cmds = new ArrayList<Cmd>();
        for (long rid : roomIds) {
            LegacyCmd cmd = new LegacyCmd();
            cmd.setAction(ACTION_CHANGE_ROLE);
            cmd.setRole(role);
            cmds.add(new Cmd(rid, converter.legacyCmdToJson(cmd)));
        }
        return cmds;
    }

    /**
     * Every room gets its own Cmd wrapping a newly built and serialized leave command.
     */
    public static List<Cmd> createLeaveCmds(long[] roomIds, JsonConverter converter) {
        List<Cmd> cmds = new ArrayList<Cmd>();
        for (long rid : roomIds) {
            cmds.add(new Cmd(rid, converter.legacyCmdToJson(leaveiRoomCmd())));
        }
        return cmds;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getFirst_join() {
        return first_join;
    }

    public void setFirst_join(int first_join) {
        this.first_join = first_join;
    }

    public int getPush_mode() {
        return push_mode;
    }

    public void setPush_mode(int push_mode) {
        this.push_mode = push_mode;
    }

    public int getPlay_mode() {
        return play_mode;
    }

    public void setPlay_mode(int play_mode) {
        this.play_mode = play_mode;
    }

    public int getPlay_stream_mode() {
        return play_stream_mode;
    }

    public void setPlay_stream_mode(int play_stream_mode) {
        this.play_stream_mode = play_stream_mode;
    }

    public int getLeave_origin_behavior() {
        return leave_origin_behavior;
    }

    public void setLeave_origin_behavior(int leave_origin_behavior) {
        this.leave_origin_behavior = leave_origin_behavior;
    }

    public String getPush_url_turnp() {
        return push_url_turnp;
    }

    public void setPush_url_turnp(String push_url_turnp) {
        this.push_url_turnp = push_url_turnp;
    }
}
