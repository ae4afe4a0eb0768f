// Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), which no registry serves: thrown
// when the address is not a valid URL.
package com.yanzhenjie.kalle.exception;

import java.io.IOException;

public class URLError extends IOException {

    public URLError(String message, Throwable cause) {
        super(message, cause);
    }
}
