// Stand-in for the host's horizontal scroll view (a plain HorizontalScrollView).
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
