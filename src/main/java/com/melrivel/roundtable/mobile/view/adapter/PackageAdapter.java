/*
 * Feeds a sectioned RecyclerView with package groups: each section is one Package.Group, drawn as
 * a header with the group's name and its max as a purchase limit, followed by one row per SubPro.
 * setData replaces the group list and redraws, getSectionCount and getItemCountForSection tell the
 * base adapter how many rows each section has, and the bind methods fill rows by section and by
 * position within the section. A header tap flips that section's flag in mExpandedSections, which
 * changes its row count. An item tap hands the SubPro to the SubProOpListener and redraws so every
 * row's colours are recomputed from its num.
 */
package com.melrivel.roundtable.mobile.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Package;
import com.melrivel.roundtable.mobile.view.adapter.recycleadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Sectioned list of package groups: each group is a header row followed by its sub products. A
 * section shows at most 8 items unless mExpandedSections marks it as expanded; a tap on its header
 * expands it or folds it again.
 */
public class PackageAdapter extends SectionedRecyclerViewAdapter<PackageAdapter.HeaderHolder, PackageAdapter.DescHolder, RecyclerView.ViewHolder> {
    /**
     * Section index equals index in this list; setData swaps in a fresh list rather than editing
     * this one.
     */
    public List<Package.Group> groups = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Expanded flag per section index. A section with no entry reads as false, so it stays limited
     * to 8 items until its header is tapped.
     */
    private SparseBooleanArray mExpandedSections;
    /**
     * Optional; when null an item tap only redraws.
     */
    private SubProOpListener proOpListener;


    public PackageAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mExpandedSections = new SparseBooleanArray();

    }


    /**
     * The caller's collection is copied, so later changes to it do not alter the sections until
     * setData is called again; a null argument throws in the ArrayList constructor.
     */
    public void setData(Collection<com.melrivel.roundtable.mobile.bean.Package.Group> list) {
        groups = new ArrayList<>(list);
        notifyDataSetChanged();
    }
    public void setListener(SubProOpListener listener){
        this.proOpListener =listener;
    }

    /**
     * True for null as well as for an empty collection, so callers need no separate null check.
     */
    public static <D> boolean isEmpty(Collection<D> c) {
        return c == null || c.isEmpty();
    }

    @Override
    protected int getSectionCount() {
        return isEmpty(groups) ? 0 : groups.size();
    }

    /**
     * Caps a collapsed section at 8 rows. For example, 12 sub products give 8 rows while collapsed
     * and 12 once expanded, 5 give 5 either way, and a null prolist gives 0.
     */
    @Override
    protected int getItemCountForSection(int section) {
        Collection<Package.Group.SubPro> sub_pros = groups.get(section).prolist;
        int result;
        if (sub_pros != null) {
            result = sub_pros.size();
            if (result < 8 || mExpandedSections.get(section)) {//默认展示八项，展开后，全部展开
                result = sub_pros.size();
            } else {
                result = 8;
            }
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * No section has a footer, which is why the footer holder methods below return null and bind
     * nothing.
     */
    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.item_package_title, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        //1. 由于没设置hasFooterInSection，这个返回值不需要处理
        //2. 如果hasFooterInSection被设置了，必须要重写此方法，否则得空指针
        return null;
    }

    @Override
    protected DescHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_package_desc, parent, false);
        return new DescHolder(v);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, final int section) {
        final Package.Group group = groups.get(section);
        holder.titleView.setText(group.name + "  限购数量：" + group.max);
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing entry reads as false, so the first tap stores true. The whole list is
                // redrawn because a changed row count shifts the rows of every later section.
                mExpandedSections.put(section, !mExpandedSections.get(section));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onBindSectionFooterViewHolder(final RecyclerView.ViewHolder holder, int section) {

    }

    /**
     * position is the index inside the section, not in the whole RecyclerView. A group with a null
     * prolist never reaches this method, because its item count is 0.
     */
    @Override
    protected void onBindItemViewHolder(final DescHolder holder, final int section, final int position) {
        final Package.Group group = groups.get(section);
        if (group != null) {

            // The copy is shallow, so sub_pro below is the same object held in group.prolist and
            // is the one passed to the listener.
            final List<Package.Group.SubPro> sub_pros = new ArrayList<>(group.prolist);
            // Guards against a position outside the sub product list.
            if (sub_pros.size() > position) {
                final Package.Group.SubPro sub_pro = sub_pros.get(position);
                holder.tvName.setText(sub_pro.name);
                // Shows the chosen amount over the limit, e.g. num 2 and max 5 give "2/5".
                holder.tvCount.setText(sub_pro.num + "/" + sub_pro.max);

                holder.layout_sub_pro_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (int j = 0; j < sub_pros.size(); j++) {
                            if (position != j) {
                                Package.Group.SubPro subPro = sub_pros.get(j);
                            }
                        }
                        // The redraw after the listener rebinds every row, so colours follow
                        // whatever num each SubPro holds afterwards.
                        if(proOpListener!=null){
                            proOpListener.onClick(sub_pro);
                        }
                        notifyDataSetChanged();
                    }
                });
                // Both branches set text colours and background, so a recycled holder never keeps
                // the previous row's look; num above 0 means the row is drawn as selected.
                if (sub_pro.num > 0) {
                    holder.tvName.setTextColor(context.getResources().getColor(R.color.blue));
                    holder.tvCount.setTextColor(context.getResources().getColor(R.color.blue));
                    holder.layout_sub_pro_content.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_shape_pressed));
                } else {
                    holder.tvName.setTextColor(context.getResources().getColor(R.color.dark_gray));
                    holder.tvCount.setTextColor(context.getResources().getColor(R.color.dark_gray));
                    holder.layout_sub_pro_content.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_shape_normal));
                }
            }
        }
    }

    /**
     * Looks up the title view once, when the holder is created.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderHolder(View itemView) {
            super(itemView);
            initView();
        }

        private void initView() {
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Caches the name, count and clickable container views of one sub product row.
     */
    public class DescHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvCount;
        public LinearLayout layout_sub_pro_content;

        public DescHolder(View itemView) {
            super(itemView);
            initView();
        }

        private void initView() {
            tvName = itemView.findViewById(R.id.tv_name);
            tvCount = itemView.findViewById(R.id.tv_count);
            layout_sub_pro_content = itemView.findViewById(R.id.layout_sub_pro_content);
        }
    }
    /**
     * Receives the tapped SubPro object itself, not a copy.
     */
    public interface SubProOpListener{
        void onClick(Package.Group.SubPro  sub_pro);
    }

}
