/*
 * Horizontal LinearLayout that paints a left-to-right four-stop gradient (stops at 0, 0.3, 0.7 and
 * 1.0, both end colours fully transparent) over its full measured size. The gradient is drawn
 * after super.onDraw, so it covers the view's own background, while children, drawn later by
 * dispatchDraw, sit on top.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GradientLinearLayout extends LinearLayout {
    public GradientLinearLayout(Context context) {
        super(context);
    }

    public GradientLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Orientation and a divider reporting an intrinsic width of 1 are set on every draw, not
        // at construction.
        setOrientation(LinearLayout.HORIZONTAL);
        setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return 1;
            }
        });

        // Measured size is used. The gradient varies along x only, so the height only bounds the
        // rectangle, and CLAMP never applies because the rectangle spans exactly the gradient's
        // range.
        int right = getMeasuredWidth();
        int bottom = getMeasuredHeight();

        int color1 = Color.parseColor("#00FFCF7A");
        int color2 = Color.parseColor("#FFE88E2E");
        int color3 = Color.parseColor("#FFE0882B");
        int color4 = Color.parseColor("#00FF9324");

        Paint paint = new Paint();
        LinearGradient lg = new LinearGradient(0, 0, right, 0, new int[]{color1, color2, color3, color4}, new float[]{0.0f, 0.3f, 0.7f, 1.0f}, Shader.TileMode.CLAMP);
        paint.setShader(lg);
        canvas.drawRect(0, 0, right, bottom, paint);

    }
}
