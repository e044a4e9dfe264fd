/*
 * One-method callback receiving a value; Objective-C sees the method as call:.
 */
package com.ixnefen.pi_iroom.utils;

import com.google.j2objc.annotations.ObjectiveCName;

public interface ValueCallback2<P> {
    @ObjectiveCName("call:")
    void accept(P p);
}
