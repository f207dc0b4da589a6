/*
 * Wraps a horizontal LinearLayout inside a HorizontalScrollView and fills it from a ListAdapter.
 */
package com.dalvevan.master.optimizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * One horizontally scrolling row holding a view for each of the adapter's items.
 */
public class HorizontalListView extends HorizontalScrollView {

    private LinearLayout row;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes a single child, so all item views go into this row.
        addView(row);
    }

    /**
     * Replaces the row's views with one view per item, built once by the adapter.
     */
    public void setAdapter(ListAdapter adapter) {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed and no data observer is set, so every item gets a new view,
            // and adapter changes show only after another setAdapter call.
            row.addView(adapter.getView(i, null, row));
        }
    }
}
