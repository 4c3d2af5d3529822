/*
 * Holds an item's root view together with its data and, optionally, its position, with helpers to
 * set a click listener on the whole item and to set text only when it is non-empty.
 */
package com.melrivel.roundtable.mobile.view.adapter.gridadapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder<T> {
    T data;
    public View mRootView;
    /**
     * Stays -1 when the two-argument constructor is used.
     */
    int mPosition = -1;

    BaseViewHolder(View itemView, T data) {
        mRootView = itemView;
        this.data = data;
    }

    BaseViewHolder(View itemView, T data, int position) {
        mRootView = itemView;
        this.data = data;
        mPosition = position;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setItemOnClickListener(View.OnClickListener mOnClickListener) {
        if (mRootView != null) {
            mRootView.setOnClickListener(mOnClickListener);
        } else {
            throw new RuntimeException("itemview can't be null");
        }
    }

    /**
     * Null or empty text is skipped, so the view keeps whatever text it had before.
     */
    protected void setText(TextView view, String text){
        if(!TextUtils.isEmpty(text)){
            view.setText(text);
        }
    }
}
