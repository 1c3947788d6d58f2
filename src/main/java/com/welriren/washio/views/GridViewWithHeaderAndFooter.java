/*
 * Puts a header in front of a grid's items by wrapping the adapter. The header fills the first row
 * of cells, and the wrapped items start on the row after it. setAdapter wraps whenever a header is
 * set, and addHeaderView re-sets the current adapter so the wrapping takes effect. Click positions
 * are shifted back by the header's cell count, so listeners see positions in the wrapped adapter.
 */
package com.welriren.washio.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * A grid with a header row: the header spans the first row of cells, and the item positions that the click
 * listener is given do not count it.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private View header;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view, Object data, boolean isSelectable) {
        header = view;
        // If the adapter is already wrapped, the inner adapter is passed, so it is never wrapped
        // twice.
        if (getAdapter() instanceof HeaderAdapter) {
            setAdapter(((HeaderAdapter) getAdapter()).getWrappedAdapter());
        } else if (getAdapter() != null) {
            setAdapter(getAdapter());
        }
    }

    /** The cells the header row takes. */
    private int headerCells() {
        // If the column count is not yet a positive number, the header still takes one cell. With
        // 3 columns it takes 3.
        return header == null ? 0 : Math.max(1, getNumColumns());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(header == null ? adapter : new HeaderAdapter(adapter));
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The header's cell count is read at click time. With 3 columns, a click at grid position
        // 5 reaches the listener as 2. Clicks on header cells are dropped.
        super.setOnItemClickListener(listener == null ? null : (parent, view, position, id) -> {
            if (position >= headerCells()) {
                listener.onItemClick(parent, view, position - headerCells(), id);
            }
        });
    }

    /** The header, measured to the grid's full width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width spec the grid gives is replaced by the grid's inner width, so the header
            // spans the whole row rather than one column.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends android.widget.BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so changes in its data refresh the grid.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            // With 3 columns and 10 items, the count is 13.
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            // Header cells have no item and the id -1.
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Header cells get their own view type, numbered one past the wrapped adapter's types.
            // Recycled item views are then never handed to header cells, and header cells are
            // never handed to items.
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCells() ? adapter.getViewTypeCount() : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            // A new cell is built on each call for header positions, and convertView is ignored.
            FrameLayout cell = position == 0 ? new FullWidthLayout(getContext()) : new FrameLayout(getContext());
            if (position == 0) {
                // A view can have only one parent, so the header is taken out of any previous cell
                // before it is added again.
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                cell.addView(header);
            } else {
                // The other cells of the header row stay invisible but keep the header's height,
                // so the row lines up.
                cell.setVisibility(INVISIBLE);
                cell.setMinimumHeight(header.getMeasuredHeight());
            }
            return cell;
        }
    }
}
