// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.async;

import com.facebook.thrift.transport.TNonblockingTransport;

/** Makes asynchronous clients that share one manager and protocol factory. */
public interface TAsyncClientFactory<T extends TAsyncClient> {

    T getAsyncClient(TNonblockingTransport transport);
}
