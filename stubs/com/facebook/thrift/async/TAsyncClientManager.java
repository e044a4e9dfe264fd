// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.async;

import com.facebook.thrift.TException;

import java.io.IOException;

/**
 * Runs asynchronous calls on one selector thread: Apache Thrift's TAsyncClientManager, which sends
 * each call as a framed message and reads its framed reply.
 */
public class TAsyncClientManager {

    final org.apache.thrift.async.TAsyncClientManager manager;

    public TAsyncClientManager() throws IOException {
        manager = new org.apache.thrift.async.TAsyncClientManager();
    }

    /** Writes the call's arguments and queues it on the selector thread. */
    public void call(TAsyncMethodCall method) throws TException {
        try {
            manager.call(method.call);
        } catch (org.apache.thrift.TException e) {
            if (e.getCause() instanceof TException) {
                throw (TException) e.getCause();
            }
            throw new TException(e.getMessage(), e);
        }
    }

    public void stop() {
        manager.stop();
    }
}
