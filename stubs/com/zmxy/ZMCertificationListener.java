/*
 * Stand-in for the Zhima credit (Sesame credit) certification SDK (com.zmxy), interface
 * ZMCertificationListener: the outcome of a certification.
 */
package com.zmxy;

public interface ZMCertificationListener {
    void onFinish(boolean isCanceled, boolean isPassed, int errorCode);
}
