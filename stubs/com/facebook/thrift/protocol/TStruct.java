// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.protocol;

/** The header of a struct: its name. */
public final class TStruct {

    public final String name;

    public TStruct(String name) {
        this.name = name;
    }
}
