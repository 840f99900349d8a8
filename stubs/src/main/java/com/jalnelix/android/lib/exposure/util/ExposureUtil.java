// Stand-in for the exposure library's list helper: the first visible adapter position of a list.
package com.jalnelix.android.lib.exposure.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ExposureUtil {
    /** -1 when the list has no linear layout manager or shows nothing. */
    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        return RecyclerView.NO_POSITION;
    }
}
