// Stand-in for the host's horizontal card strip: inflates its layout; subclasses look up its views and make the cards.
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsFeedHorizontalScrollTestB<T, V extends View> extends FrameLayout {
    protected List<T> items = new ArrayList<>();
    protected MyHorizontalScrollView scrollView;
    protected LinearLayout scrolllayout;

    public AbsFeedHorizontalScrollTestB(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        initView();
    }

    /** Looks up scrollView and scrolllayout in the inflated layout (subclasses do). */
    protected void initView() {
    }

    public abstract View createChildView(Context context, int position);

    public abstract void updateView(View view, Object data, int position);
}
