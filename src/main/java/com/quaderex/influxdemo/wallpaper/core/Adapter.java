/*
 * Answers count, item and id from the list it was given, and asks the OnGetViewListener for every
 * view, so the caller builds the cells. The list is kept by reference, so later changes to it show
 * up in getCount and getItem.
 */
package com.quaderex.influxdemo.wallpaper.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * An adapter over a list whose views come from the listener.
 */
public class Adapter extends BaseAdapter {

	public interface OnGetViewListener {
		View onGetView(int position, View convertView, ViewGroup parent);
	}

	private final OnGetViewListener mListener;
	private final ArrayList<?> mData;

	public Adapter(OnGetViewListener listener, Context context, ArrayList<?> data) {
		mListener = listener;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so row 3 has id 3 whatever item sits there.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mListener.onGetView(position, convertView, parent);
	}

}
