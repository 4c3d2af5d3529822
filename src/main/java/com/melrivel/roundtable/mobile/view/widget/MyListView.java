/*
 * Measures a ListView to its full content height, so it can sit inside a scrolling parent.
 */
package com.melrivel.roundtable.mobile.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, for use inside a ScrollView, where a plain ListView
 * would show only about one row and scroll by itself.
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can carry, so every row is measured and counted.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // AT_MOST with that bound lets the ListView add up every row's height instead of limiting
        // itself to the height the parent offered.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
