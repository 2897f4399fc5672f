/*
 * RecyclerView holder that caches an item's child views by id, so repeated binds skip
 * findViewById, and offers a chainable text setter.
 */
package com.norviza.meeting.base;

import android.view.View;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

public class BaseMyRecyclerHolder extends RecyclerView.ViewHolder{

    private SparseArrayCompat<View> mViews;

    public BaseMyRecyclerHolder(View itemView) {
        super(itemView);
        mViews = new SparseArrayCompat<>();
    }

    /**
     * The cast is unchecked: the caller picks V, and a wrong type fails with ClassCastException
     * where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <V extends View>V getView(int viewId){
        // On a miss the view is looked up once and stored; later calls with the same id return the
        // stored view.
        View view = mViews.get(viewId);
        if (view == null){
            view = itemView.findViewById(viewId);
            mViews.put(viewId,view);
        }
        return (V) view;
    }


    /**
     * viewId must name a TextView; returning this lets several setText calls be chained.
     */
    public BaseMyRecyclerHolder setText(int viewId, CharSequence text){
        ((TextView)getView(viewId)).setText(text);
        return this;
    }
}
