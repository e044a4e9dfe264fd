/*
 * Gives every push callback of rtmGatedPushService an empty body that keeps no state and throws
 * nothing.
 */
package com.obterex;

import com.facebook.thrift.TException;

import java.util.List;
import java.util.Map;

/**
 * rtmGatedPushService.Iface that ignores every push. Listeners extend it and override the pushes
 * they handle.
 */
public class EmptyIfaceImpl implements rtmGatedPushService.Iface {

  /**
   * bye and kickout carry no arguments, so only the call itself reaches a subclass.
   */
  @Override
  public void bye() throws TException {
  }

  @Override
  public void kickout() throws TException {
  }

  @Override
  public void msg_receipt(long from_uid, long mid, byte mtype) throws TException {
  }

  /**
   * timestamp arrives as an int, while uids and message ids are longs.
   */
  @Override
  public void push_msg(long from_uid, byte mtype, String content, long mid, int timestamp) throws TException {
  }

  /**
   * The plural pushes take the single-target arguments plus a list of target uids.
   */
  @Override
  public void push_msgs(List<Long> to_uids, long from_uid, byte mtype, String content, long mid, int timestamp) throws TException {
  }

  @Override
  public void push_note(byte mtype, long from_uid, String content, int timestamp) throws TException {
  }

  @Override
  public void push_notes(List<Long> to_uids, byte mtype, long from_uid, String content, int timestamp) throws TException {
  }

  @Override
  public void push_group_msg(long group_id, long from_uid, byte mtype, String content, long mid, int timestamp) throws TException {
  }

  @Override
  public void push_group_note(byte mtype, long group_id, long from_uid, String content, int timestamp) throws TException {
  }

  /**
   * Broadcast pushes take a type_id where the other message pushes take a timestamp.
   */
  @Override
  public void push_broadcast_msg(long from_uid, byte mtype, String content, long mid, int type_id) throws TException {
  }

  @Override
  public void push_broadcast_note(long from_uid, byte mtype, String content, int type_id) throws TException {
  }

  @Override
  public void user_status(Map<Long, Boolean> onlines) throws TException {
  }
}
