/*
 * Maps flat RecyclerView positions to a section header, section item or section footer, using
 * three parallel arrays. The arrays are built lazily on first use and rebuilt when onChanged
 * fires. Every RecyclerView callback reads them, translates the position and passes it to the
 * matching typed abstract method. Subclasses describe the sections through the count and footer
 * methods, and these must give the same answers from one rebuild to the next.
 */
package com.melrivel.roundtable.mobile.view.adapter.recycleadapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Flattens sections into one list: each section is a header row, its items, then a footer row if
 * hasFooterInSection says so. The flat-position index is rebuilt on every notifyDataSetChanged.
 * In a GridLayoutManager, headers and footers take the whole row.
 *
 * @param <H>  section header holder
 * @param <VH> item holder
 * @param <F>  section footer holder
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view types are negative constants, and onCreateViewHolder sends any type other than
     * these two to item creation.
     */
    private static final int TYPE_SECTION_HEADER = -1;
    private static final int TYPE_SECTION_FOOTER = -2;
    private static final int TYPE_ITEM = -3;

    /** Per flat position: its section, its index inside the section (the section for header/footer), its type. */
    private int[] sectionForPosition;
    private int[] positionWithinSection;
    private int[] typeForPosition;
    private int count;
    private boolean indexed;

    public SectionedRecyclerViewAdapter() {
        // Only notifyDataSetChanged reaches onChanged; range notifications call other observer
        // methods and leave the index as it was.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setupIndices();
            }
        });
    }

    /**
     * Example: section 0 has 2 items and a footer, and section 1 has 1 item and none, so total = 4
     * + 2 = 6. Positions 0 to 5 are header s0, item (0,0), item (0,1), footer s0, header s1, item
     * (1,0).
     */
    private void setupIndices() {
        int total = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            // The counts are read here and again in the fill loop below, so they must not change
            // in between or the arrays will not match.
            total += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        sectionForPosition = new int[total];
        positionWithinSection = new int[total];
        typeForPosition = new int[total];
        int pos = 0;
        for (int s = 0; s < sections; s++) {
            // For headers and footers the within-section slot holds the section number; only items
            // store a real index.
            pos = put(pos, s, s, TYPE_SECTION_HEADER);
            int items = getItemCountForSection(s);
            for (int i = 0; i < items; i++) {
                pos = put(pos, s, i, TYPE_ITEM);
            }
            if (hasFooterInSection(s)) {
                pos = put(pos, s, s, TYPE_SECTION_FOOTER);
            }
        }
        count = total;
        indexed = true;
    }

    /**
     * Writes one position into all three arrays and returns the next free position.
     */
    private int put(int pos, int section, int index, int type) {
        sectionForPosition[pos] = section;
        positionWithinSection[pos] = index;
        typeForPosition[pos] = type;
        return pos + 1;
    }

    private void ensureIndices() {
        // Covers the first use before any notification has ever fired.
        if (!indexed) {
            setupIndices();
        }
    }

    @Override
    public int getItemCount() {
        ensureIndices();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        ensureIndices();
        return typeForPosition[position];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ensureIndices();
        int section = sectionForPosition[position];
        int type = typeForPosition[position];
        if (type == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (type == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, positionWithinSection[position]);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // is attached; otherwise every row gets the default span.
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) lm;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers and footers span the full width, while items take one column each.
                    return getItemViewType(position) == TYPE_ITEM ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
