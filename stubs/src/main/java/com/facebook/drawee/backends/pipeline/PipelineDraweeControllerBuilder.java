// Stand-in for the open-source image library's controller builder (a renderer, not rebuilt).
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public class PipelineDraweeControllerBuilder {
    private String uri;
    private BaseControllerListener<ImageInfo> listener;

    public PipelineDraweeControllerBuilder setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(BaseControllerListener<ImageInfo> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Loads no image; the listener hears only through onImageSet().
     */
    public AbstractDraweeController build() {
        return new AbstractDraweeController(uri, listener);
    }
}
