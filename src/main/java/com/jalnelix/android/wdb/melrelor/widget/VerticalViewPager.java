/*
 * A ViewPager that pages vertically. The page transformer undoes each page's horizontal offset and
 * moves the page by the same fraction of its height. Touch events have x and y swapped and scaled
 * to the view's size, so the parent class's horizontal paging logic reads vertical drags. Both
 * touch methods ignore events once the hosting activity is destroyed, and the context is cast to
 * Activity for that check.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import melrelor.live.LiveUtil;

public class VerticalViewPager extends ViewPager {
    private Context context = null;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public VerticalViewPager(Context context) {
        this(context, null);
        this.context = context;
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
    }

    /*******
     * 调整轴向，将垂直滚动变成水平滚动
     ******/
    public class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float transX;
            float transY;

            // Position 1, the next page, gives translationX of minus the width, which cancels the
            // pager's side-by-side placement. It also gives translationY of plus the height, which
            // puts the page below the current one.
            transX = -page.getWidth() * position;
            transY = page.getHeight() * position;

            page.setTranslationX(transX);
            page.setTranslationY(transY);

            Log.i("VerticalViewPager", "position:" + position + " transX:" + transX + " transY:" + transY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (LiveUtil.isActivityDestroyed((Activity)context)) {
            return false;
        }

        // The event is swapped for the parent class and then swapped back, since swapping twice
        // restores the original point and the same event may still be dispatched to children.
        boolean intercepted = super.onInterceptTouchEvent(swapAxes(ev));
        //再次调换，恢复原来的坐标
        swapAxes(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (LiveUtil.isActivityDestroyed((Activity)context)) {
            return false;
        }

        return super.onTouchEvent(swapAxes(ev));
    }

    /*******
     * 调换两个轴,变成水平滚动操作
     *
     * @param         ev
     * @return event
     ******/
    private MotionEvent swapAxes(MotionEvent ev) {
        //当前View的宽高
        float width = getWidth();
        float height = getHeight();

        //点击事件触点的x y
        float x = ev.getX();
        float y = ev.getY();

        //调换横纵，变成按照View的高度缩放，view的宽度缩放还是按照自己的宽度操作：（getX/width）*height
        float swappedX = (y / height) * width;
        float swappedY = (x / width) * height;

        Log.i("VerticalViewPager", width + ":" + height + " getX:" + x + ":" + y + " swappedX:" + swappedX + ":" + swappedY);

        // 交换X、Y轴
        ev.setLocation(swappedX, swappedY);

        return ev;
    }

}
