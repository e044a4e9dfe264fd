// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.meta_data;

import java.io.Serializable;

/** The wire type of a field's value. */
public class FieldValueMetaData implements Serializable {

    private static final long serialVersionUID = 1L;

    public final byte type;

    public FieldValueMetaData(byte type) {
        this.type = type;
    }
}
