/*
 * Immutable-by-use key pairing a user id with a stream id, used to look up players in a map, with
 * value-based equality and a hash matching it.
 */
package com.ixnefen.pi_iroom.core;

public class PeerKey {

  private long userId;
  private String streamId;

  public PeerKey(long userId, String streamId) {
    this.userId = userId;
    this.streamId = streamId;
  }

  public long getUserId() {
    return userId;
  }

  public String getStreamId() {
    return streamId;
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into 32 bits by XORing its high and low halves, then mixes in the stream
    // hash with the usual factor 31; streamId must be non-null here and in equals.
    int result = (int) (userId ^ (userId >>> 32));
    result = 31 * result + streamId.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PeerKey peerKey = (PeerKey) o;

    if (userId != peerKey.userId) return false;
    return streamId.equals(peerKey.streamId);
  }
}
