// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.meta_data;

/** A list value and the metadata of its elements. */
public class ListMetaData extends FieldValueMetaData {

    private static final long serialVersionUID = 1L;

    public final FieldValueMetaData elemMetaData;

    public ListMetaData(byte type, FieldValueMetaData elemMetaData) {
        super(type);
        this.elemMetaData = elemMetaData;
    }
}
