/*
 * Provides a base for ListView adapters in which getView asks ViewHolder for a recycled or freshly
 * inflated row. The subclass's convert then fills that row for the item.
 */
package com.melrivel.roundtable.mobile.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a caller-owned list: it keeps the list instance itself, so callers change
 * the list in place and call notifyDataSetChanged. Every row inflates layoutId and is filled by
 * convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private final List<T> mDatas;
    private final int mLayoutId;

    /**
     * Rows are inflated with the ListView's own context, so context is not kept.
     */
    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView must have been built by ViewHolder, because its tag is read as
        // the holder.
        ViewHolder holder = ViewHolder.get(convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
