// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.async;

/** Told when an asynchronous call has its reply (the call object, whose getResult reads it) or fails. */
public interface AsyncMethodCallback<T> {

    void onComplete(T response);

    void onError(Exception exception);
}
