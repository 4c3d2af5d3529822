/*
 * Lists product styles as radio buttons in a RecyclerView, one per Product, labelled with
 * style_name and, when num is above zero, num in brackets. The adapter does not act on taps
 * itself: it passes each tap's position to the OnItemClickListener, and the caller marks the
 * chosen row with setClickPosition, which redraws so that only that row shows the blue, pressed
 * look.
 */
package com.melrivel.roundtable.mobile.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Product;

import java.util.List;

public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleViewHolder> {
    public int position = 0;
    private LayoutInflater inflater;
    private List<Product> data;
    private static final String TAG = StyleAdapter.class.getName();
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 matches no row, so nothing is highlighted until setClickPosition is called.
     */
    private int clickPosition =-1;

    public StyleAdapter(Context context, List<Product> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;

    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StyleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_style, parent, false));
    }


    @Override
    public void onBindViewHolder(final StyleViewHolder holder, final int position) {
        // The listener is set again on every bind, so the position it reports is the one this
        // holder was last bound to.
        holder.mRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
        Product item = data.get(position);
        if (item != null) {
            // num is a float, so the label shows a decimal: style_name "L" with num 2 becomes
            // "L(2.0)".
            float num =  item.num;
            if(num>0){
                holder.mRadioButton.setText(item.style_name+"("+num+")");
            }else {
                holder.mRadioButton.setText(item.style_name);
            }
            // Both branches set colour and background, so a recycled button never keeps another
            // row's highlight.
            if (clickPosition == position) {
                holder.mRadioButton.setTextColor(context.getResources().getColor(R.color.blue));
                holder.mRadioButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_shape_pressed));
            }else {
                holder.mRadioButton.setTextColor(context.getResources().getColor(R.color.dark_gray));
                holder.mRadioButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_shape_normal));
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Any index outside the data, such as -1, clears the highlight; every row is rebound.
     */
    public void setClickPosition(int position) {
        this.clickPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Ids are just positions, so they change whenever items move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * RecyclerView 设置如下点击事件:setOnItemClickListener(OnItemClickListener mOnItemClickListener)
     */

    public interface OnItemClickListener {
        void onItemClick(View view, int position);


    }

    /**
     * Holds the single radio button that each style row consists of.
     */
    class StyleViewHolder extends RecyclerView.ViewHolder {
        RadioButton mRadioButton;
        public StyleViewHolder(View view) {
            super(view);
            this.mRadioButton = view.findViewById(R.id.rbtn_style);
        }

    }

}
