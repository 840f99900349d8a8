// Stand-in for the pull-to-refresh library's list: a FrameLayout around a vertical RecyclerView that asks
// for the next page (onPullUpToRefresh) when scrolled to its end.
package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;

public class WdRecyclerView extends FrameLayout {
    private final RecyclerView recyclerView;
    private OnRefreshListener onRefreshListener;
    /** A page is being loaded: no further page is asked for until onRefreshComplete. */
    private boolean loading;
    private boolean autoLoadingPaused;

    public WdRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && !view.canScrollVertically(1) && !loading && !autoLoadingPaused
                        && onRefreshListener != null) {
                    loading = true;
                    onRefreshListener.onPullUpToRefresh();
                }
            }
        });
    }

    public RecyclerView getRefreshableView() {
        return recyclerView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /** This list adds no divider of its own, so there is none to remove. */
    public void removeDefaultItemDecoration() {
    }

    public void onRefreshComplete() {
        loading = false;
        autoLoadingPaused = false;
    }

    /** Stops asking for pages (e.g. after a failed page) until the next onRefreshComplete. */
    public void pauseAutoLoading() {
        loading = false;
        autoLoadingPaused = true;
    }
}
