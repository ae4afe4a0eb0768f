// Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), which no registry serves: what a
// request reports, on the main thread: onStart, then onResponse or onException, then onEnd.
package com.yanzhenjie.kalle.simple;

import java.lang.reflect.Type;

public abstract class Callback<S, F> {

    /** The type the Converter makes a successful reply into. */
    public abstract Type getSucceed();

    /** The type the Converter makes a failed reply into. */
    public abstract Type getFailed();

    public abstract void onStart();

    public abstract void onResponse(SimpleResponse<S, F> response);

    public abstract void onException(Exception e);

    public abstract void onCancel();

    public abstract void onEnd();
}
