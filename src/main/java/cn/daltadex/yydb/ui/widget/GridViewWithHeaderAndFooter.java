package cn.daltadex.yydb.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView whose header views span every column. The adapter is wrapped so that each header
 * takes one whole row: the header sits in the row's first cell, drawn across the full width, and
 * empty cells of the same height fill the rest. Item clicks get positions in the caller's adapter,
 * and taps on a header row are ignored. Headers must be added before setAdapter.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private ArrayList<FullWidthLayout> mHeaderViews = new ArrayList<FullWidthLayout>();

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeaderViews.add(container);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new HeaderViewGridAdapter(adapter));
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCellCount = getHeaderCellCount();
                if (position >= headerCellCount) {
                    listener.onItemClick(parent, view, position - headerCellCount, id);
                }
            }
        });
    }

    /**
     * The column count is known only after the first measure, so one column is assumed before it.
     * GridView measures the columns before it counts the items, so the count is right by layout.
     */
    private int getHeaderCellCount() {
        return mHeaderViews.size() * Math.max(getNumColumns(), 1);
    }

    /**
     * GridView makes a row as tall as its last cell, which is an empty cell here. Reused cells are
     * measured again only when flagged, so the empty cells are flagged to follow a header whose
     * height changed.
     */
    @Override
    protected void layoutChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EmptyCellView) {
                child.forceLayout();
            }
        }
        super.layoutChildren();
    }

    /**
     * Holds a header and measures it as wide as the grid's content, so it covers the row.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Fills a header row's other cells, as tall as that row's header, which is made first.
     */
    private static class EmptyCellView extends View {

        private View mHeaderView;

        EmptyCellView(Context context, View headerView) {
            super(context);
            mHeaderView = headerView;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeaderView.getMeasuredHeight());
        }
    }

    /**
     * Puts numColumns cells per header before the wrapped adapter's items. Header cells are
     * disabled and never recycled.
     */
    private class HeaderViewGridAdapter implements ListAdapter {

        private ListAdapter mAdapter;

        HeaderViewGridAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return getHeaderCellCount() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int headerCellCount = getHeaderCellCount();
            return position < headerCellCount ? null : mAdapter.getItem(position - headerCellCount);
        }

        @Override
        public long getItemId(int position) {
            int headerCellCount = getHeaderCellCount();
            return position < headerCellCount ? -1 : mAdapter.getItemId(position - headerCellCount);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCellCount = getHeaderCellCount();
            if (position >= headerCellCount) {
                return mAdapter.getView(position - headerCellCount, convertView, parent);
            }
            FullWidthLayout header = mHeaderViews.get(position / Math.max(getNumColumns(), 1));
            if (position % Math.max(getNumColumns(), 1) == 0) {
                return header;
            }
            return new EmptyCellView(parent.getContext(), header);
        }

        @Override
        public int getItemViewType(int position) {
            int headerCellCount = getHeaderCellCount();
            return position < headerCellCount ? ITEM_VIEW_TYPE_IGNORE
                    : mAdapter.getItemViewType(position - headerCellCount);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mHeaderViews.isEmpty() && mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCellCount = getHeaderCellCount();
            return position >= headerCellCount && mAdapter.isEnabled(position - headerCellCount);
        }

        // The grid listens to the wrapped adapter directly, so its notifications arrive unchanged.
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
