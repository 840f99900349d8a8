/*
 * A RecyclerView that always stacks its items with a vertical, reversed LinearLayoutManager set up
 * in both constructors. When hidden, it records the first visible position through ExposureUtil.
 * When shown again, it posts a delayed scroll back to that position.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.exposure.util.ExposureUtil;

/**
 * 使用反向布局的 LinearLayoutManager 实现列表反转，
 * 隐藏时记住第一个可见的位置，重新显示后再滚动回去
 *
 * @see ReverseRecycleView#setVisibility(int)
 */
public class ReverseRecycleView extends RecyclerView {

    private boolean keepScrollPosition = true;

    /**
     * -1 means nothing is saved; only a value of 0 or more triggers a restore.
     */
    private int pendingScrollPosition = -1;

    public ReverseRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager();
    }

    public ReverseRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutManager();
    }

    private void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setLayoutManager(layoutManager);
    }

    /**
     * 隐藏时保存第一个可见的 position，重新显示后延迟 100ms 滚动到该位置
     */
    @Override
    public void setVisibility(int visibility) {
        // A call with the current visibility returns here, so it neither re-records the position
        // nor posts another scroll.
        if (getVisibility() == visibility) {
            return;
        }
        if (visibility == INVISIBLE || visibility == GONE) {
            //第一个可见的Item
            pendingScrollPosition = ExposureUtil.getFirstVisiblePosition(this);
        } else {
            if (pendingScrollPosition >= 0) {
                // The runnable reads the field when it runs, scrolls, then resets it to -1 so
                // later shows do nothing until the next hide.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToPosition(pendingScrollPosition);
                        pendingScrollPosition = -1;
                    }
                }, 100);
            }
        }
        // Runs after the position is recorded, so hiding reads the list while it is still laid out
        // as before.
        super.setVisibility(visibility);
    }
}
