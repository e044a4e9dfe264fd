// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.meta_data;

import com.facebook.thrift.TBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A struct field's name, requirement (TFieldRequirementType) and value metadata; the field maps of
 * the generated structs are registered here by class.
 */
public class FieldMetaData implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<Class<? extends TBase>, Map<Integer, FieldMetaData>> structMap = new HashMap<>();

    public final String fieldName;
    public final byte requirementType;
    public final FieldValueMetaData valueMetaData;

    public FieldMetaData(String name, byte req, FieldValueMetaData vMetaData) {
        fieldName = name;
        requirementType = req;
        valueMetaData = vMetaData;
    }

    public static synchronized void addStructMetaDataMap(Class<? extends TBase> sClass, Map<Integer, FieldMetaData> map) {
        structMap.put(sClass, map);
    }
}
