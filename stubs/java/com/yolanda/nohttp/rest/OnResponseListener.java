// Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: the callbacks of
// a queued request, all called on the main thread with the request's what code.
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
