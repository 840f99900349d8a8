// Stand-in for the open-source image library's entry point (a renderer, not rebuilt).
package com.facebook.drawee.backends.pipeline;

public class Fresco {
    /**
     * Works without Fresco.initialize() here.
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
