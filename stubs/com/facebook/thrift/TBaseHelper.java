// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** The helpers that generated toString methods use: indentation and the text of a field value. */
public final class TBaseHelper {

    private static final String INDENT = "  ";

    private TBaseHelper() {
    }

    /** The indentation of the given level (two spaces each). */
    public static String getIndentedString(int indent) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            sb.append(INDENT);
        }
        return sb.toString();
    }

    /** The indentation one level shallower. */
    public static String reduceIndent(String indentStr) {
        return indentStr.length() >= INDENT.length() ? indentStr.substring(INDENT.length()) : "";
    }

    /**
     * The text of a field value: a struct by its own toString at the given level, bytes in hex,
     * collections and maps element by element.
     */
    public static String toString(Object obj, int indent, boolean prettyPrint) {
        if (obj == null) {
            return "null";
        } else if (obj instanceof TBase) {
            return ((TBase) obj).toString(indent, prettyPrint);
        } else if (obj instanceof byte[]) {
            byte[] bytes = (byte[]) obj;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                if (i > 0) {
                    sb.append(" ");
                }
                sb.append(String.format("%02X", bytes[i] & 0xff));
            }
            return sb.toString();
        } else if (obj instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) obj).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<?, ?> entry = it.next();
                sb.append(toString(entry.getKey(), indent, prettyPrint)).append(" : ")
                        .append(toString(entry.getValue(), indent, prettyPrint));
                if (it.hasNext()) {
                    sb.append(", ");
                }
            }
            return sb.append("}").toString();
        } else if (obj instanceof Collection) {
            StringBuilder sb = new StringBuilder("[");
            Iterator<?> it = ((Collection<?>) obj).iterator();
            while (it.hasNext()) {
                sb.append(toString(it.next(), indent, prettyPrint));
                if (it.hasNext()) {
                    sb.append(", ");
                }
            }
            return sb.append("]").toString();
        }
        return String.valueOf(obj);
    }
}
