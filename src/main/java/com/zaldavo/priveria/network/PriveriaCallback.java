/*
 * Adapts Kalle's Callback so that callers implement only onResponse. The success type is read by
 * reflection from the subclass's type argument, and the failure type is always String. Transport
 * exceptions are turned into a localized message and delivered through onResponse as a failed
 * SimpleResponse. The Context given to the constructor supplies those message strings, and
 * onStart, onCancel and onEnd do nothing.
 */
package com.zaldavo.priveria.network;

import android.content.Context;
import android.util.Log;

import com.zaldavo.priveria.R;
import com.yanzhenjie.kalle.exception.ConnectTimeoutError;
import com.yanzhenjie.kalle.exception.HostError;
import com.yanzhenjie.kalle.exception.NetworkError;
import com.yanzhenjie.kalle.exception.ReadTimeoutError;
import com.yanzhenjie.kalle.exception.URLError;
import com.yanzhenjie.kalle.exception.WriteException;
import com.yanzhenjie.kalle.simple.Callback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class PriveriaCallback <S> extends Callback<S, String> {

    private static final String TAG = PriveriaCallback.class.getSimpleName();

    private Context mContext;

    public PriveriaCallback(Context context){
        this.mContext = context;

    }

    @Override
    public void onStart() {

    }

    /**
     * This works only when a subclass fixes S, as the anonymous class in requestLiveList does.
     * There the generic superclass is PriveriaCallback<LiveInfoBean>, and type argument 0 is
     * LiveInfoBean.
     */
    @Override
    public Type getSucceed() {
        return ((ParameterizedType)getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public Type getFailed() {
        // A String failure type matches the messages and raw body that KalleJsonConverter places
        // in the failed slot.
        return String.class;
    }

    @Override
    public void onException(Exception e) {
        // Each known Kalle exception type picks its own string resource, and any other exception
        // falls through to the generic unknown-error message.
        String message = null;
        if (e instanceof NetworkError) {
            message = this.mContext.getString(R.string.http_exception_network);
        } else if (e instanceof URLError) {
            message = this.mContext.getString(R.string.http_exception_url);
        } else if (e instanceof HostError) {
            message = this.mContext.getString(R.string.http_exception_host);
        } else if (e instanceof ConnectTimeoutError) {
            message = this.mContext.getString(R.string.http_exception_connect_timeout);
        } else if (e instanceof WriteException) {
            message = this.mContext.getString(R.string.http_exception_write);
        } else if (e instanceof ReadTimeoutError){
            message = this.mContext.getString(R.string.http_exception_read_timeout);
        } else {
            message = this.mContext.getString(R.string.http_exception_unknow_error);
        }
        Log.e(TAG,String.valueOf(e.getMessage()));
        // The response carries only the failed message, so subclasses handle transport errors in
        // the same onResponse as server failures.
        onResponse(SimpleResponse.<S, String>newBuilder().failed(message).build());
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onEnd() {

    }
}
