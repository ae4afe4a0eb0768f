// Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), which no registry serves: thrown
// when connecting took longer than the connect timeout.
package com.yanzhenjie.kalle.exception;

import java.io.IOException;

public class ConnectTimeoutError extends IOException {

    public ConnectTimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
