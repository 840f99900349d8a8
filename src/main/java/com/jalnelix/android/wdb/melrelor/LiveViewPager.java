package com.jalnelix.android.wdb.melrelor;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The room pager's ViewPager and Adapter: androidx's served ViewPager and PagerAdapter do the work.
 */
public class LiveViewPager {

    public static class ViewPager extends androidx.viewpager.widget.ViewPager {
        public ViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    public abstract static class Adapter extends PagerAdapter {
    }
}
