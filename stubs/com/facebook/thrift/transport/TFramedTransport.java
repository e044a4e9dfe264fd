// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.transport;

/** Framing by a 4-byte big-endian length before each message. */
public class TFramedTransport {

    private TFramedTransport() {
    }

    /** The frame length held in the first four bytes. */
    public static int decodeFrameSize(byte[] buf) {
        return org.apache.thrift.transport.layered.TFramedTransport.decodeFrameSize(buf);
    }
}
