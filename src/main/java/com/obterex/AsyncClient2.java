/*
 * Turns rtmGatedService calls into framed Thrift messages on one duplex connection and parses
 * their replies. Most send methods fill a generated args struct and pass it to call, which draws a
 * sequence id, files the callback under it and hands off to send. send writes and flushes the
 * frame, then asks the manager for read and write readiness. Each receive method reads one reply
 * frame through receive and unwraps its result struct. It throws the declared rtmGatedException, a
 * server-sent TApplicationException, or MISSING_RESULT when an expected value is absent. The
 * manager's message queue is the lock for both the pending map and the writes.
 */
package com.obterex;

import com.facebook.thrift.TApplicationException;
import com.facebook.thrift.TBase;
import com.facebook.thrift.TException;
import com.facebook.thrift.protocol.TMessage;
import com.facebook.thrift.protocol.TProtocol;
import com.obterex.duplex.DuplexClientManager;
import com.obterex.duplex.QualityMonitor;
import com.obterex.duplex.RequestCallback;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * rtmGatedService's client on a duplex connection: a send method writes the call into the
 * manager's outgoing queue after registering its callback under the call's sequence id; when the
 * reply frame arrives the manager reads it back with the matching receive method (on the input
 * protocol that holds the frame) and completes the callback.
 */
public class AsyncClient2 {
  /**
   * Source of the shared queue lock, the pending callback map and the selector interest used by
   * every call.
   */
  private final DuplexClientManager manager;
  /**
   * Read side only: every receive method reads the next frame from here.
   */
  private final TProtocol inputProtocol;
  private final TProtocol outputProtocol;
  /**
   * Null until setSender is called; while null, calls go out without startCall being reported.
   */
  private QualityMonitor sender;

  /**
   * Package-private, so code outside com.obterex gets clients from AsyncClientFactory.
   */
  AsyncClient2(DuplexClientManager manager, TProtocol inputProtocol, TProtocol outputProtocol) {
    this.manager = manager;
    this.inputProtocol = inputProtocol;
    this.outputProtocol = outputProtocol;
  }

  /**
   * The monitor that records each call's start.
   */
  public void setSender(QualityMonitor sender) {
    this.sender = sender;
  }

  /**
   * Makes the client of one duplex connection.
   */
  public static class AsyncClientFactory {
    /**
     * Every client made by one factory shares this manager and protocol pair, so their frames go
     * through the same output protocol and the same queue lock.
     */
    private final DuplexClientManager manager;
    private final TProtocol inputProtocol;
    private final TProtocol outputProtocol;

    public AsyncClientFactory(DuplexClientManager manager, TProtocol inputProtocol, TProtocol outputProtocol) {
      this.manager = manager;
      this.inputProtocol = inputProtocol;
      this.outputProtocol = outputProtocol;
    }

    public AsyncClient2 createDuplexClient() {
      return new AsyncClient2(manager, inputProtocol, outputProtocol);
    }
  }

  /**
   * The callback is put in the pending map before the frame is written, so a reply that comes back
   * at once already finds it. With a null callback nothing is registered, and the call is still
   * sent.
   */
  private void call(String name, TBase args, RequestCallback callback) throws TException {
    // The generator's long is narrowed to the int header field and widened again for the map key,
    // so both sides use the same value; for example 2147483648 becomes -2147483648 in each.
    int seqid = (int) RTMClient.IdGenerator.get();
    if (callback != null) {
      // Holds the message queue's monitor while touching the pending map, the same lock send
      // writes under.
      synchronized (manager.getMessageQueue()) {
        manager.getPendingCallbacks().put((long) seqid, callback);
      }
    }
    send(name, seqid, args);
  }

