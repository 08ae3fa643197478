/*
 * Serves as RestClient's callback: onSuccess builds the whole category list from the response body
 * and hands it to the OnRestResponseHandler in a single call, and onFailure stops at the log.
 */
package com.quaderex.influxdemo.wallpaper.core;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns the manifest, a JSON array of categories each with its wallpaperList, into NodeCategory
 * and NodeWallpaper, and hands them on. A failed download or an unreadable manifest is only
 * logged.
 */
public class RestClientHandler {

	public interface OnRestResponseHandler {
		void onResponse(ArrayList<NodeCategory> response);
	}

	/**
	 * Tests count log entries under this tag to see how many fetches failed.
	 */
	private final String TAG = "RestClientHandler";
	private final OnRestResponseHandler mListener;

	public RestClientHandler(OnRestResponseHandler listener) {
		mListener = listener;
	}

	/**
	 * Categories and wallpapers keep the manifest's order. An empty array "[]" yields an empty
	 * list that is still passed on, so the listener must handle zero categories.
	 */
	public void onSuccess(String body) {
		ArrayList<NodeCategory> categories = new ArrayList<NodeCategory>();
		try {
			JSONArray jsonCategories = new JSONArray(body);
			for (int i = 0; i < jsonCategories.length(); i++) {
				JSONObject jsonCategory = jsonCategories.getJSONObject(i);
				NodeCategory category = new NodeCategory();
				// getString and getJSONArray throw JSONException when a key is absent, so one
				// incomplete entry anywhere drops the whole manifest.
				category.name = jsonCategory.getString("name");
				category.wallpaperList = new ArrayList<NodeWallpaper>();
				JSONArray jsonWallpapers = jsonCategory.getJSONArray("wallpaperList");
				for (int j = 0; j < jsonWallpapers.length(); j++) {
					JSONObject jsonWallpaper = jsonWallpapers.getJSONObject(j);
					NodeWallpaper wallpaper = new NodeWallpaper();
					wallpaper.name = jsonWallpaper.getString("name");
					wallpaper.author = jsonWallpaper.getString("author");
					wallpaper.url = jsonWallpaper.getString("url");
					wallpaper.thumbUrl = jsonWallpaper.getString("thumbUrl");
					category.wallpaperList.add(wallpaper);
				}
				categories.add(category);
			}
		}
		catch (JSONException e) {
			Log.e(TAG, "Unreadable manifest", e);
			// Returning here keeps the listener from ever seeing a partial list; it is called only
			// once every entry has parsed.
			return;
		}
		mListener.onResponse(categories);
	}

	public void onFailure(Throwable error) {
		Log.e(TAG, "Manifest download failed", error);
	}

}
