/*
 * Builds room membership requests (change, refresh, heartbeat) from the room and user ids fixed at
 * construction and sends them through a private transport, which serialises them to JSON and posts
 * them to fixed room-server paths. Each post carries a unique request header, is retried while the
 * response is empty, and every request and response is logged. Results reach the caller through
 * RsCallback: 10000 for an empty response, 10001 for a response that cannot be parsed. Refresh and
 * heartbeat report an empty response only when retryOnEmpty is set; otherwise their callback is
 * never invoked.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.JsonConverter;
import com.ixnefen.pi_iroom.api.LiveBaseApi;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.data.ChangeRefreshResult;
import com.ixnefen.pi_iroom.data.ChangeRequest;
import com.ixnefen.pi_iroom.data.Cmd;
import com.ixnefen.pi_iroom.data.RefreshRequest;
import com.ixnefen.pi_iroom.data.ReportAliveRequest;
import com.ixnefen.pi_iroom.data.ReportAliveResult;
import com.ixnefen.pi_iroom.utils.RsCallback;
import com.ixnefen.pi_iroom.utils.TextUtils;

import java.util.List;

public class RoomServer {

  private static final String TAG = "RoomServer";

  private final RoomServerTransport transport;
  private final String userId;
  private final String roomId;

  private static final String HEARTBEAT_PATH = "/rooms/memberships/new_hb/";
  private static final String CHANGE_PATH = "/rooms/memberships/change/";
  private static final String REFRESH_PATH = "/rooms/memberships/refresh/";

  /**
   * The cast is unchecked, but the shared instance ignores its arguments, so one instance serves
   * every type parameter.
   */
  @SuppressWarnings("unchecked")
  public static <T> RsCallback<T> emptyCallback() {
    return (RsCallback<T>) EMPTY_CALLBACK;
  }

  void setRetryOnEmpty(boolean retryOnEmpty) {
    // The flag is volatile in the transport, so a change made here is seen by a post running on
    // another thread.
    transport.retryOnEmpty = retryOnEmpty;
  }

  private static final RsCallback EMPTY_CALLBACK = new RsCallback() {
    @Override
    public void onResponse(Object r) {
    }

    @Override
    public void onFailure(int errcode) {
    }
  };

  RoomServer(String roomId, String userId, LiveBaseApi api, JsonConverter converter, Logger2 logger, String clientId) {
    this.roomId = roomId;
    this.userId = userId;
    this.transport = new RoomServerTransport(api, converter, logger, clientId);
  }

  void changeRoom(
      final String token, final String siteId, final boolean retry,
      final List<Cmd> commands, final String sdkVersion,
      final String model, RsCallback<ChangeRefreshResult> callback) {
    // Room and user ids come from the constructor; the caller supplies only the per-call fields.
    final ChangeRequest request = ChangeRequest.change(
        roomId, userId, token, siteId, retry, commands, sdkVersion, model);
    transport.changeRoom(request, callback);
  }

  void refreshRoom(final String token, final String siteId, RsCallback<ChangeRefreshResult> callback) {
    final RefreshRequest request = new RefreshRequest(token, userId, roomId, siteId);
    transport.refreshRoom(request, callback);
  }

  void reportAlive(
      final String token, final String siteId, final List<Long> playingUids,
      RsCallback<ReportAliveResult> callback) {
    final ReportAliveRequest request = new ReportAliveRequest(
        token, userId, roomId, siteId, playingUids);
    transport.reportAlive(request, callback);
  }

  void postRaw(String api, String content, RsCallback<String> callback) {
    transport.postRaw(api, content, callback);
  }

  private static class RoomServerTransport implements RoomServerApi {

    private final LiveBaseApi api;
    private final JsonConverter converter;
    private final String clientId;
    private final Logger2 logger;
    volatile boolean retryOnEmpty;

    RoomServerTransport(LiveBaseApi api, JsonConverter converter,
                        Logger2 logger, String clientId) {
      this.api = api;
      this.converter = converter;
      this.logger = logger;
      this.clientId = clientId;
    }

    @Override
    public void changeRoom(ChangeRequest request, RsCallback<ChangeRefreshResult> callback) {
      String json = converter.changeRequestToJson(request);
      String out = post(CHANGE_PATH, json);
      // Change always reports an empty response as 10000, whatever retryOnEmpty says.
      if (TextUtils.isEmpty(out)) {
        callback.onFailure(10000);
        return;
      }
      ChangeRefreshResult result = converter.parseChangeRefreshResult(out);
      if (result != null) {
        callback.onResponse(result);
      } else {
        callback.onFailure(10001);
      }
    }

    @Override
    public void refreshRoom(RefreshRequest request, RsCallback<ChangeRefreshResult> callback) {
      String json = converter.refreshRequestToJson(request);
      String out = post(REFRESH_PATH, json);
      if (TextUtils.isEmpty(out)) {
        // With retryOnEmpty false an empty refresh response returns silently and the callback gets
        // neither result nor failure.
        if (retryOnEmpty) {
          callback.onFailure(10000);
        }
        return;
      }
      ChangeRefreshResult result = converter.parseChangeRefreshResult(out);
      if (result != null) {
        callback.onResponse(result);
      } else {
        callback.onFailure(10001);
      }
    }

    @Override
    public void reportAlive(ReportAliveRequest request, RsCallback<ReportAliveResult> callback) {
      String json = converter.reportRequestToJson(request);
      String out = post(HEARTBEAT_PATH, json);
      if (TextUtils.isEmpty(out)) {
        // Same rule as refresh: an empty heartbeat response is reported only when retryOnEmpty is
        // set.
        if (retryOnEmpty) {
          callback.onFailure(10000);
        }
        return;
      }
      ReportAliveResult result = converter.parseReportAliveResult(out);
      if (result != null) {
        callback.onResponse(result);
      } else {
        callback.onFailure(10001);
      }
    }

    @Override
    public void postRaw(String api, String content, RsCallback<String> callback) {
      // The caller's path and body go out unchanged; any non-empty response is passed back as raw
      // text without parsing.
      String out = post(api, content);
      if (TextUtils.isEmpty(out)) {
        callback.onFailure(10000);
        return;
      }
      callback.onResponse(out);
    }

    private String post(String path, String content) {
      // Header line of the form "UniqueReqId: <clientId>_<counter>" ending in CRLF; the same id is
      // reused for every retry of this post.
      String uniqueReqId = "UniqueReqId: " + clientId + "_" + nextRequestId()  + "\r\n";
      logTraffic(path, uniqueReqId, content, true);
      int select = PIiRoomShared.getNdSelect();
      int retry = PIiRoomShared.getRsPostMaxTimes();
      int timeout = PIiRoomShared.getRSTimeout();
      String result = null;
      // The first non-empty response ends the loop. Example: with a maximum of 3, two empty
      // replies and then data means three calls; three empty replies return the last empty result.
      // A maximum of 0 or less makes no call and returns null.
      while (retry > 0) {
        result = api.postRoomServer(select, path, uniqueReqId, content, timeout);
        logTraffic(path, uniqueReqId, result, false);
        if (!TextUtils.isEmpty(result)) break;
        retry--;
      }
      return result;
    }

    /**
     * Seeded with the current time so ids from separate transports are unlikely to repeat; each
     * post takes the next value.
     */
    private long requestCounter = System.currentTimeMillis();

    /**
     * Synchronized so concurrent posts never receive the same id.
     */
    private synchronized long nextRequestId() {
      return ++requestCounter;
    }

    private void logTraffic(String path, String uniqueReqId, String message, boolean isRequest) {
      // Full request and response bodies are written at severe level.
      logger.severe(TAG, path + " " + (isRequest ? "request" : "response") + " " + uniqueReqId + " " + message);
    }

  }

  private interface RoomServerApi {

    void changeRoom(ChangeRequest request, RsCallback<ChangeRefreshResult> callback);

    void refreshRoom(RefreshRequest request, RsCallback<ChangeRefreshResult> callback);

    void reportAlive(ReportAliveRequest request, RsCallback<ReportAliveResult> callback);

    void postRaw(String api, String content, RsCallback<String> callback);

  }

}
