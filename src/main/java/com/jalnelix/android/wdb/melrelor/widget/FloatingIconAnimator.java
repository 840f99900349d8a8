/*
 * Spawns a randomly chosen tweet icon over the activity's window and flies it along a curve from
 * an anchor view toward a point above it, fading it out and detaching it when the flight ends.
 * Callers get an instance from create and must call setSize before start, because adding the icon
 * throws without positive layout params. They should also call setAnchorView early enough for its
 * posted measurement to have run, since start reads anchorX and anchorY directly. Every start
 * builds a fresh icon and animator, while startPoint, endPoint and the size params are shared by
 * all of them; cancel reaches only the most recently started set.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.jalnelix.android.wdb.melrelor.R;

import java.util.Random;

/**
 * 飘浮图标的动画效果
 **/

public class FloatingIconAnimator {

    /**
     * One params object reused for every icon added to the decor view; null until setSize runs.
     */
    private FrameLayout.LayoutParams layoutParams;

    private PointF startPoint = new PointF();
    private PointF endPoint = new PointF();

    /**
     * Both arrays hold six entries so that random.nextInt(6), which yields 0 to 5, can index any
     * of them.
     */
    private Drawable[] drawables = new Drawable[6];
    private Interpolator[] interpolators = new Interpolator[6];
    private Random random = new Random();

    /**
     * Screen coordinates of the anchor view's top-left corner; they stay 0 until the runnable
     * posted by setAnchorView has run.
     */
    private int anchorX;
    private int anchorY;
    private Activity activity;
    private AnimatorSet animatorSet;

    /**
     * Loads the six icon drawables and six interpolators once, so each start only picks among
     * them.
     */
    private FloatingIconAnimator(Activity activity) {
        this.activity = activity;
        drawables[0] = activity.getResources().getDrawable(R.drawable.wdb_live_icon_tweet1);
        drawables[1] = activity.getResources().getDrawable(R.drawable.wdb_live_icon_tweet2);
        drawables[2] = activity.getResources().getDrawable(R.drawable.wdb_live_icon_tweet3);
        drawables[3] = activity.getResources().getDrawable(R.drawable.wdb_live_icon_tweet4);
        drawables[4] = activity.getResources().getDrawable(R.drawable.wdb_live_icon_tweet5);
        drawables[5] = activity.getResources().getDrawable(R.drawable.wdb_live_icon_tweet6);
        interpolators[0] = new AccelerateDecelerateInterpolator();
        interpolators[1] = new LinearInterpolator();
        interpolators[2] = new AccelerateInterpolator();
        interpolators[3] = new DecelerateInterpolator();
        interpolators[4] = new LinearOutSlowInInterpolator();
        interpolators[5] = new FastOutLinearInInterpolator();
    }


    public static FloatingIconAnimator create(Activity activity) {
        // Rejects a null activity up front, since every later step resolves resources, views and
        // the window through it.
        if (activity == null) {
            throw new NullPointerException("activity can not be null!");
        }
        return new FloatingIconAnimator(activity);
    }

    private void addToDecorView(View view) {
        if (view == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // If the decor view is not a FrameLayout nothing is added, and start still animates the
        // unattached icon.
        if (!(decorView instanceof FrameLayout)) {
            return;
        }

        // Checked here rather than in start, so a missing setSize surfaces as a RuntimeException
        // when the first icon is added.
        if (layoutParams == null || layoutParams.width <= 0 || layoutParams.height <= 0) {
            throw new RuntimeException("you must set layoutParams!");
        }
        ((FrameLayout) decorView).addView(view, layoutParams);
    }

    private void removeFromDecorView(View view) {
        if (view == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (!(decorView instanceof FrameLayout)) {
            return;
        }
        ((FrameLayout) decorView).removeView(view);
    }

    public FloatingIconAnimator setSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("width or height is illegal!");
        }
        // Repeated calls update the same params object in place, which also affects icons added
        // later.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(width, height);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        return this;
    }

    public FloatingIconAnimator setAnchorView(final View anchorView) {
        if (anchorView == null) {
            throw new IllegalArgumentException("anchor view can not be null!");
        }
        // Posting defers the read until the anchor's queue runs it, typically after layout, so the
        // on-screen position is available; the method returns before the points are set.
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                startPoint.x = location[0];
                startPoint.y = location[1];

                // 终点位于锚点右侧40px，高度为锚点y坐标的三分之一
                anchorX = location[0];
                anchorY = location[1];
                endPoint.x = anchorX + 40;
                // Integer division: an anchor at (200, 900) gives an end point of (240, 300), and
                // an anchorY of 1000 gives 333.
                endPoint.y = anchorY / 3;
            }
        });
        return this;
    }


    // -----------------------------------------------------------------------------------------------------------------
    //                                                  动画
    // -----------------------------------------------------------------------------------------------------------------

    private ImageView createIconView() {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setImageDrawable(drawables[random.nextInt(6)]);
        return view;
    }

    public void start() {
        final ImageView iconView = createIconView();
        addToDecorView(iconView);
        // Places the icon at the anchor before the first frame so it does not show at the layout
        // origin.
        iconView.setX(anchorX);
        iconView.setY(anchorY);

        // 中间点
        PointF controlPoint1 = new PointF();
        // For an anchor at (200, 900) this picks x in -150..249 and y in 600..799, so the curve
        // first bends upward and usually to the left.
        controlPoint1.x = random.nextInt(400) + anchorX - 350;
        controlPoint1.y = random.nextInt(200) + anchorY - 300;

        PointF controlPoint2 = new PointF();
        controlPoint2.x = random.nextInt(50) + anchorX + 50;
        // Multiplication precedes division, so anchorY 900 gives 540 and y lands in 540..589,
        // while x lands in 250..299 for anchorX 200.
        controlPoint2.y = random.nextInt(50) + anchorY * 3 / 5;

        // The evaluator turns each animated fraction into a PointF between startPoint and
        // endPoint, shaped by the two random control points.
        ValueAnimator pathAnimator = ValueAnimator.ofObject(new BezierEvaluator(controlPoint1, controlPoint2), startPoint, endPoint);
        pathAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                iconView.setX(pointF.x);
                iconView.setY(pointF.y);
                // Opacity falls from 1 to 0 with the animated fraction, e.g. 0.75 a quarter of the
                // way through.
                iconView.setAlpha(1 - animation.getAnimatedFraction());
            }
        });

        // 插值器随机
        pathAnimator.setInterpolator(interpolators[random.nextInt(6)]);
        pathAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Detaches the icon once the flight finishes or is cancelled, so icons do not pile
                // up in the decor view.
                removeFromDecorView(iconView);
            }
        });
        pathAnimator.setDuration(3000);

        // Each start replaces the stored set, so earlier icons keep flying and only this one can
        // be cancelled.
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(pathAnimator);
        animatorSet.start();
    }


    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // Clearing the reference makes repeated cancel calls no-ops.
        animatorSet = null;
    }


}
