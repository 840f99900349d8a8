// Stand-in for the maker's image fetcher (a renderer, not rebuilt): a fetch hands back a small solid Bitmap.
package com.qualator.wdimage.imagelib.fetch;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.qualator.wdimage.imagelib.request.callback.WdImageFetchListener;

public class WdFetcherBuilder {
    private final Uri source;
    private int width = 60;
    private int height = 80;
    private WdImageFetchListener callBack;

    private WdFetcherBuilder(Uri source) {
        this.source = source;
    }

    public static WdFetcherBuilder newBuilderWithSource(Uri source) {
        return new WdFetcherBuilder(source);
    }

    public WdFetcherBuilder setCp(int cp) {
        return this;
    }

    public WdFetcherBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public WdFetcherBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public WdFetcherBuilder setCallBack(WdImageFetchListener callBack) {
        this.callBack = callBack;
        return this;
    }

    public WdFetcherBuilder setFetchBehavior(FetchImgForCallback behavior) {
        return this;
    }

    public WdFetcherBuilder setImageDecodeOptions(ImageDecodeOptions options) {
        return this;
    }

    public WdFetcherBuilder build() {
        return this;
    }

    public void performFetch() {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFetchSuccess(String.valueOf(source), bitmap);
                }
            }
        });
    }
}
