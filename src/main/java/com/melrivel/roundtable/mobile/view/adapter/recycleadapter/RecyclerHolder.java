/*
 * Keeps a ViewHolder's root view in a public field and looks up child views within that root.
 */
package com.melrivel.roundtable.mobile.view.adapter.recycleadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerHolder extends RecyclerView.ViewHolder
{
    public View rootView;

    public RecyclerHolder(View rootView)
    {
        super(rootView);
        this.rootView = rootView;
    }

    protected View findViewById(int resId)
    {
        return rootView.findViewById(resId);
    }
}
