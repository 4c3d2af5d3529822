/*
 * Draws a divider drawable after each visible child of a RecyclerView: below each row in vertical
 * mode, or to the right of each column in horizontal mode. It also reserves matching space in each
 * item's offsets, so the divider sits in a gap instead of over the next item. The orientation
 * picks both the drawing path and the offset edge, which keeps the two in step.
 */
package com.melrivel.roundtable.mobile.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrivel.roundtable.mobile.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration{
    private Drawable   mDivider;
    /**
     * These mirror LinearLayoutManager's constants, so a layout manager's own orientation value
     * can be passed straight in.
     */
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST   = LinearLayoutManager.VERTICAL;
    private int mOrientation;

    public DividerItemDecoration (Context context, int orientation) {
        mDivider = context.getDrawable(R.drawable.shape_divider);
        setOrientation(orientation);
    }

    public void setOrientation (int orientation) {
        // Any other value throws, so onDraw and getItemOffsets only ever see one of the two
        // constants.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw (Canvas c, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical (Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just past the child's bottom margin and spans the parent's width
            // minus its horizontal padding; e.g. child bottom 200, margin 8 and a 2px-high
            // drawable give a top of 208 and a bottom of 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public void drawHorizontal (Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // This is the same scheme turned sideways: the divider starts after the right margin,
            // is as wide as the drawable's intrinsic width, and spans the height between top and
            // bottom padding.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets (Rect outRect, int itemPosition, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            // Only the trailing edge is offset, so the last item also gets a gap, which its
            // divider fills.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
