package com.obterex;

import com.obterex.duplex.DuplexClientManager;
import com.obterex.duplex.RequestCallback;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The process's RTM connection: connect starts a duplex connection (dispatch server, then gate,
 * then auth); the requests are sent on it, and the gate's pushes go to the push handler given to
 * connect.
 */
public class RTMClient {

  private static final RTMClient instance = new RTMClient();

  private DuplexClientManager manager;

  public static RTMClient getInstance() {
    return instance;
  }

  /**
   * Ids of calls and messages: increasing, unique in the process, and within int range (they are
   * Thrift sequence ids too).
   */
  public static class IdGenerator {
    private static final AtomicInteger next = new AtomicInteger(1);
    private static final ThreadLocal<Long> last = new ThreadLocal<Long>();

    public static long get() {
      int id = next.getAndIncrement();
      if (id <= 0) {
        next.compareAndSet(id + 1, 1);
        id = next.getAndIncrement();
      }
      last.set((long) id);
      return id;
    }

    /**
     * The id get() returned last on this thread (0 when none).
     */
    public static long last() {
      Long id = last.get();
      return id == null ? 0 : id;
    }
  }

  /**
   * Told (with the collected errors and the connection's status) when the connection ends.
   */
  public interface RTMConnectionBrokenNotification {
    void onBroken(String message);
  }

  public static class RTMException extends Exception {
    public RTMException(String message) {
      super(message);
    }

    public RTMException(String message, Throwable cause) {
      super(message, cause);
    }
  }

  /**
   * Closes any earlier connection, then connects to dispatchAddr ("host:port"). authCallback gets
   * onComplete once the gate accepts the token, onError otherwise.
   */
  public void connect(String dispatchAddr, int appId, long uid, String token, EmptyIfaceImpl pushHandler,
                      RTMConnectionBrokenNotification broken, RequestCallback authCallback) throws RTMException {
    close();
    DuplexClientManager m;
    try {
      m = new DuplexClientManager(dispatchAddr, appId, uid, token, pushHandler, broken);
    } catch (IOException | RuntimeException e) {
      throw new RTMException("cannot connect to " + dispatchAddr, e);
    }
    m.setAuthCallback(authCallback);
    synchronized (this) {
      manager = m;
    }
    m.start();
  }

  public synchronized DuplexClientManager getManager() {
    return manager;
  }

  /**
   * The connection's client, or null when there is no connection (never connected, or closed).
   */
  public synchronized AsyncClient2 getGatedClient() {
    return manager == null ? null : manager.getGatedClient();
  }

  public synchronized boolean isConnected() {
    return manager != null && manager.isRunning() && (manager.getState() == DuplexClientManager.RTMState.AUTH_SUCCESS
        || manager.getState() == DuplexClientManager.RTMState.PING_STARTED);
  }

  /**
   * Stops the connection (waits for its thread). Does nothing when not connected.
   */
  public void close() throws RTMException {
    DuplexClientManager m;
    synchronized (this) {
      m = manager;
      manager = null;
    }
    if (m != null && m.isRunning()) {
      try {
        m.stop();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new RTMException("interrupted while closing", e);
      }
    }
  }

  private synchronized AsyncClient2 client() throws RTMException {
    if (!isConnected()) {
      throw new RTMException("RTM not connected");
    }
    return manager.getGatedClient();
  }

  private static RTMException failed(String call, Exception e) {
    return new RTMException(call + " failed", e);
  }

  /**
   * Sets the connection's variables, e.g. the stream whose group messages it receives.
   */
  public void addVariable(Map<String, String> vars, RequestCallback callback) throws RTMException {
    try {
      client().sendAddVariable(vars, callback);
    } catch (com.facebook.thrift.TException e) {
      throw failed("add_variable", e);
    }
  }

  public void sendMessage(long toUid, long mid, byte mtype, String msg, RequestCallback callback) throws RTMException {
    try {
      client().sendSendMsg(toUid, mid, mtype, msg, callback);
    } catch (com.facebook.thrift.TException e) {
      throw failed("send_msg", e);
    }
  }

  public void sendGroupMessage(long groupId, long mid, byte mtype, String msg, RequestCallback callback) throws RTMException {
    try {
      client().sendSendGroupMsg(groupId, mid, mtype, msg, callback);
    } catch (com.facebook.thrift.TException e) {
      throw failed("send_group_msg", e);
    }
  }

  public void sendBroadcastGroupMessage(long groupId, long mid, byte mtype, String msg, RequestCallback callback) throws RTMException {
    try {
      client().sendSendBroadcastGroupMsg(groupId, mid, mtype, msg, callback);
    } catch (com.facebook.thrift.TException e) {
      throw failed("send_broadcast_group_msg", e);
    }
  }

  /**
   * Tells the gate this client leaves; the callback usually closes the connection.
   */
  public void bye(RequestCallback callback) throws RTMException {
    try {
      client().sendBye(callback);
    } catch (com.facebook.thrift.TException e) {
      throw failed("bye", e);
    }
  }
}
