/*
 * Lists flavor groups as sections, with one header per Flavor showing its title and one row per
 * FlavorName beneath it. Tapping a row flips that name's selection and clears every other name in
 * the same group, so after a tap at most one name in that group is selected. The whole list is
 * then rebound so every row shows its current flag.
 */
package com.melrivel.roundtable.mobile.view.adapter.recycleadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Flavor;
import com.melrivel.roundtable.mobile.bean.FlavorName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FlavorAdapter
        extends SectionedRecyclerViewAdapter<FlavorAdapter.HeaderHolder, FlavorAdapter.DescHolder, RecyclerView.ViewHolder>
{
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Holds the groups whose FlavorName objects carry the selection flags; setData replaces it
     * with a new ArrayList copied from the given collection.
     */
    public List<Flavor> allTagList = new ArrayList<>();

    public FlavorAdapter(Context context)
    {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(Collection<Flavor> data)
    {
        allTagList = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @Override
    protected boolean hasFooterInSection(int section)
    {
        // Sections here consist of a header and items only, so the footer create and bind methods
        // below do nothing.
        return false;
    }

    @Override
    protected int getSectionCount()
    {
        // Null or empty data yields zero sections, so no section is looked up.
        return isEmpty(allTagList) ? 0 : allTagList.size();
    }

    @Override
    protected int getItemCountForSection(int section)
    {
        return allTagList.get(section).nameList.size();
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int headerType)
    {
        return new HeaderHolder(mInflater.inflate(R.layout.item_flavor_title, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int footerType)
    {
        return null;
    }

    @Override
    protected DescHolder onCreateItemViewHolder(ViewGroup parent, int itemType)
    {
        return new DescHolder(mInflater.inflate(R.layout.item_flavor_desc, parent, false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section)
    {
        holder.titleView.setText(allTagList.get(section).title);
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section)
    {

    }

    @Override
    protected void onBindItemViewHolder(DescHolder holder, int section, int position)
    {

        Flavor flavor = allTagList.get(section);
        if (flavor != null)
        {
            // The list is a copy, but it holds the same FlavorName objects, so flags changed
            // through it change the shared data.
            final List<FlavorName> flavor_names = new ArrayList<>(flavor.nameList);
            // Skips binding when the position lies past the end of this group's names.
            if (flavor_names.size() > position)
            {
                final FlavorName flavorName = flavor_names.get(position);
                holder.descView.setText(flavorName.name);
                holder.layout_flavor_content.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Example: in a group A, B, C with B selected, tapping C clears A and B
                        // and then flips C to selected; tapping C again leaves none selected.
                        for (int j = 0; j < flavor_names.size(); j++)
                        {
                            if (position != j)
                            {
                                flavor_names.get(j).setIs_selected(false);
                            }
                        }
                        flavorName.setIs_selected(!flavorName.is_selected());
                        // A full rebind also refreshes the rows whose flags were cleared, not only
                        // the tapped one.
                        notifyDataSetChanged();
                    }
                });
                // Applied on every bind, so a recycled row shows the flag of the item now bound to
                // it.
                holder.descView.setSelected(flavorName.is_selected());
            }
        }
    }

    public static <D> boolean isEmpty(Collection<D> collection)
    {
        return collection == null || collection.isEmpty();
    }

    public class HeaderHolder extends RecyclerView.ViewHolder
    {

        public TextView titleView;

        public HeaderHolder(View itemView)
        {
            super(itemView);
            initView();
        }

        private void initView()
        {
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    public class DescHolder extends RecyclerView.ViewHolder
    {
        public TextView descView;
        public RelativeLayout layout_flavor_content;

        public DescHolder(View itemView)
        {
            super(itemView);
            initView();
        }

        private void initView()
        {
            descView = itemView.findViewById(R.id.tv_desc);
            layout_flavor_content = itemView.findViewById(R.id.layout_flavor_content);

        }
    }

}
