// Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: the outcome of
// a request as handed to OnResponseListener.
package com.yolanda.nohttp.rest;

public class Response<T> {

    private final Request<T> request;
    private final T result;
    private final Exception exception;

    Response(Request<T> request, T result, Exception exception) {
        this.request = request;
        this.result = result;
        this.exception = exception;
    }

    /** The parsed result; null when the request failed. */
    public T get() {
        return result;
    }

    /** Why the request failed; null when it succeeded. */
    public Exception getException() {
        return exception;
    }

    public boolean isSucceed() {
        return exception == null;
    }

    public Request<T> request() {
        return request;
    }
}
