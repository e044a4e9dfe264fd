package com.ixnefen.pi_iroom.aosp;

import java.util.TreeMap;

/**
 * Plain-Java map from int keys to objects (the SparseArrayCompat calls the SDK uses).
 */
public class SparseArrayCompat<E> {
    private final TreeMap<Integer, E> map = new TreeMap<Integer, E>();

    public E get(int key) {
        return map.get(key);
    }

    public void put(int key, E value) {
        map.put(key, value);
    }

    public void remove(int key) {
        map.remove(key);
    }

    public int size() {
        return map.size();
    }
}
