// Stand-in for the maker's image view (a renderer, not rebuilt): shows a resource id, or a plain placeholder for a url.
package com.qualator.wdimage.imagelib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeController;

public class WdImageView extends ImageView {
    private String url;

    public WdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url) {
        this.url = url;
        setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }

    public void load(int resId) {
        this.url = null;
        setImageResource(resId);
    }

    /** The last url given to load(String). */
    public String getUrl() {
        return url;
    }

    /** The view keeps the size its layout gives it. */
    public void setAspectRatio(float aspectRatio) {
    }

    /** Shows the placeholder for the controller's url and tells its listener a final image was set. */
    public void setController(final AbstractDraweeController controller) {
        load(controller.getUri());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                controller.onImageSet();
            }
        });
    }
}
