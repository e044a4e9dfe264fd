// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.protocol;

/** The header of a set: element type and size (negative when the protocol does not know it). */
public final class TSet {

    public final byte elemType;
    public final int size;

    public TSet(byte elemType, int size) {
        this.elemType = elemType;
        this.size = size;
    }
}
