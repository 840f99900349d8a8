// Stand-in for the open-source image library's controller listener (a renderer, not rebuilt): no-op hooks.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public class BaseControllerListener<INFO> {
    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }

    public void onIntermediateImageSet(String id, INFO imageInfo) {
    }
}
