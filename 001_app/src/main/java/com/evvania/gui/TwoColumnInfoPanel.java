/*
 * Lays out TextView children as pairs in two columns: even-index children go in the left column
 * and odd-index children in the right. The left width is the widest even child's text plus its
 * padding, capped at half the inner width, and the right column gets the rest. Each row is as tall
 * as the taller child of its pair. onMeasure stores columnWidth for onLayout, so layout relies on
 * a measure pass first.
 */
package com.evvania.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TwoColumnInfoPanel extends ViewGroup{

    private int columnWidth;

    public TwoColumnInfoPanel(Context context) {
        super(context);
    }

    public TwoColumnInfoPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TwoColumnInfoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int childCount = getChildCount();
        int internalWidth = MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight();
        int maxColumnsWidth = internalWidth / 2;
        TextView child;
        int columnWidth = 0;

        // The extra increment steps over the odd children. With four children only indices 0 and 2
        // are type-checked and widened, so only the left column sets columnWidth.
        for (int i = 0; i < childCount; ++i) {
            if (getChildAt(i) instanceof TextView) {
                child = (TextView) getChildAt(i);
                int childWidth = child.getPaddingLeft()
                        + (int) child.getPaint().measureText(child.getText().toString())
                        + child.getPaddingRight();
	            if (childWidth > columnWidth) columnWidth = childWidth;
	            
	            i += 1;
            }
            else throw new RuntimeException("Only TextView childs are allowed");
        }
        // With an inner width of 300 the cap is 150, so a 180-pixel label is clamped to 150.
        if (columnWidth > maxColumnsWidth)
        	columnWidth = maxColumnsWidth;
        this.columnWidth = columnWidth;

        int allChildsHeight = 0;
        for (int i = 0; i < childCount; i++) {
            // The right column gets the remainder, for example 300 minus 150 gives 150.
            int childWidth = (i % 2 == 0) ? columnWidth : (internalWidth - columnWidth);

       		int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
       		// In UNSPECIFIED mode the size part of the spec is ignored, so the child may report
       		// any height it needs.
       		int heightSpec = MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED);

       		// set the necessary width for the TextView so it can calc it height
       		LayoutParams params = getChildAt(i).getLayoutParams();
       		params.width = childWidth;

       		// measure child so it knows its height
       		measureChild(getChildAt(i), widthSpec, heightSpec);

       		// if this is the last value of the pair then calc the max of the 2 heights
       		allChildsHeight += (i % 2 == 1) ? Math.max(getChildAt(i - 1).getMeasuredHeight(), getChildAt(i).getMeasuredHeight()) : 0;
        }
                // set the calculated measure of this layout
        setMeasuredDimension(widthMeasureSpec, resolveSize(getPaddingTop() + getPaddingBottom() + allChildsHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        int childBottom;
        // children are laid out in this view's own coordinates
        int y = getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            int cdtrn = (i % 2);
            // For a right-column child the left edge is columnWidth plus the left padding; its
            // right edge reaches the full view width.
            int left = cdtrn * columnWidth + getPaddingLeft();
            int right = (cdtrn == 0) ? left + columnWidth : r - l;
            View child = getChildAt(i);

            childBottom = y + child.getMeasuredHeight();
            child.layout(left, y, right, childBottom);

            // y moves down only after the right child, by the taller height of the pair, so both
            // children of a row share one top.
            y = (cdtrn == 1) ? Math.max(child.getMeasuredHeight(), getChildAt(i - 1).getMeasuredHeight()) + y : y;
        }
    }

}
