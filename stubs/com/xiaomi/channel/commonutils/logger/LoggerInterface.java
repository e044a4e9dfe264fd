/*
 * Stand-in for the Xiaomi MiPush SDK (MiPush_SDK_Client jar), interface
 * com.xiaomi.channel.commonutils.logger.LoggerInterface: where the SDK writes its log.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
