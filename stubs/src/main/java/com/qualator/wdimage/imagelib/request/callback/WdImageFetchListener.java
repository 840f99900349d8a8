// Stand-in for the maker's image fetch listener (a renderer, not rebuilt).
package com.qualator.wdimage.imagelib.request.callback;

import android.graphics.Bitmap;

public interface WdImageFetchListener {
    void onFetchSuccess(String url, Bitmap bitmap);

    void onCanceled(String url);

    void onFetchFailed(String url);
}
