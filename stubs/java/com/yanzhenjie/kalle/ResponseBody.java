// Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), which no registry serves: the body
// of an HTTP reply, already read.
package com.yanzhenjie.kalle;

import java.io.IOException;
import java.nio.charset.Charset;

public class ResponseBody {

    private final byte[] bytes;
    private final Charset charset;

    public ResponseBody(byte[] bytes, Charset charset) {
        this.bytes = bytes;
        this.charset = charset;
    }

    public String string() throws IOException {
        return new String(bytes, charset);
    }
}
