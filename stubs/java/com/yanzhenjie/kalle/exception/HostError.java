// Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), which no registry serves: thrown
// when the host name could not be resolved.
package com.yanzhenjie.kalle.exception;

import java.io.IOException;

public class HostError extends IOException {

    public HostError(String message, Throwable cause) {
        super(message, cause);
    }
}
