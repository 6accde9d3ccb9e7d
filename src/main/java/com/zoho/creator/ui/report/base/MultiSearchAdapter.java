package com.zoho.creator.ui.report.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The fields of a report's search, each with its conditions.
 */
public class MultiSearchAdapter {

    public static class MultiSearchItemViewHolder extends RecyclerView.ViewHolder {

        public MultiSearchItemViewHolder(View itemView) {
            super(itemView);
        }

        public ViewGroup getSubfieldConditionListContainer() {
            return null;
        }
    }
}
