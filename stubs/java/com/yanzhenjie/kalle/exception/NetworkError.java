// Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), which no registry serves: thrown
// when no connection could be made to the server.
package com.yanzhenjie.kalle.exception;

import java.io.IOException;

public class NetworkError extends IOException {

    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
