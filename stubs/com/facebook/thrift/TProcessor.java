// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift;

import com.facebook.thrift.protocol.TProtocol;
import com.facebook.thrift.server.TConnectionContext;

/** Reads one call from {@code in}, runs it and writes its reply to {@code out}. */
public interface TProcessor {

    boolean process(TProtocol in, TProtocol out, TConnectionContext serverContext) throws TException;
}