  private void send(String name, int seqid, TBase args) throws TException {
    // startCall runs before the queue lock is taken and before anything is written, so it is
    // reported even if writing then throws.
    if (sender != null) {
      sender.startCall(name, seqid);
    }
    synchronized (manager.getMessageQueue()) {
      // Type 1 is Thrift's CALL. Begin, body, end and flush all run under one lock, so two calls'
      // frames cannot interleave in the output.
      outputProtocol.writeMessageBegin(new TMessage(name, (byte) 1, seqid));
      args.write(outputProtocol);
      outputProtocol.writeMessageEnd();
      outputProtocol.getTransport().flush();
    }
    try {
      // Write interest lets the manager send the queued frame, and read interest lets it take the
      // reply. If this throws, the frame is already written and its callback already registered.
      manager.requestInterest(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
    } catch (IOException e) {
      throw new TException(e);
    }
  }

  private void receive(String name, TBase result) throws TException {
    TMessage msg = inputProtocol.readMessageBegin();
    // Type 3 is Thrift's EXCEPTION: the frame holds a TApplicationException instead of the result
    // struct. readMessageEnd runs before the throw so the frame is fully consumed.
    if (msg.type == 3) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    // Otherwise the frame is read as the caller's result struct, which decides what fields are
    // expected.
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
  }

  /**
   * pid and uid are primitives, so their isSet flags are raised by hand; token, version and attrs
   * are assigned as given, null included.
   */
  public void authenticate(int pid, long uid, String token, String version, Map<String, String> attrs, RequestCallback callback) throws TException {
    rtmGatedService.auth_args args = new rtmGatedService.auth_args();
    args.pid = pid;
    args.setPidIsSet(true);
    args.uid = uid;
    args.setUidIsSet(true);
    args.token = token;
    args.version = version;
    args.attrs = attrs;
    call("auth", args, callback);
  }

  /**
   * Checks run in a fixed order: the declared rtmGatedException first, then the success field, and
   * MISSING_RESULT only when neither is set. Each value-returning receive method below repeats it.
   */
  public boolean recvAuth() throws rtmGatedException, TException {
    rtmGatedService.auth_result result = new rtmGatedService.auth_result();
    receive("auth", result);
    if (result.ex != null) {
      throw result.ex;
    }
    if (result.isSetSuccess()) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "auth failed: unknown result");
  }

  public void sendAddVariable(Map<String, String> vars, RequestCallback callback) throws TException {
    rtmGatedService.add_variable_args args = new rtmGatedService.add_variable_args();
    args.vars = vars;
    call("add_variable", args, callback);
  }

  /**
   * The result has no value, so only the declared exception is checked; a normal return means the
   * call succeeded.
   */
  public void receiveAddVariable() throws rtmGatedException, TException {
    rtmGatedService.add_variable_result result = new rtmGatedService.add_variable_result();
    receive("add_variable", result);
    if (result.ex != null) {
      throw result.ex;
    }
  }

  /**
   * to, mid and mtype get set flags; msg goes in as given.
   */
  public void sendSendMsg(long to, long mid, byte mtype, String msg, RequestCallback callback) throws TException {
    rtmGatedService.send_msg_args args = new rtmGatedService.send_msg_args();
    args.to = to;
    args.setToIsSet(true);
    args.mid = mid;
    args.setMidIsSet(true);
    args.mtype = mtype;
    args.setMtypeIsSet(true);
    args.msg = msg;
    call("send_msg", args, callback);
  }

