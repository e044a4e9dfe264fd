/*
 * Mutable pair of integer width and height; the no-argument constructor leaves both at zero.
 */
package com.fenvonor.meme.common.util;

public class Size2 {
    public int width;
    public int height;

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Size2() {
    }
}
