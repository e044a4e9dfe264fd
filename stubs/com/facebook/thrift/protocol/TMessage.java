// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.protocol;

/** The header of a message: method name, message type (1 call, 2 reply, 3 exception, 4 oneway) and sequence id. */
public final class TMessage {

    public final String name;
    public final byte type;
    public final int seqid;

    public TMessage(String name, byte type, int seqid) {
        this.name = name;
        this.type = type;
        this.seqid = seqid;
    }

    @Override
    public String toString() {
        return "<TMessage name:" + name + " type:" + type + " seqid:" + seqid + ">";
    }
}
