package com.elrerix.mengine.entity;

/**
 * One detected head passed to the effect engine with an effect update: its box in the frame and
 * its rotation (degrees).
 */
public class MKHeadEntity {
    public int left;
    public int top;
    public int width;
    public int height;
    public float pitch;
    public float yaw;
    public float roll;
}
