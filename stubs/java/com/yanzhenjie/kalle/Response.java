// Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), which no registry serves: an HTTP
// reply (status code, headers, body) as handed to the Converter.
package com.yanzhenjie.kalle;

public class Response {

    private final int code;
    private final Headers headers;
    private final ResponseBody body;

    public Response(int code, Headers headers, ResponseBody body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public Headers headers() {
        return headers;
    }

    public ResponseBody body() {
        return body;
    }
}
