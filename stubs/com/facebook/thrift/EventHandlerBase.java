// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift;

import com.facebook.thrift.server.TConnectionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of a generated client: runs the registered TProcessorEventHandlers around each call,
 * keeping the handlers' contexts of the current call in a ContextStack.
 */
public class EventHandlerBase {

    private final List<TProcessorEventHandler> handlers = new ArrayList<>();
    private ContextStack contextStack;

    /** The contexts that the handlers gave for one call. */
    public static class ContextStack {
        private final List<Object> contexts;

        public ContextStack(int size) {
            contexts = new ArrayList<>(size);
        }
    }

    public void addEventHandler(TProcessorEventHandler handler) {
        handlers.add(handler);
    }

    public ContextStack getContextStack() {
        return contextStack;
    }

    public void setContextStack(ContextStack contextStack) {
        this.contextStack = contextStack;
    }

    /** Asks every handler for its context of a call to {@code fn}. */
    public ContextStack getContextStack(String fn, TConnectionContext context) {
        ContextStack stack = new ContextStack(handlers.size());
        for (TProcessorEventHandler handler : handlers) {
            stack.contexts.add(handler.getContext(fn, context));
        }
        return stack;
    }

    public void preWrite(ContextStack stack, String fn, TBase args) throws TException {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).preWrite(context(stack, i), fn, args);
        }
    }

    public void postWrite(ContextStack stack, String fn, TBase args) throws TException {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).postWrite(context(stack, i), fn, args);
        }
    }

    public void preRead(ContextStack stack, String fn) throws TException {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).preRead(context(stack, i), fn);
        }
    }

    public void postRead(ContextStack stack, String fn, TBase result) throws TException {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).postRead(context(stack, i), fn, result);
        }
    }

    private static Object context(ContextStack stack, int index) {
        return stack != null && index < stack.contexts.size() ? stack.contexts.get(index) : null;
    }
}
