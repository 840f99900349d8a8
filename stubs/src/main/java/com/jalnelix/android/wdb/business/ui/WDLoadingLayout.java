// Stand-in for the host's loading panel: a FrameLayout that shows a spinner over its content while loading.
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class WDLoadingLayout extends FrameLayout {
    private ProgressBar progressBar;
    private boolean loadedOnce;

    public interface LoadingCallback {
        void onLoading();
    }

    public interface OnRetryListener {
        void onRetry(Object tag);
    }

    public WDLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext());
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    public void showNormal() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /** The spinner shows on the first call only; the callback starts the load on every call. */
    public void showLoadingOnlyFirst(LoadingCallback callback) {
        if (!loadedOnce) {
            loadedOnce = true;
            showLoading();
        }
        if (callback != null) {
            callback.onLoading();
        }
    }

    /** This panel shows no error state with a retry button, so the listener is never called. */
    public void setOnRetryListener(OnRetryListener listener) {
    }
}
