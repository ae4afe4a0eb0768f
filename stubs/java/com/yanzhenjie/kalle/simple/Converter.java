// Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), which no registry serves: turns an
// HTTP reply into a SimpleResponse of the callback's succeed and failed types.
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.Response;

import java.lang.reflect.Type;

public interface Converter {

    <S, F> SimpleResponse<S, F> convert(Type succeed, Type failed, Response response, boolean fromCache) throws Exception;

    /**
     * Used when no converter was configured: a 2xx body is the result when the succeed type is
     * String; otherwise the body is the failure when the failed type is String.
     */
    Converter DEFAULT = new Converter() {
        @SuppressWarnings("unchecked")
        @Override
        public <S, F> SimpleResponse<S, F> convert(Type succeed, Type failed, Response response, boolean fromCache) throws Exception {
            String body = response.body().string();
            int code = response.code();
            S succeedData = null;
            F failedData = null;
            if (code >= 200 && code < 300 && succeed == String.class) {
                succeedData = (S) body;
            } else if (failed == String.class) {
                failedData = (F) body;
            }
            return SimpleResponse.<S, F>newBuilder()
                    .code(code)
                    .headers(response.headers())
                    .fromCache(fromCache)
                    .succeed(succeedData)
                    .failed(failedData)
                    .build();
        }
    };
}
