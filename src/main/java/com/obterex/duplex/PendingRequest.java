package com.obterex.duplex;

/**
 * Stores the parameters of a sent request: its method, sequence id, callback and timeout.
 */
public class PendingRequest {
    /**
     * @param timeout the timeout of the request, 0 for none.
     * @param method the method name.
     * @param sequenceId the sequence id of the request.
     * @param callback the callback for the result.
     */
    protected PendingRequest(long timeout, String method, long sequenceId, RequestCallback callback) {
        this.method = method;
        this.sequenceId = sequenceId;
        this.callback = callback;
        this.timeout = timeout;
    }

    /**
     * @return the time the request was created.
     */
    protected long getStartTime() {
        return startTime;
    }

    /**
     * @return the callback of the request.
     */
    public RequestCallback getCallback() {
        return callback;
    }

    /**
     * @return true when the request has a timeout.
     */
    public boolean hasTimeout() {
        // A timeout of 0 means the request has no deadline.
        return this.timeout != 0;
    }

    /**
     * return the timeout deadline calc by timeout and startTime.
     * <p/>
     * deadline = startTime+ timeout.
     *
     * @return long
     */
    public long getDeadline() {
        // Only meaningful when hasTimeout() is true; with timeout 0 it equals startTime. Example:
        // start 1000 and timeout 5000 give a deadline of 6000.
        return this.startTime + this.timeout;
    }

    /**
     * @return the sequence id of the request.
     */
    public long getSequenceId() {
        return sequenceId;
    }

    /**
     * @return the method name of the call action.
     */
    public String getMethod() {
        return method;
    }

    @Override
    public String toString() {
        return "<method:" + method + " seq:" + sequenceId + ">";
    }

    private long startTime;         //creation time of the request.
    private String method;
    private long sequenceId;
    private RequestCallback callback;
    private long timeout;

    {
        // The instance initializer runs before the constructor body, so startTime is the
        // construction time.
        startTime = System.currentTimeMillis();
    }
}
