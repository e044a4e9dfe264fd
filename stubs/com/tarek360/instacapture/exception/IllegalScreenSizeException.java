// Stand-in for Instacapture 1.x (com.tarek360.instacapture), which no registry serves:
// thrown when the screen has no size to capture yet.
package com.tarek360.instacapture.exception;

public class IllegalScreenSizeException extends RuntimeException {
    public IllegalScreenSizeException() {
        super("View width or height is 0");
    }
}
