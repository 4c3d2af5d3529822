/*
 * Base RecyclerView adapter that owns a list of items and follows each list edit with the matching
 * RecyclerView notification. Subclasses supply the view holders and binding, and can use the
 * shared inflater and item click listener. Replacing the list through refresh or the List overload
 * keeps the caller's list itself, while the Collection overload copies it into a new ArrayList.
 */
package com.melrivel.roundtable.mobile.view.adapter.recycleadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<Holder extends RecyclerHolder, T>
        extends RecyclerView.Adapter<Holder> {
    protected Context context;
    protected LayoutInflater inflater;
    protected OnItemClickListener<T> itemClickListener;
    public List<T> data;

    public BaseRecyclerViewAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so isEmpty and checkEmpty both report it as empty.
        return data != null ? data.size() : 0;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void refresh(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void append(T t) {
        data.add(t);
        notifyItemInserted(data.size() - 1);
    }

    public void append(int pos, T t) {
        data.add(pos, t);
        notifyItemInserted(pos);
    }

    /**
     * The inserted range starts at the old size: with 3 items, appending 2 notifies positions 3
     * and 4.
     */
    public void append(List<T> datas) {
        int oldSize = data.size();
        data.addAll(datas);
        notifyItemRangeInserted(oldSize, datas.size());
    }

    /**
     * Only the first equal item is removed; if none is found nothing changes, and the argument is
     * returned either way.
     */
    public T remove(T t) {
        int index = data.indexOf(t);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index);
        }
        return t;
    }

    /**
     * List.get runs before the removal, so an index out of range throws before any change or
     * notification.
     */
    public T remove(int index) {
        T t = data.get(index);
        data.remove(index);
        notifyItemRemoved(index);
        return t;
    }

    public void removeAll() {
        data.clear();
        notifyDataSetChanged();
    }

    public static boolean checkEmpty(BaseRecyclerViewAdapter adapter) {
        return adapter == null || adapter.isEmpty();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T t, int position);
    }

    public void notifyDataSetChanged(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(Collection<T> data) {
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }
}
