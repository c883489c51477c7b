/*
 * Holds one row view for RecyclerView adapters such as ShareAdapter, adding nothing to
 * RecyclerView.ViewHolder.
 */
package com.allanex.abm.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row holder of BaseQuickAdapter.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
