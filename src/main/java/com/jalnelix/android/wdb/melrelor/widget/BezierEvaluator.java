/*
 * Moves a point along a cubic Bezier curve for a property animator. The two control points are
 * fixed at construction, and each frame supplies the start and end points. evaluate casts the
 * untyped values to PointF and hands them to interpolate, which weights the four points by the
 * cubic Bernstein terms of the fraction and writes the sum into one reused point.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {

    private PointF controlPoint1 = null;
    private PointF controlPoint2 = null;
    /**
     * Every call overwrites and returns this one instance, so a caller that keeps the returned
     * point sees it change on the next frame.
     */
    private PointF result = new PointF();

    public BezierEvaluator(PointF control1, PointF control2) {
        controlPoint1 = control1;
        controlPoint2 = control2;
    }

    public PointF interpolate(float fraction, PointF startPoint, PointF endPoint) {
        // At fraction 0 only the start weight is non-zero, and at 1 only the end weight. At 0.5
        // the four weights are 0.125, 0.375, 0.375 and 0.125.
        float oneMinusT = 1.0f - fraction;
        result.x = oneMinusT * oneMinusT * oneMinusT * startPoint.x
                + 3 * oneMinusT * oneMinusT * fraction * controlPoint1.x
                + 3 * oneMinusT * fraction * fraction * controlPoint2.x
                + fraction * fraction * fraction * endPoint.x;
        result.y = oneMinusT * oneMinusT * oneMinusT * startPoint.y
                + 3 * oneMinusT * oneMinusT * fraction * controlPoint1.y
                + 3 * oneMinusT * fraction * fraction * controlPoint2.y
                + fraction * fraction * fraction * endPoint.y;
        return result;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (PointF) startValue,
                (PointF) endValue);
    }

}
