/*
 * A pull-to-refresh layout that ignores touches once its hosting activity is destroyed. In that
 * case both intercept and touch handling return false instead of passing the event to the parent
 * class. The context is cast to Activity on each event, so the view needs an Activity context.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import melrelor.live.LiveUtil;

public class LiveSmartRefreshLayout extends SmartRefreshLayout {
    private Context activity = null;

    public LiveSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = context;

        // Over-scroll is turned off here. The one-argument constructor gets this too, because it
        // delegates to this constructor.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public LiveSmartRefreshLayout(Context context) {
        this(context, null);
        activity = context;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (LiveUtil.isActivityDestroyed((Activity) activity)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (LiveUtil.isActivityDestroyed((Activity) activity)) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
