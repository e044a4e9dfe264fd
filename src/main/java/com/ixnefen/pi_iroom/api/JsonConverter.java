/*
 * Converts between JSON text and the room's data objects. Room messages and LegacyCmd go both
 * ways. Refresh, change and report-alive requests, along with split and merge info, are only
 * serialized, while change/refresh and report-alive results are only parsed. For example,
 * PIiRoomMessage.onPeerLeft builds a PEER_LEFT message and turns it into text through
 * messageToJson.
 */
package com.ixnefen.pi_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.core.PIiRoomMessage;
import com.ixnefen.pi_iroom.data.ChangeRefreshResult;
import com.ixnefen.pi_iroom.data.ChangeRequest;
import com.ixnefen.pi_iroom.data.LegacyCmd;
import com.ixnefen.pi_iroom.data.MergeInfo;
import com.ixnefen.pi_iroom.data.RefreshRequest;
import com.ixnefen.pi_iroom.data.ReportAliveRequest;
import com.ixnefen.pi_iroom.data.ReportAliveResult;
import com.ixnefen.pi_iroom.data.SplitInfo;

public interface JsonConverter {
  /**
   * Each ObjectiveCName sets the selector that the j2objc-translated method carries on the
   * Objective-C side.
   */
  @ObjectiveCName("parseMessage:")
  PIiRoomMessage parseMessage(String text);
  @ObjectiveCName("messageToJson:")
  String messageToJson(PIiRoomMessage message);

  @ObjectiveCName("refreshRequestToJson:")
  String refreshRequestToJson(RefreshRequest refreshRequest);

  @ObjectiveCName("changeRequestToJson:")
  String changeRequestToJson(ChangeRequest changeRequest);
  @ObjectiveCName("parseChangeRefreshResult:")
  ChangeRefreshResult parseChangeRefreshResult(String text);

  @ObjectiveCName("reportRequestToJson:")
  String reportRequestToJson(ReportAliveRequest reportAliveRequest);
  @ObjectiveCName("parseReportAliveResult:")
  ReportAliveResult parseReportAliveResult(String text);

  @ObjectiveCName("parseLegacyCmd:")
  LegacyCmd parseLegacyCmd(String text);
  @ObjectiveCName("legacyCmdToJson:")
  String legacyCmdToJson(LegacyCmd legacyCmd);

  @ObjectiveCName("splitInfoToJson:")
  String splitInfoToJson(SplitInfo splitInfo);
  @ObjectiveCName("mergeInfoToJson:")
  String mergeInfoToJson(MergeInfo mergeInfo);
}
