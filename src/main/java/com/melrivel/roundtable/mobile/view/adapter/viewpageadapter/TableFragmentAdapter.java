/*
 * Pages through a caller-supplied list of table-list fragments, one page per fragment, and takes
 * page titles from a separate list. The state-saving base class may destroy off-screen pages and
 * later ask getItem for them again.
 */
package com.melrivel.roundtable.mobile.view.adapter.viewpageadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.melrivel.roundtable.mobile.view.fragment.TableListFragment;

import java.util.ArrayList;
import java.util.List;

public class TableFragmentAdapter extends FragmentStatePagerAdapter {
    private List<String> list_Title = new ArrayList<>();
    private List<TableListFragment> list_fragment;



    public TableFragmentAdapter(FragmentManager fm, List<TableListFragment> list,List<String> list_title) {
        super(fm);
        this.list_fragment = list;
        this.list_Title = list_title;
    }

    @Override
    public Fragment getItem(int position) {
        return list_fragment.get(position);
    }

    @Override
    public int getCount() {
        return list_fragment.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap around when there are fewer titles than pages. For example, with 5 pages and
        // 3 titles, position 4 uses title index 4 % 3 = 1. The title list must not be empty.
        return list_Title.get(position%list_Title.size());
    }
}
