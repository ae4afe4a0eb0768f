package com.zaldavo.priveria.nohttp;

import com.yolanda.nohttp.rest.Response;

/**
 * Result callback for requests queued through CallServer. Both methods run on the main thread;
 * what is the code the request was queued under, so one listener can serve several requests.
 */
public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
