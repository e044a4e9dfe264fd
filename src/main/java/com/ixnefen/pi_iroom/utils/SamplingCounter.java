/*
 * Decides which events in a stream to sample, one in every period calls.
 */
package com.ixnefen.pi_iroom.utils;

public class SamplingCounter {
  private final int period;
  private int count;

  public SamplingCounter(int period) {
    this.period = period;
    count = 0;
  }

  public boolean shouldSample() {
    count++;
    // With period 3, calls 1, 4 and 7 return true.
    return (count - 1) % period == 0;
  }

  public void reset() {
    count = 0;
  }

  public int getCount() {
    return count;
  }
}
