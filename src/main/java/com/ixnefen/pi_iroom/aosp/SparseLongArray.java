package com.ixnefen.pi_iroom.aosp;

import java.util.TreeMap;

/**
 * Plain-Java map from int keys to long values; get answers null for a key never put, so the
 * caller can tell a missing time from a recorded one.
 */
public class SparseLongArray {
    private final TreeMap<Integer, Long> map = new TreeMap<Integer, Long>();

    public SparseLongArray(int initialCapacity) {
    }

    public Long get(int key) {
        return map.get(key);
    }

    public void put(int key, long value) {
        map.put(key, value);
    }

    public int size() {
        return map.size();
    }
}
