/*
 * Shows header views as full-width rows at the top of a grid by wrapping the grid's adapter.
 * addHeaderView stores each header inside a FullWidthLayout. setAdapter wraps the given adapter in
 * a HeaderAdapter only if headers exist at that moment; if none do, headers added later get no
 * rows. The wrapper puts headers times columns cells ahead of the real items. The first cell of
 * each header row returns the header's container, and the other cells return Fillers that copy its
 * height.
 */
package co.beldelio.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * GridView with header views above the cells. Each header takes a whole row: its first cell holds
 * a container as wide as the grid, the other cells of that row are empty. Headers must be added
 * before setAdapter.
 */
public class HeaderGridView extends GridView {

    private final ArrayList<FullWidthLayout> headers = new ArrayList<FullWidthLayout>();

    /**
     * No initializer: setNumColumns runs from GridView's constructor, before field initializers.
     */
    private int requestedColumns;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        container.addView(view);
        headers.add(container);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Stored for columns() to fall back on while getNumColumns is not yet positive.
        requestedColumns = numColumns;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    /**
     * The measured column count, or before the first measure the one asked for (1 for auto_fit).
     */
    private int columns() {
        // Example: after setNumColumns(3) and before any measure, 3 is used. With auto_fit,
        // requestedColumns is negative, so one column is assumed until measuring sets the real
        // count.
        if (getNumColumns() > 0) return getNumColumns();
        return (requestedColumns > 0 ? requestedColumns : 1);
    }

    /**
     * Measures as wide as the grid's content area, whatever column width the grid asks for.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the grid width minus its side padding and forces it EXACTLY, so the header
            // spans the whole row rather than one column. The height spec passes through
            // unchanged.
            HeaderGridView grid = HeaderGridView.this;
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Empty cell beside a header, as tall as the header measured.
     */
    private static class Filler extends View {
        private final View header;

        Filler(Context context, View header) {
            super(context);
            this.header = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the column width it is given but the header's height as measured at that
            // moment. It therefore relies on the header, which holds the row's first cell, being
            // measured before it.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    /**
     * Puts the header rows before the wrapped adapter's cells.
     */
    private class HeaderAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int headerCells() {
            // Every header fills a whole row: 2 headers in 3 columns take 6 cells, and item 0 of
            // the wrapped adapter sits at position 6.
            return headers.size() * columns();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return headerCells() + (adapter == null ? 0 : adapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            // Header cells have no item (null) and id -1. Other positions are shifted down by
            // headerCells() before they reach the wrapped adapter.
            return (position < headerCells() ? null : adapter.getItem(position - headerCells()));
        }

        @Override
        public long getItemId(int position) {
            return (position < headerCells() ? -1 : adapter.getItemId(position - headerCells()));
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                // Example with 3 columns: position 4 belongs to header 4 / 3 = 1. Since 4 % 3 = 1
                // is not the first cell, a new Filler sized to header 1 is returned.
                FullWidthLayout header = headers.get(position / columns());
                return (position % columns() == 0 ? header : new Filler(getContext(), header));
            }
            return adapter.getView(position - headerCells(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            // The header-or-footer type is negative, and the grid's recycler keeps no negative
            // types. Header containers and fillers are therefore never handed back as convertView,
            // which is also why getViewTypeCount counts only the wrapped adapter's types.
            return (position < headerCells() ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : adapter.getItemViewType(position - headerCells()));
        }

        @Override
        public int getViewTypeCount() {
            return (adapter == null ? 1 : adapter.getViewTypeCount());
        }

        @Override
        public boolean isEmpty() {
            return adapter == null || adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are disabled by isEnabled, so not every item is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter so that its data changes refresh the grid. With
            // a null adapter nothing is registered.
            if (adapter != null) adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (adapter != null) adapter.unregisterDataSetObserver(observer);
        }
    }
}
