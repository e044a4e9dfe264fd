package com.elrerix.mengine.entity;

/**
 * The face landmarks of one detected person: x,y pairs in points.
 */
public class LanmarkList {
    public int[] points;

    public LanmarkList() {
    }

    public LanmarkList(int[] points) {
        this.points = points;
    }
}
