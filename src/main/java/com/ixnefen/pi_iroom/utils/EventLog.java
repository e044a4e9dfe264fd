/*
 * Collects log entries in a list and gives each instance a serial number.
 */
package com.ixnefen.pi_iroom.utils;

import java.util.ArrayList;
import java.util.List;

public class EventLog {
  private static int instanceCount;
  private final int serial;
  private final List<LogEntry> entries;

  public EventLog() {
    this.serial = nextSerial();
    entries = new ArrayList<>();
  }

  /**
   * Synchronized so instances created on different threads get distinct serials, starting from 1.
   */
  private static synchronized int nextSerial() {
    return ++instanceCount;
  }

  public int getSerial() {
    return serial;
  }

  public List<LogEntry> getEntries() {
    return entries;
  }

  public void addEntry(String message, int level) {
    entries.add(new LogEntry(message, level));
  }
}
