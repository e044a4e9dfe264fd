// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.meta_data;

import com.facebook.thrift.TBase;

/** A struct value and its class. */
public class StructMetaData extends FieldValueMetaData {

    private static final long serialVersionUID = 1L;

    public final Class<? extends TBase> structClass;

    public StructMetaData(byte type, Class<? extends TBase> structClass) {
        super(type);
        this.structClass = structClass;
    }
}
