// Stand-in for the open-source image library's drawee controller (a renderer, not rebuilt): a url and a listener.
package com.facebook.drawee.controller;

import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Concrete here, unlike the abstract library class; fetches nothing.
 */
public class AbstractDraweeController {
    private final String uri;
    private final BaseControllerListener<ImageInfo> listener;

    public AbstractDraweeController(String uri, BaseControllerListener<ImageInfo> listener) {
        this.uri = uri;
        this.listener = listener;
    }

    public String getUri() {
        return uri;
    }

    /** Tells the listener a placeholder image (100x100) was set. */
    public void onImageSet() {
        if (listener != null) {
            listener.onFinalImageSet(uri, new ImageInfo(100, 100), null);
        }
    }
}
