// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.protocol;

import com.facebook.thrift.transport.TTransport;

/** Makes the protocol that encodes messages on a transport. */
public interface TProtocolFactory {

    TProtocol getProtocol(TTransport trans);
}
