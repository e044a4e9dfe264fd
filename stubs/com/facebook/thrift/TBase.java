// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift;

import com.facebook.thrift.protocol.TProtocol;

import java.io.Serializable;

/** A generated Thrift struct: it reads and writes itself and gives its fields by id. */
public interface TBase extends Serializable {

    void read(TProtocol iprot) throws TException;

    void write(TProtocol oprot) throws TException;

    TBase deepCopy();

    boolean isSet(int fieldId);

    Object getFieldValue(int fieldId);

    void setFieldValue(int fieldId, Object value);

    String toString(boolean prettyPrint);

    String toString(int indent, boolean prettyPrint);
}
