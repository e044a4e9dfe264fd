// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift;

/** The base of every Thrift error. */
public class TException extends Exception {

    private static final long serialVersionUID = 1L;

    public TException() {
    }

    public TException(String message) {
        super(message);
    }

    public TException(Throwable cause) {
        super(cause);
    }

    public TException(String message, Throwable cause) {
        super(message, cause);
    }
}
