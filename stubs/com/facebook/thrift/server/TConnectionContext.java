// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.server;

import com.facebook.thrift.protocol.TProtocol;

/** The connection a call came in on: its input and output protocols. */
public class TConnectionContext {

    private final TProtocol inputProtocol;
    private final TProtocol outputProtocol;

    public TConnectionContext(TProtocol inputProtocol, TProtocol outputProtocol) {
        this.inputProtocol = inputProtocol;
        this.outputProtocol = outputProtocol;
    }

    public TProtocol getInputProtocol() {
        return inputProtocol;
    }

    public TProtocol getOutputProtocol() {
        return outputProtocol;
    }
}
