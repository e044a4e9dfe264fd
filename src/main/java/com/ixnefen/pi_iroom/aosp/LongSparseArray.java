package com.ixnefen.pi_iroom.aosp;

import java.util.TreeMap;

/**
 * Plain-Java map from long keys to objects (the android.util.LongSparseArray calls the SDK uses).
 */
public class LongSparseArray<E> {
    private final TreeMap<Long, E> map = new TreeMap<Long, E>();

    public LongSparseArray() {
    }

    public LongSparseArray(int initialCapacity) {
    }

    public E get(long key) {
        return map.get(key);
    }

    public void put(long key, E value) {
        map.put(key, value);
    }

    public void remove(long key) {
        map.remove(key);
    }

    public int size() {
        return map.size();
    }
}
