/*
 * Pull-to-refresh header built on the SmartRefreshLayout classics base that inflates its own
 * layout in place of the stock header. The constructor fills the base class's arrow and progress
 * fields from that layout, gives each a default drawable when the layout sets none, and hides
 * both. onStateChanged hides the progress view again on every refresh state change.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.scwang.smart.drawable.ProgressDrawable;
import com.scwang.smart.refresh.classics.ArrowDrawable;
import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.jalnelix.android.wdb.melrelor.R;

public class LivePullHeader extends ClassicsAbstract<ClassicsHeader> implements RefreshHeader {
    /**
     * Delegates with null attributes.
     */
    public LivePullHeader(Context context) {
        this(context, null);
    }

    public LivePullHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View.inflate(context, R.layout.wdb_live_pull_header, this);
        mArrowView = findViewById(R.id.srl_classics_arrow);
        mProgressView = findViewById(R.id.srl_classics_progress);
        RelativeLayout.LayoutParams lpArrow = (RelativeLayout.LayoutParams) mArrowView.getLayoutParams();
        RelativeLayout.LayoutParams lpProgress = (RelativeLayout.LayoutParams) mProgressView.getLayoutParams();
        // Copies the progress view's right margin to the arrow so both sit at the same offset;
        // both views need RelativeLayout layout params, or the casts above fail.
        lpArrow.rightMargin = lpProgress.rightMargin;
        if (mArrowView.getDrawable() == null) {
            // A gray arrow is created only when the layout supplied no image.
            mArrowDrawable = new ArrowDrawable();
            mArrowDrawable.setColor(0xff666666);
            mArrowView.setImageDrawable(mArrowDrawable);
        }
        if (mProgressView.getDrawable() == null) {
            mProgressDrawable = new ProgressDrawable();
            // Fully transparent, so this default progress drawable draws nothing visible.
            mProgressDrawable.setColor(Color.TRANSPARENT);
            mProgressView.setImageDrawable(mProgressDrawable);
        }
        mProgressView.animate().setInterpolator(null);
        mArrowView.setVisibility(View.INVISIBLE);
        mProgressView.setVisibility(View.INVISIBLE);

        // Any failure while reading the activity's fragments is only printed, so construction
        // still completes.
        try {
            if (context instanceof FragmentActivity) {
                FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                if (manager != null && manager.getFragments().size() > 0) {
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not call the base implementation; on every transition it only hides the progress view
     * again.
     */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        mProgressView.setVisibility(View.INVISIBLE);
    }
}
