/*
 * Generic RecyclerView adapter that inflates one layout for every row and leaves binding to
 * subclasses through convert. convert receives the whole list and the position rather than a
 * single item. setNewData swaps the list and redraws every row.
 */
package com.norviza.meeting.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMyRecyclerAdapter<T> extends RecyclerView.Adapter<BaseMyRecyclerHolder> {

    protected Context context;
    protected int layoutRes;
    /**
     * Starts empty, so getItemCount is 0 before any data is set.
     */
    private List<T> items = new ArrayList<>();

    public BaseMyRecyclerAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutRes = layoutResId;
    }

    @Override
    public BaseMyRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseMyRecyclerHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseMyRecyclerHolder holder, int position) {
        convert(holder, items, position);
    }

    public abstract void convert(BaseMyRecyclerHolder holder, List<T> items, int position);

    public void setNewData(List<T> data) {
        // The list is kept by reference, not copied; passing null makes getItemCount throw a
        // NullPointerException.
        items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
