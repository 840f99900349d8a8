// Stand-in for the pull-to-refresh library's divider: a colored gap of a set height below each row.
package com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private int divideHeight;

    public LinearLayoutItemDecoration(Context context) {
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDivideHeight(int height) {
        divideHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, divideHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divideHeight, paint);
        }
    }
}
