// Stand-in for the open-source image pipeline's decode options (a renderer, not rebuilt): holds nothing.
package com.facebook.imagepipeline.common;

public class ImageDecodeOptions {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Ignored here; the option is not kept.
         */
        public Builder setDecodePreviewFrame(boolean decodePreviewFrame) {
            return this;
        }

        public ImageDecodeOptions build() {
            return new ImageDecodeOptions();
        }
    }
}
