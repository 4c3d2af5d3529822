/*
 * Creates the row view that CommonAdapter fills and caches its child views. get returns the holder
 * stored in a recycled row's tag, or inflates a new row and tags it. The setters look views up
 * through the id cache and return the holder so that calls can be chained.
 */
package com.melrivel.roundtable.mobile.view.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder for CommonAdapter. It is stored as the row view's tag, so a recycled convert view
 * brings its holder and its cache of looked-up child views with it.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The holder stays tied to this row view for its whole life; get relies on this tag.
        mConvertView.setTag(this);
    }

    /**
     * Reuses the holder of convertView when there is one, otherwise inflates layoutId.
     */
    static ViewHolder get(View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null) {
            // The recycled row keeps whatever layout it was inflated with; layoutId is used only
            // when a new row must be made.
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(parent, layoutId);
    }

    View getConvertView() {
        return mConvertView;
    }

    /**
     * Finds a child view by id once and caches it.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // A lookup that finds nothing is cached as null and so is tried again on the next
            // call.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException at
        // the caller.
        return (V) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * @param color a colour value (e.g. getResources().getColor(R.color.red)), not a resource id
     */
    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    /**
     * @param resId a colour or drawable resource id (e.g. R.color.white)
     */
    public ViewHolder setViewBackground(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }
}
