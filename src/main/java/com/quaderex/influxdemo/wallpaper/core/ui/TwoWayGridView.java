/*
 * setAdapter builds every cell at once and points each cell's click at performItemClick. onLayout
 * then cuts the view's box into mNumColumns by mNumRows equal cells and places the children in
 * adapter order. Changing the column or row count only requests a new layout.
 */
package com.quaderex.influxdemo.wallpaper.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * A grid of one cell per adapter item, filled row by row. Each cell is a column's width and a
 * row's height, and a tap on it is an item click.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mNumColumns = 1;
	private int mNumRows = 1;

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The adapter must not be null. Each cell is built here with a null convertView, so every
		// position gets a fresh view.
		mAdapter = adapter;
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View cell = adapter.getView(position, null, this);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The id is read from the current adapter at click time; with this package's
					// Adapter it equals the position.
					performItemClick(view, position, mAdapter.getItemId(position));
				}
			});
			// addViewInLayout with preventRequestLayout skips a layout request per cell; the
			// single requestLayout after the loop covers them all.
			addViewInLayout(cell, -1, generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
		requestLayout();
	}

	public void setNumRows(int numRows) {
		mNumRows = numRows;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// mNumColumns and mNumRows must be at least 1, since they divide the size. Integer
		// division drops the remainder: a width of 301 with 3 columns gives 100-pixel cells and
		// one unused pixel on the right.
		int cellWidth = (r - l) / mNumColumns;
		int cellHeight = (b - t) / mNumRows;
		for (int i = 0; i < getChildCount(); i++) {
			View cell = getChildAt(i);
			cell.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
			// With 3 columns, child 4 lands in column 1, row 1, at (cellWidth, cellHeight).
			// Children beyond mNumColumns times mNumRows are placed below the bottom edge.
			int left = (i % mNumColumns) * cellWidth;
			int top = (i / mNumColumns) * cellHeight;
			cell.layout(left, top, left + cellWidth, top + cellHeight);
		}
	}

}
