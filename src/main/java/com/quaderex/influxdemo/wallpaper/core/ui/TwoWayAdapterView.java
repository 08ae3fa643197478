/*
 * Gives AdapterView subclasses a click listener typed on TwoWayAdapterView, reached through
 * performItemClick.
 */
package com.quaderex.influxdemo.wallpaper.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * An AdapterView whose item clicks go to its own OnItemClickListener.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends AdapterView<T> {

	public interface OnItemClickListener {
		void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public TwoWayAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null) {
			return false;
		}
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

}
