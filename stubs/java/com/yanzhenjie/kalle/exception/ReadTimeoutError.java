// Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), which no registry serves: thrown
// when reading the reply took longer than the read timeout.
package com.yanzhenjie.kalle.exception;

import java.io.IOException;

public class ReadTimeoutError extends IOException {

    public ReadTimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
