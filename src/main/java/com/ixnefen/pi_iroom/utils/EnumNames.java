/*
 * Maps numeric codes and flags to fixed upper-case labels for log text, giving UNKNOWN for any
 * unlisted code.
 */
package com.ixnefen.pi_iroom.utils;

import com.google.j2objc.annotations.ObjectiveCName;

/** Utility functions to get enum names. */
public final class EnumNames {
  private EnumNames() {}

  /**
   * When hasParticipant is true the word 'all' replaces participant; type 56, stream 7,
   * participant 'p' and message 'hi' give 'onMessageOutput LEFT 7 p hi'.
   */
  public static String messageOutputDescription(
      long streamId, boolean hasParticipant, String participant, int messageType, String msg) {
    String messageName;
    switch (messageType) {
      case 54:
        messageName = "JOIN";
        break;
      case 56:
        messageName = "LEFT";
        break;
      case 57:
        messageName = "DESTROY";
        break;
      default:
        messageName = "UNKNOWN";
        break;
    }
    return "onMessageOutput "
        + messageName
        + " "
        + streamId
        + " "
        + (hasParticipant ? "all" : participant)
        + " "
        + msg;
  }

  public static String roleTypeName(int role) {
    switch (role) {
      case 2:
        return "NORMAL";
      case 3:
        return "VIEWER";
      case 4:
        return "FLEX";
      default:
        return "UNKNOWN";
    }
  }

  /**
   * The j2objc annotation sets the Objective-C selector name to role:.
   */
  @ObjectiveCName("role:")
  public static String roleName(boolean isViewer) {
    return isViewer ? "VIEWER" : "NORMAL";
  }

  public static String errorPolicyName(int policy) {
    switch (policy) {
      case 0:
        return "VALID";
      case 1:
        return "ERR_IGNORE";
      case 2:
        return "ERR_REPORT";
      default:
        return "UNKNOWN";
    }
  }
}
