/*
 * Provides a generic RecyclerView adapter that inflates one fixed layout for every row and hands
 * each row's holder, position and item to a subclass's setup method. Rows are created in
 * onCreateViewHolder and filled in onBindViewHolder. The nested holder caches child views by id so
 * that rebinding a recycled row skips findViewById, and its setters return the holder so calls can
 * be chained. Count, binding and click lookup all read the shared data list directly.
 */
package com.melrivel.roundtable.mobile.view.adapter.recycleadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public abstract class SimpleRecycleViewAdapter<T> extends RecyclerView.Adapter<SimpleRecycleViewAdapter.SimpleRecyclerHolder> {

    protected LayoutInflater inflater;
    /**
     * Stored as passed, not copied, so changes made by callers show up on the next bind or count
     * without any copying here.
     */
    public List<T> data;
    protected Context context;
    private OnItemClickListener<T> onItemClickListener;
    /**
     * The same layout is inflated for every row, whatever viewType RecyclerView passes in.
     */
    private int layoutResId;

    public SimpleRecycleViewAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        layoutResId = layoutId;
    }

    public static class SimpleRecyclerHolder extends RecyclerView.ViewHolder {
        private Context context;
        private SparseArray<View> views;
        private View mRootView;

        public SimpleRecyclerHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.mRootView = itemView;
            this.views = new SparseArray<View>();
        }

        public SimpleRecyclerHolder setText(int viewId, CharSequence text) {
            TextView textView = findView(viewId);
            textView.setText(text);
            return this;
        }

        public SimpleRecyclerHolder setImageUrl(int viewId, String imageUrl) {
            ImageView imageView = findView(viewId);
            return this;
        }

        public SimpleRecyclerHolder setImageResId(int viewId, int resId) {
            ImageView imageView = findView(viewId);
            imageView.setImageResource(resId);
            return this;
        }

        public SimpleRecyclerHolder setVisible(int viewId, boolean visible) {
            View view = findView(viewId);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        public SimpleRecyclerHolder linkify(int viewId) {
            TextView view = findView(viewId);
            Linkify.addLinks(view, Linkify.ALL);
            return this;
        }

        /**
         * Checks the per-holder cache first and stores the result after a lookup. A missing id
         * yields null, which is put in the cache but reads as a miss, so it is looked up again
         * next time. The cast is unchecked, so asking for the wrong view type fails at the
         * caller's assignment.
         */
        public <V extends View> V findView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = mRootView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (V) view;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(SimpleRecyclerHolder holder, int position) {
        // Passes the item at this position to the subclass, so position must be below data.size(),
        // which getItemCount guarantees while the list is unchanged.
        setup(holder, position, data.get(position));
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    protected abstract void setup(SimpleRecyclerHolder holder, int position, T item);

    @Override
    public SimpleRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflate(layoutResId, parent);
        final SimpleRecyclerHolder holder = new SimpleRecyclerHolder(context, itemView);
        // The listener is checked when each holder is created, so setOnItemClickListener must be
        // called before rows are built. Rows created earlier get no click handler.
        if (onItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so it follows rows
                    // that have moved since they were bound.
                    int position = holder.getLayoutPosition();
                    T item = null;
                    // When position is negative (a row being removed) or not below data.size(),
                    // the listener gets a null item with that position.
                    if(position >= 0 && data.size() > position) {
                        item = data.get(position);
                    }
                    onItemClickListener.onItemClick(item,position);
                }
            });
        }
        return holder;
    }

    private View inflate(int layoutId, ViewGroup rootView) {
        // Passing false lets the parent supply layout params while RecyclerView itself attaches
        // the row.
        return inflater.inflate(layoutId, rootView, false);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
