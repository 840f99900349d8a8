// Stand-in for the pull-to-refresh library's list row holder (a plain RecyclerView.ViewHolder).
package com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
