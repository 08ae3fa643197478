/*
 * Base fragment that inflates a layout holding a TwoWayGridView. Once given data, it wraps that
 * data in an Adapter with this fragment as its getView listener. It sets both the column and row
 * counts from column_count_wallpaper. setAdapter and setData need onCreateView to have run with a
 * non-null container first, because mGridView is only assigned there.
 */
package com.quaderex.influxdemo.wallpaper.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quaderex.influxdemo.R;
import com.quaderex.influxdemo.wallpaper.core.ui.TwoWayAdapterView;
import com.quaderex.influxdemo.wallpaper.core.ui.TwoWayGridView;

import java.util.ArrayList;

/**
 * The main content for the application, where the images are displayed in a
 * grid.
 */
public abstract class GridFragment extends Fragment implements AdapterView.OnItemLongClickListener,Adapter.OnGetViewListener,TwoWayAdapterView.OnItemClickListener {

	private Adapter mAdapter;
	private TwoWayGridView mGridView;
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// With no container, no view is inflated, mGridView stays null, and a later setAdapter
		// call would throw.
		if (container == null) {
			return null;
		}

		mView = inflater.inflate(R.layout.fragment_wallpaper_grid_base,
				container, false);
		mGridView = mView.findViewById(R.id.grid);

		return mView;
	}

	public void setAdapter(Adapter adapter) {

		mAdapter = adapter;
		mGridView.setAdapter(mAdapter);
		mGridView.setNumColumns(super.getResources().getInteger(R.integer.column_count_wallpaper));
		mGridView.setNumRows(super.getResources().getInteger(R.integer.column_count_wallpaper));
		mGridView.setOnItemClickListener(this);
		// Only item clicks are enabled, and this fragment receives them through the TwoWay click
		// listener.
		mGridView.setLongClickable(false);
		mGridView.setClickable(true);
	}

	public void setData(ArrayList<?> data) {
		// getActivity() is null while the fragment is detached, so call this only while it is
		// attached.
		setAdapter(new Adapter(this, super.getActivity(), data));
	}

}
