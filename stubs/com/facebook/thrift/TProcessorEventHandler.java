// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift;

import com.facebook.thrift.server.TConnectionContext;

/**
 * Hooks around the reading and writing of one call, for processors and clients; every hook does
 * nothing unless a subclass overrides it.
 */
public class TProcessorEventHandler {

    /** A context object handed to the other hooks of the same call. */
    public Object getContext(String fn, TConnectionContext context) {
        return null;
    }

    public void preRead(Object handlerContext, String fn) throws TException {
    }

    public void postRead(Object handlerContext, String fn, TBase args) throws TException {
    }

    public void preWrite(Object handlerContext, String fn, TBase result) throws TException {
    }

    public void postWrite(Object handlerContext, String fn, TBase result) throws TException {
    }
}
