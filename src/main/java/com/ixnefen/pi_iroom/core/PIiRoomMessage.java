/*
 * Room message model that JsonConverter parses from and writes to JSON; it carries a type, room
 * id, uid, and push and play target lists. isValid checks a parsed message against the rules for
 * its type, passing pushUrlParams to each target check. onPeerLeft builds and serializes a
 * PEER_LEFT message.
 */
package com.ixnefen.pi_iroom.core;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.api.JsonConverter;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.data.PushTarget;
import com.ixnefen.pi_iroom.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

@ObjectiveCName("PIiRoomMessage")
public class PIiRoomMessage {
  /**
   * isValid returns only MSG_VALID or MSG_ERR_REPORT.
   */
  public static final int MSG_VALID = 0;
  public static final int MSG_ERR_IGNORE = 1;
  public static final int MSG_ERR_REPORT = 2;

  /**
   * The message types isValid accepts; any other type is reported as an error.
   */
  public static final int PEER_JOINED = 54;
  public static final int PEER_LEFT = 56;
  public static final int IROOM_DESTROYED = 57;

  private int schema;
  private long room_id;
  private int type;
  private String uid;
  private List<PushTarget> push_targets;
  private List<PlayTarget> play_targets;

  public PIiRoomMessage() {}

  @ObjectiveCName("initWithType:room_id:uid:pushTargets:playTargets:")
  private PIiRoomMessage(int type, long room_id, String uid, List<PushTarget> pushTargets, List<PlayTarget> playTargets) {
    this.type = type;
    this.room_id = room_id;
    this.uid = uid;
    // Copies both lists, so later changes to the caller's lists do not reach this message; the
    // setters, by contrast, store the passed list as it is.
    this.push_targets = pushTargets == null ? null : new ArrayList<>(pushTargets);
    this.play_targets = playTargets == null ? null : new ArrayList<>(playTargets);
  }

  public static String onPeerLeft(JsonConverter jsonConverter, long rid, String uid) {
    // In the built message the target lists stay null and schema keeps its default 0.
    return jsonConverter.messageToJson(new PIiRoomMessage(PEER_LEFT, rid, uid, null, null));
  }

  public long getRoom_id() {
    return room_id;
  }

  public void setRoom_id(long room_id) {
    this.room_id = room_id;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public List<PushTarget> getPush_targets() {
    return push_targets;
  }

  public void setPush_targets(List<PushTarget> push_targets) {
    this.push_targets = push_targets;
  }

  public List<PlayTarget> getPlay_targets() {
    return play_targets;
  }

  public void setPlay_targets(List<PlayTarget> play_targets) {
    this.play_targets = play_targets;
  }

  @ObjectiveCName("isValid:")
  int isValid(String pushUrlParams) {
    switch (type) {
      case PEER_JOINED:
        if (TextUtils.isEmpty(uid)) {
          return MSG_ERR_REPORT;
        }
        // push_targets may be empty but not null, while play_targets needs at least one entry. For
        // example, uid "a" with an empty push list and one valid play target falls through to
        // MSG_VALID.
        if (push_targets == null || play_targets == null || play_targets.isEmpty()) {
          return MSG_ERR_REPORT;
        }
        for (PushTarget pushTarget : push_targets) {
          if (!pushTarget.isValid(pushUrlParams)) {
            return MSG_ERR_REPORT;
          }
        }
        for (PlayTarget playTarget : play_targets) {
          if (!PlayTarget.isValid(playTarget, pushUrlParams)) {
            return MSG_ERR_REPORT;
          }
        }
        // fall through: uid already checked above
      case PEER_LEFT:
        // For PEER_JOINED this repeats the earlier uid check and always passes.
        if (TextUtils.isEmpty(uid)) {
          return MSG_ERR_REPORT;
        }
        // fall through
      case IROOM_DESTROYED:
        return MSG_VALID;
        // Unknown types are errors, including the default 0 of a message built with the
        // no-argument constructor and never given a type.
        default:
          return MSG_ERR_REPORT;
    }
  }

  @Override
  public String toString() {
    return "PIiRoomMessage{" +
        "room_id=" + room_id +
        ", type=" + type +
        ", uid='" + uid + '\'' +
        ", push_targets=" + push_targets +
        ", play_targets=" + play_targets +
        '}';
  }
}
