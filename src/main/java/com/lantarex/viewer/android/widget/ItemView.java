/*
 * Hosts either a ListView or a GridView, picked once at construction from the configured interface
 * style, and sends adapters, click, empty-view and context-menu listeners to whichever one exists.
 * Rows come from a cursor: setProvider wraps it in an ItemCursorAdapter that calls back into this
 * view, and this view passes newView and bindView on to the ItemViewProvider. setProvider must
 * therefore run before any rows are needed.
 */
package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.utility.Configuration;
import com.lantarex.viewer.android.utility.SizeConverter;

public class ItemView extends LinearLayout {
    
    public final static int TYPE_LIST = 0;
    public final static int TYPE_GRID = 1;
    
    /**
     * TYPE_LIST or TYPE_GRID; it stays 0 (TYPE_LIST) when the style is neither 0 nor 1, and then
     * no child view is created.
     */
    private int mType;
    
    /**
     * For style 0 or 1 exactly one of these is non-null after configure, which is why every
     * forwarding method checks both.
     */
    private ListView mListView;
    private GridView mGridView;
    private ItemViewProvider mProvider;
    private ListAdapter mAdapter;
    
    private DisplayMetrics mDisplayMetrics = null;
    
    public ItemView(Context context) {
        super(context, null);
        configure(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(context);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        configure(context);
    }
    
    private void configure(Context context) {
        LinearLayout.LayoutParams viewLayout = 
            new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Style 0 gives a list and style 1 a grid; any other value adds no child.
        switch (Configuration.interfaceStyle(context)) {
            case 0:     // list style
                mType = TYPE_LIST;
                mListView = new ListView(context);
                // A transparent cache colour hint with the scrolling cache turned off keeps the
                // list from painting a solid colour behind rows while it scrolls.
                mListView.setCacheColorHint(context.getResources().getColor(R.color.transparent));
                mListView.setScrollingCacheEnabled(false);
                addView(mListView, viewLayout);
                break;
                
            case 1:     // grid style
                mType = TYPE_GRID;
                mGridView = new GridView(context);
                // Set the number of columns to auto fit and the width for each column
                mGridView.setNumColumns(GridView.AUTO_FIT);
                // The dimension is read in string form and only the integer part before the '.' is
                // kept, so a string of "120.0dip" gives 120 dp before conversion to pixels; a
                // string without '.' makes indexOf return -1 and substring throw.
                String dimenString = getContext().getResources().getString(R.dimen.grid_item_width);
                int colWidth = (int) SizeConverter.convertDpToPx(Integer.parseInt(dimenString.substring(0, dimenString.indexOf("."))));
                mGridView.setColumnWidth(colWidth);
                mGridView.setGravity(Gravity.CENTER);
                // The same 10 dp is used both as the gap between grid rows and as the height of
                // the spacer above the grid.
                int spacesize = (int) SizeConverter.convertDpToPx(10);
                mGridView.setVerticalSpacing(spacesize);
                
                // Use the default list selector
                ListView listView = new ListView(context);
                // A throwaway ListView supplies the platform's default list selector, so grid
                // items highlight the same way list rows do.
                mGridView.setSelector(listView.getSelector());
                
                // Add a spacer to actually start adding items a bit lower
                View spacer = new View(context);
                spacer.setVisibility(View.INVISIBLE);
                
                // Vertical orientation stacks the spacer above the grid, since LinearLayout lays
                // out horizontally by default.
                setOrientation(LinearLayout.VERTICAL);
                
                addView(spacer, LayoutParams.MATCH_PARENT, spacesize);
                
                addView(mGridView, viewLayout);
                break;
        }
    }
    
    /**
     * Each call builds a new adapter over the cursor and attaches it to whichever child exists.
     * Because ItemCursorAdapter overrides newView and bindView, list rows come from the provider
     * rather than from the layout and the from/to mapping passed here.
     */
    public void setProvider(Context context,
            Cursor cursor,
            String from[], 
            int to[],
            ItemViewProvider provider) {

        ItemCursorAdapter adapter;
        adapter = new ItemCursorAdapter(context, R.layout.connection_item_list_multiline,
                    cursor, from, to);

        if (mListView != null) {
            mListView.setAdapter(adapter);
        }
        if (mGridView != null) {
            mGridView.setAdapter(adapter);
        }

        // The adapter asks this view for rows, and newView and bindView then use mProvider, so
        // both links must be in place before the first layout pass.
        adapter.setListView(this);

        mProvider = provider;
        mAdapter = adapter;
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (mListView != null) {
            mListView.setOnItemClickListener(listener);
        }
        if (mGridView != null) {
            mGridView.setOnItemClickListener(listener);
        }
    }
    
    public void setEmptyView(android.view.View view) {
        if (mListView != null) {
            mListView.setEmptyView(view);
        }
        if (mGridView != null) {
            mGridView.setEmptyView(view);
        }
    }
    
    @Override
    public void setOnCreateContextMenuListener(
            OnCreateContextMenuListener listener) {
        if (mListView != null) {
            mListView.setOnCreateContextMenuListener(listener);
        }
        if (mGridView != null) {
            mGridView.setOnCreateContextMenuListener(listener);
        }
    }
    
    /**
     * Throws NullPointerException if setProvider has not been called.
     */
    public void bindView(View view, Context context, Cursor cursor) {
        mProvider.bindView(view, context, cursor);
    }
    
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mProvider.newView(context, cursor, parent);
    }
    
    public ListAdapter getAdapter() {
        return mAdapter;
    }
    
    public int getType() {
        return mType;
    }
    
    /**
     * Only the hosted child is asked to lay out again, not this container.
     */
    public void relayout() {
        if (mListView != null) {
            mListView.requestLayout();
        }
        if (mGridView != null) {
            mGridView.requestLayout();
        }
    }
}
