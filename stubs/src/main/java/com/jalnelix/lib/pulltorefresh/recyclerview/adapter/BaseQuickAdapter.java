// Stand-in for the pull-to-refresh library's list adapter: data list, header views, item clicks, convert per row.
package com.jalnelix.lib.pulltorefresh.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T extends Serializable> extends RecyclerView.Adapter<BaseViewHolder> {
    /** View type of the header row (all header views stacked in one vertical LinearLayout). */
    public static final int HEADER_VIEW = 0x00000111;

    protected List<T> mData = new ArrayList<>();
    protected Context mContext;
    private LinearLayout mHeaderLayout;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Binds the row at data position position (header rows not counted). Subclasses override either this
     * typed form or the untyped one below, which this one calls by default (T is bounded so the two
     * forms erase differently).
     */
    protected void convert(BaseViewHolder holder, T item, int position) {
        convert(holder, (Object) item, position);
    }

    protected void convert(BaseViewHolder holder, Object item, int position) {
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /** All rows, the header row included. */
    public int getCount() {
        return getItemCount();
    }

    public void addData2(List<? extends T> data) {
        if (data == null) {
            return;
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        if (mHeaderLayout != null && mHeaderLayout.getChildCount() > 0) {
            mHeaderLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    private int getHeaderLayoutCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onRecyclerViewItemClickListener = listener;
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    /** View type of the row at data position position. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** A holder for a row type the subclass does not make: an empty row. */
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new View(parent.getContext()));
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) {
            return HEADER_VIEW;
        }
        return getDefItemViewType(position - getHeaderLayoutCount());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == HEADER_VIEW && mHeaderLayout != null) {
            if (mHeaderLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeaderLayout.getParent()).removeView(mHeaderLayout);
            }
            return new BaseViewHolder(mHeaderLayout);
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == HEADER_VIEW) {
            return;
        }
        final int dataPosition = position - getHeaderLayoutCount();
        if (onRecyclerViewItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecyclerViewItemClickListener.onItemClick(v, dataPosition);
                }
            });
        }
        convert(holder, mData.get(dataPosition), dataPosition);
    }
}
