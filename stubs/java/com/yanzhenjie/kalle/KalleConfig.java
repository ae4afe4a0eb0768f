// Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), which no registry serves: the global
// settings, here the Converter that turns replies into results.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.simple.Converter;

public class KalleConfig {

    private final Converter converter;

    private KalleConfig(Builder builder) {
        this.converter = builder.converter;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The converter set, or Converter.DEFAULT. */
    public Converter getConverter() {
        return converter == null ? Converter.DEFAULT : converter;
    }

    public static class Builder {

        private Converter converter;

        private Builder() {
        }

        public Builder converter(Converter converter) {
            this.converter = converter;
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig(this);
        }
    }
}
