/*
 * A LinearLayout that only passes its two XML inflation constructors to the parent and adds no
 * behaviour.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LiveToastLayout extends LinearLayout {

    public LiveToastLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveToastLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