  public long receiveSendMsg() throws rtmGatedException, TException {
    rtmGatedService.send_msg_result result = new rtmGatedService.send_msg_result();
    receive("send_msg", result);
    if (result.ex != null) {
      throw result.ex;
    }
    if (result.isSetSuccess()) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "send_msg failed: unknown result");
  }

  /**
   * Unlike sendSendMsg, the targets are a set, which is assigned without a set flag, and the reply
   * is an int.
   */
  public void sendSendMsgs(Set<Long> tos, long mid, byte mtype, String msg, RequestCallback callback) throws TException {
    rtmGatedService.send_msgs_args args = new rtmGatedService.send_msgs_args();
    args.tos = tos;
    args.mid = mid;
    args.setMidIsSet(true);
    args.mtype = mtype;
    args.setMtypeIsSet(true);
    args.msg = msg;
    call("send_msgs", args, callback);
  }

  public int receiveSendMsgs() throws rtmGatedException, TException {
    rtmGatedService.send_msgs_result result = new rtmGatedService.send_msgs_result();
    receive("send_msgs", result);
    if (result.ex != null) {
      throw result.ex;
    }
    if (result.isSetSuccess()) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "send_msgs failed: unknown result");
  }

  /**
   * Same fields as sendSendMsg, with a group id in place of the user id.
   */
  public void sendSendGroupMsg(long gid, long mid, byte mtype, String msg, RequestCallback callback) throws TException {
    rtmGatedService.send_group_msg_args args = new rtmGatedService.send_group_msg_args();
    args.gid = gid;
    args.setGidIsSet(true);
    args.mid = mid;
    args.setMidIsSet(true);
    args.mtype = mtype;
    args.setMtypeIsSet(true);
    args.msg = msg;
    call("send_group_msg", args, callback);
  }

  public int receiveSendGroupMsg() throws rtmGatedException, TException {
    rtmGatedService.send_group_msg_result result = new rtmGatedService.send_group_msg_result();
    receive("send_group_msg", result);
    if (result.ex != null) {
      throw result.ex;
    }
    if (result.isSetSuccess()) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "send_group_msg failed: unknown result");
  }

  /**
   * Sends a ping under the id RTMClient.IdGenerator handed out last on this thread (the caller has
   * registered its callback under that id).
   */
  public void sendP() throws TException {
    // last() rereads the id instead of drawing a new one, and no callback is put in the pending
    // map here.
    send("p", (int) RTMClient.IdGenerator.last(), new rtmGatedService.p_args());
  }

  public void receiveP() throws rtmGatedException, TException {
    rtmGatedService.p_result result = new rtmGatedService.p_result();
    receive("p", result);
    if (result.ex != null) {
      throw result.ex;
    }
  }

  /**
   * bye takes no arguments; the empty args struct still gives the frame a body.
   */
  public void sendBye(RequestCallback callback) throws TException {
    rtmGatedService.bye_args args = new rtmGatedService.bye_args();
    call("bye", args, callback);
  }

  public void receiveBye() throws rtmGatedException, TException {
    rtmGatedService.bye_result result = new rtmGatedService.bye_result();
    receive("bye", result);
    if (result.ex != null) {
      throw result.ex;
    }
  }

  /**
   * Reads a friend_changed reply, whose result carries no value.
   */
  public void receiveFriendChanged() throws rtmGatedException, TException {
    rtmGatedService.friend_changed_result result = new rtmGatedService.friend_changed_result();
    receive("friend_changed", result);
    if (result.ex != null) {
      throw result.ex;
    }
  }

  public long receiveCreateGroup() throws rtmGatedException, TException {
    rtmGatedService.create_group_result result = new rtmGatedService.create_group_result();
    receive("create_group", result);
    if (result.ex != null) {
      throw result.ex;
    }
    if (result.isSetSuccess()) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "create_group failed: unknown result");
  }

  public boolean receiveJoinGroup() throws rtmGatedException, TException {
    rtmGatedService.join_group_result result = new rtmGatedService.join_group_result();
    receive("join_group", result);
    if (result.ex != null) {
      throw result.ex;
    }
    if (result.isSetSuccess()) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "join_group failed: unknown result");
  }

  public void receiveDeleteGroup() throws rtmGatedException, TException {
    rtmGatedService.delete_group_result result = new rtmGatedService.delete_group_result();
    receive("delete_group", result);
    if (result.ex != null) {
      throw result.ex;
    }
  }

  public void receiveGroupChanged() throws rtmGatedException, TException {
    rtmGatedService.group_changed_result result = new rtmGatedService.group_changed_result();
    receive("group_changed", result);
    if (result.ex != null) {
      throw result.ex;
    }
  }

  /**
   * A set success field returns the decoded list as is, so an empty list is a normal answer,
   * distinct from MISSING_RESULT.
   */
  public List<MsgNum> recvCheckOfflineMsg() throws rtmGatedException, TException {
    rtmGatedService.check_offline_msg_result result = new rtmGatedService.check_offline_msg_result();
    receive("check_offline_msg", result);
    if (result.ex != null) {
      throw result.ex;
    }
    if (result.isSetSuccess()) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "check_offline_msg failed: unknown result");
  }

  /**
   * get_history_msg and get_history_msg_new decode the same MsgResult type; they differ only in
   * the method name and result struct.
   */
  public MsgResult recvGetHistoryMsg() throws rtmGatedException, TException {
    rtmGatedService.get_history_msg_result result = new rtmGatedService.get_history_msg_result();
    receive("get_history_msg", result);
    if (result.ex != null) {
      throw result.ex;
    }
    if (result.isSetSuccess()) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "get_history_msg failed: unknown result");
  }

  public MsgResult recvGetHistoryMsgNew() throws rtmGatedException, TException {
    rtmGatedService.get_history_msg_new_result result = new rtmGatedService.get_history_msg_new_result();
    receive("get_history_msg_new", result);
    if (result.ex != null) {
      throw result.ex;
    }
    if (result.isSetSuccess()) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "get_history_msg_new failed: unknown result");
  }

  /**
   * Same pairing as the history methods above, returning a list of MsgContentP2P.
   */
  public List<MsgContentP2P> recvGetP2pHistoryMsg() throws rtmGatedException, TException {
    rtmGatedService.get_p2p_history_msg_result result = new rtmGatedService.get_p2p_history_msg_result();
    receive("get_p2p_history_msg", result);
    if (result.ex != null) {
      throw result.ex;
    }
    if (result.isSetSuccess()) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "get_p2p_history_msg failed: unknown result");
  }

  public List<MsgContentP2P> recvGetP2pHistoryMsgNew() throws rtmGatedException, TException {
    rtmGatedService.get_p2p_history_msg_new_result result = new rtmGatedService.get_p2p_history_msg_new_result();
    receive("get_p2p_history_msg_new", result);
    if (result.ex != null) {
      throw result.ex;
    }
    if (result.isSetSuccess()) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "get_p2p_history_msg_new failed: unknown result");
  }

  /**
   * Unlike the other history reads, this returns MsgResultGroup.
   */
  public MsgResultGroup recvGetGroupHistoryMsgNew() throws rtmGatedException, TException {
    rtmGatedService.get_group_history_msg_new_result result = new rtmGatedService.get_group_history_msg_new_result();
    receive("get_group_history_msg_new", result);
    if (result.ex != null) {
      throw result.ex;
    }
    if (result.isSetSuccess()) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "get_group_history_msg_new failed: unknown result");
  }

  /**
   * Returns the server's set of ids; an empty set is still a success.
   */
  public Set<Long> recvGetOnlineUsers() throws rtmGatedException, TException {
    rtmGatedService.get_online_users_result result = new rtmGatedService.get_online_users_result();
    receive("get_online_users", result);
    if (result.ex != null) {
      throw result.ex;
    }
    if (result.isSetSuccess()) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "get_online_users failed: unknown result");
  }

  public Set<Long> recvGetGroupOnlineUsers() throws rtmGatedException, TException {
    rtmGatedService.get_group_online_users_result result = new rtmGatedService.get_group_online_users_result();
    receive("get_group_online_users", result);
    if (result.ex != null) {
      throw result.ex;
    }
    if (result.isSetSuccess()) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "get_group_online_users failed: unknown result");
  }

  /**
   * Same arguments as sendSendGroupMsg, but its reply carries no value.
   */
  public void sendSendBroadcastGroupMsg(long gid, long mid, byte mtype, String msg, RequestCallback callback) throws TException {
    rtmGatedService.send_broadcast_group_msg_args args = new rtmGatedService.send_broadcast_group_msg_args();
    args.gid = gid;
    args.setGidIsSet(true);
    args.mid = mid;
    args.setMidIsSet(true);
    args.mtype = mtype;
    args.setMtypeIsSet(true);
    args.msg = msg;
    call("send_broadcast_group_msg", args, callback);
  }

  public void recvSendBroadcastGroupMsg() throws rtmGatedException, TException {
    rtmGatedService.send_broadcast_group_msg_result result = new rtmGatedService.send_broadcast_group_msg_result();
    receive("send_broadcast_group_msg", result);
    if (result.ex != null) {
      throw result.ex;
    }
  }
}
